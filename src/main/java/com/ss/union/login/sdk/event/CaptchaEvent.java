/*
 * LoginInfo subclass recording the captcha scene type given at construction.
 */
package com.ss.union.login.sdk.event;

/**
 * A new captcha for scene type, in captcha.
 */
public class CaptchaEvent extends LoginInfo {
    public int type;

    public CaptchaEvent(int type) {
        this.type = type;
    }
}
