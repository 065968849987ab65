/*
 * Checked exception carrying an int code and its own message; the text is not passed to Exception,
 * so read it through getErrorMessage.
 */
package com.ss.union.login.sdk;

/**
 * 登录异常类
 */
public class LoginException extends Exception {

    private int code;
    private String message;

    public LoginException() {

    }

    public LoginException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
