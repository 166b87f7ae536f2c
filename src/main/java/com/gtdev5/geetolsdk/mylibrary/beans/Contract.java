/*
 * Holds two strings, num and txt, behind getters; nothing in the class assigns them.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** The contact the app shows: a number and its kind. */
public class Contract {
    private String num;
    private String txt;

    public String getNum() {
        return num;
    }

    public String getTxt() {
        return txt;
    }
}
