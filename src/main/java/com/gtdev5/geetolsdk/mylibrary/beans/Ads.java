/*
 * Holds one advert's pos string behind a getter; nothing in the class assigns it.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** One advert of the "ads" array; pos names the place it is shown. */
public class Ads {
    private String pos;

    public String getPos() {
        return pos;
    }
}
