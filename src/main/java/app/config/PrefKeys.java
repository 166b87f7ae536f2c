/*
 * Gathers preference key names and list paging settings as constants in one place.
 */
package app.config;

/**
 * 各种key的集中管理
 */
public class PrefKeys {

    public static final String SP_PREFIX = "geetol";

    /**
     * These key strings carry no prefix of their own.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_KEY = "user_key";
    public static final String COMMON_URL = "common_url";
    public static final String ALI_OSS_PARAM = "ali_oss_param";
    public static final String CHANNEL = "channel";
    public static final String USER_HEAD = "user_head";

    // 第一次注册的标志
    public static final String FIRST_REGISTER_FLAG = "geetol_first_register";
    /**
     * Page size and list limit are both 20 items; the scroll threshold is a fraction, 0.5.
     */
    public static final int PAGE_SIZE = 20;
    public static final int LIST_LIMIT = 20;
    public static final float SCROLL_THRESHOLD = 0.5f;
}
