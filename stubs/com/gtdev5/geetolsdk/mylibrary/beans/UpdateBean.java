package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/**
 * Stand-in for the geetol SDK's bean of the server's update answer (the SDK is not served): a
 * plain Gson class whose fields are named as the answer's JSON keys.
 */
public class UpdateBean {
    private List<Gds> gds;

    public List<Gds> getGds() {
        return gds;
    }
}
