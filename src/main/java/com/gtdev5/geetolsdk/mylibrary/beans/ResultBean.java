/*
 * Base of UpdateBean that holds the answer's status fields; only issucc has a getter, so msg and
 * code are filled from the JSON but never read back.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** The fields every backend answer carries, named as their JSON keys. */
public class ResultBean {
    private boolean issucc;
    private String msg;
    private String code;

    public boolean isIssucc() {
        return issucc;
    }
}
