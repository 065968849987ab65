/*
 * LoginInfo subclass that carries the login type a bind was made for, set at construction.
 */
package com.ss.union.login.sdk.event;

/**
 * The result of binding the session's account to loginType (open-id exchange).
 */
public class BindResultEvent extends LoginInfo {
    public LoginType loginType;

    public BindResultEvent(LoginType loginType) {
        this.loginType = loginType;
    }
}
