/*
 * Callbacks the phone login presenter uses to update its page: progress, errors with a code, the
 * resend countdown and switching to another fragment.
 */
package com.ss.union.login.sdk.phone;

import android.support.v4.app.Fragment;

/**
 * What the presenter drives on the phone page.
 */
public interface PhoneLoginView {
    void showProgress();

    void hideProgress();

    void showError(int error, String msg);

    void onCodeResend(String phone, int countdown);

    void showFragment(Fragment fragment);
}
