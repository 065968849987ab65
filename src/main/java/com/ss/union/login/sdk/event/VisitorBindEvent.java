/*
 * A LoginInfo that carries a verified phone's ticket type and code on to the login handler.
 */
package com.ss.union.login.sdk.event;

/**
 * A verified phone number: token is the code the login server trades for the account, ticket the
 * login type an account bind asks for.
 */
public class VisitorBindEvent extends LoginInfo {
    public LoginType ticket;
    public String token;
}
