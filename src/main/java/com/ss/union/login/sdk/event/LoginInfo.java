/*
 * Carries one login outcome between the login calls and the pages: hasError tests errorCode,
 * needCaptcha and needVerify test whether captcha or alertText is non-empty, and LoginType names
 * each way of logging in.
 */
package com.ss.union.login.sdk.event;

import android.text.TextUtils;

import com.ss.union.login.sdk.model.UserInfo;

/**
 * What a login call reports as obj of message 10 or 11: the user on success; on failure the error
 * code, the message to show, and the captcha when the server asks for one.
 */
public class LoginInfo {
    public int errorCode;
    public String errorMessage;
    public String captcha;
    public int captchaScene;
    public String logId;
    public String alertText;
    public UserInfo user;

    public boolean hasError() {
        // Zero means success; any other code, negative ones included, counts as an error.
        return errorCode != 0;
    }

    public boolean needCaptcha() {
        // TextUtils.isEmpty treats both null and the empty string as no captcha.
        return !TextUtils.isEmpty(captcha);
    }

    /** True when the server sent an alert text for the user to confirm. */
    public boolean needVerify() {
        return !TextUtils.isEmpty(alertText);
    }

    /**
     * The ways to log in; getValue() is the name the server and the user's login_type use.
     */
    public enum LoginType {
        LOGIN_TYPE_GUEST("guest"),
        LOGIN_TYPE_PHONE("phone"),
        LOGIN_TYPE_CLOUD_PHONE("cloud_phone"),
        LOGIN_TYPE_DY("douyin"),
        LOGIN_TYPE_TT("toutiao");

        private final String value;

        LoginType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
