package com.ss.union.login.sdk.event;

/**
 * A login failure that may ask for a captcha or a confirmation.
 */
public class LoginEvent extends LoginInfo {
}
