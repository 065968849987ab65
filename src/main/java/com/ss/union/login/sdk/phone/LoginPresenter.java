/*
 * Presenter contract for phone login, which the page calls to request an SMS code.
 */
package com.ss.union.login.sdk.phone;

/**
 * Sends the SMS code for a number given as "area-number".
 */
public interface LoginPresenter {
    void sendCode(String phoneNumber);
}
