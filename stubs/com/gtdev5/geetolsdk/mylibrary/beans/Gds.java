package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's goods bean (the SDK is not served): one plan of the "gds" array,
 * fields named as its JSON keys.
 */
public class Gds {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
