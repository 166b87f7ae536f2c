/*
 * Collects a base address and relative endpoint names as constants; as interface fields they are
 * implicitly public, static and final.
 */
package app.config;

public interface ApiPaths {
    /**
     * The trailing slash lets plain concatenation with a name such as REGISTER form a path without
     * a missing separator.
     */
    String BASE_URL = "https://api.example/app/";

    String REGISTER = "reg";
    String UPDATE = "update";
    String GET_NEW = "getnew";
    String GET_VERIFY_CODE = "getvarcode";
    String ORDER_ONE = "order.one";
    String ORDER_OD = "order.od";
    String FEEDBACK = "feedback";
    String GET_SERVICE = "sup.get_service";
    String ADD_SERVICE_OSS = "sup.add_service_oss";
    String GET_SERVICE_DETAILS_OSS = "sup.get_service_details_oss";
    String ADD_REPLY_OSS = "sup.add_reply_oss";
    String END_SERVICE = "sup.end_service";
    String APP_URL = "appurl";

    /**
     * These names are underscore-separated, unlike the dotted or single-word names above, so each
     * must be used exactly as written.
     */
    String PUB_USER_REG = "pub_user_reg";
    String PUB_USER_LOGIN = "pub_user_login";
    String PUB_FORGET_PWD = "pub_forget_pwd";
    String PUB_USER_PWD_CHANGE = "pub_user_pwdchange";
    String PUB_SET_HEADING = "pub_set_heading";
    String PUB_WECHAT_LOGIN = "pub_wechat_login";
    String GET_ALI_OSS = "get_ali_oss";
    String PUB_GET_HEADING = "pub_get_heading";
    String SMS_USER_LOGIN = "sms.userlogin";
    String SMS_STATE_LOGIN = "sms.statelogin";
}
