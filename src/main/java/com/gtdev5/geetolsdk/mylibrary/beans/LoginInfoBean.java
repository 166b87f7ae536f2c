/*
 * Adds a nested Data object to ResultBean; getData returns null until something fills it. Data
 * exposes three strings through getters named after their snake_case fields.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** The answer to a login: the user's id, key and avatar under "data". */
public class LoginInfoBean extends ResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String user_id;
        private String ukey;
        private String headimg;

        public String getUser_id() {
            return user_id;
        }

        public String getUkey() {
            return ukey;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
