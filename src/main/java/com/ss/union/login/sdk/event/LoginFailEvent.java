/*
 * A LoginInfo that also records which login type it belongs to, set once by the constructor.
 */
package com.ss.union.login.sdk.event;

/**
 * The result of trading an authorization code of loginType for a user.
 */
public class LoginFailEvent extends LoginInfo {
    public LoginType loginType;

    public LoginFailEvent(LoginType loginType) {
        this.loginType = loginType;
    }
}
