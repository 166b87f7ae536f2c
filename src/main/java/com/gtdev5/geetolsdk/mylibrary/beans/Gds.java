/*
 * Holds a plan's name, price and payway, all as strings, so price is never parsed here; only
 * getters are given.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** One plan of the "gds" array, fields named as its JSON keys. */
public class Gds {
    private String name;
    private String price;
    private String payway;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPayway() {
        return payway;
    }
}
