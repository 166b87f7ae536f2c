/*
 * Holds four object-store settings as strings behind getters only. Nothing in the class assigns
 * them, so they are filled from outside.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** The object store's settings that the backend hands out: credentials, endpoint and bucket. */
public class AliOssBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;
    private String bucketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }
}
