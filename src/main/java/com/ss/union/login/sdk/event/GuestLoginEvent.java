/*
 * LoginInfo subclass holding the device id, token and cid given to its constructor. loginType and
 * extra stay null until they are set directly.
 */
package com.ss.union.login.sdk.event;

/**
 * The result of a login with a stored token: the device and token sent, and cid kept for the
 * caller.
 */
public class GuestLoginEvent extends LoginInfo {
    public String deviceId;
    public String loginToken;
    public String cid;
    public String loginType;
    public String extra;

    public GuestLoginEvent(String deviceId, String loginToken, String cid) {
        this.deviceId = deviceId;
        this.loginToken = loginToken;
        this.cid = cid;
    }
}
