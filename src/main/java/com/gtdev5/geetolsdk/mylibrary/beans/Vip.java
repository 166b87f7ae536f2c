/*
 * A read-only view of the record whose ctime stays a string, so any date comparison needs the
 * caller to parse it with that pattern first.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** The user's VIP record: isout tells it has run out, ctime is "yyyy-MM-dd HH:mm:ss". */
public class Vip {
    private boolean isout;
    private String ctime;

    public boolean isIsout() {
        return isout;
    }

    public String getCtime() {
        return ctime;
    }
}
