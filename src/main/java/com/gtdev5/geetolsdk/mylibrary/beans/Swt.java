/*
 * Plain holder with no accessors: val1 is numeric and the other three fields are strings.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** One switch of the "swt" array, fields named as its JSON keys. */
public class Swt {
    private String code;
    private String name;
    private int val1;
    private String val2;
}
