/*
 * Extends ResultBean with the config payload: lists of Ads, Gds, Region and Swt entries, the Vip
 * record, a Contract, the nested Config with its wxid, and three plain strings. Every field is
 * read only through its getter and none has a setter. Any list or object missing from the answer
 * stays null, so callers must check before iterating or reading through it.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/** The backend's update answer (app config), fields named as its JSON keys. */
public class UpdateBean extends ResultBean {
    private List<Ads> ads;
    private List<Gds> gds;
    private List<Region> region;
    private List<Swt> swt;
    private Vip vip;
    private Contract contract;
    private Config config;
    private String hpurl;
    private String ip;
    /**
     * The field keeps the JSON key's underscore, so its getter is getShare_url rather than
     * getShareUrl.
     */
    private String share_url;

    public List<Ads> getAds() {
        return ads;
    }

    public List<Gds> getGds() {
        return gds;
    }

    public List<Region> getRegion() {
        return region;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public Vip getVip() {
        return vip;
    }

    public Contract getContract() {
        return contract;
    }

    public Config getConfig() {
        return config;
    }

    public String getHpurl() {
        return hpurl;
    }

    public String getIp() {
        return ip;
    }

    public String getShare_url() {
        return share_url;
    }

    /** The "config" object of the answer. */
    public static class Config {
        private String wxid;

        public String getWxid() {
            return wxid;
        }
    }
}
