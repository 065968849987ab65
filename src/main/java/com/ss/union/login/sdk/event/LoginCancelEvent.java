package com.ss.union.login.sdk.event;

/**
 * The result of a device (guest) login.
 */
public class LoginCancelEvent extends LoginInfo {
}
