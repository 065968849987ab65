/*
 * Static URL table: setBaseUrl fills every field by appending fixed paths to one base. All URLs
 * are null until it runs, and each later call changes them all together.
 */
package com.ss.union.login.sdk;

/**
 * The backend's URLs, all built from one base URL: the "base_url" setting that the host hands to
 * GameSdk.init.
 */
public class LoginConfig {
    public static String DEVICE_LOGIN_URL;
    public static String TOKEN_LOGIN_URL;
    public static String CAPTCHA_URL;
    public static String OPEN_ID_LOGIN_URL;
    public static String CODE_LOGIN_URL;
    public static String ORDER_QUERY_URL;
    public static String eventUrl;
    public static String batchEventUrl;
    public static String REAL_NAME_CHECK_URL;
    public static String REAL_NAME_SUBMIT_URL;
    public static String ANTI_ADDICTION_INFO_URL;

    private LoginConfig() {
    }

    /**
     * Paths are appended as they are, so a base ending in "/" yields a double slash. Base "B"
     * gives eventUrl "B/service/app_log" and batchEventUrl "B/service/app_log_batch".
     */
    public static void setBaseUrl(String baseUrl) {
        DEVICE_LOGIN_URL = baseUrl + "/game/sdk/device_login";
        TOKEN_LOGIN_URL = baseUrl + "/game/sdk/token_login";
        CAPTCHA_URL = baseUrl + "/game/sdk/captcha";
        OPEN_ID_LOGIN_URL = baseUrl + "/game/sdk/open_id_login";
        CODE_LOGIN_URL = baseUrl + "/game/sdk/code_login";
        ORDER_QUERY_URL = baseUrl + "/game/sdk/order_query";
        eventUrl = baseUrl + "/service/app_log";
        batchEventUrl = baseUrl + "/service/app_log_batch";
        REAL_NAME_CHECK_URL = baseUrl + "/game/sdk/real_name/check";
        REAL_NAME_SUBMIT_URL = baseUrl + "/game/sdk/real_name/submit";
        ANTI_ADDICTION_INFO_URL = baseUrl + "/game/sdk/anti_addiction/info";
    }
}
