package com.gtdev5.geetolsdk.mylibrary.beans;

/** One entry of the "region" array (the app reads none of its fields). */
public class Region {
}
