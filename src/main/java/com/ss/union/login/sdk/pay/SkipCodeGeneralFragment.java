/*
 * Drives SMS code entry. onCreate derives the number and the first resend deadline from the
 * arguments, and initViews starts the countdown that keeps the resend view disabled until that
 * deadline. Each change that brings the input to six characters triggers verify. Answers arrive on
 * AccountApi callbacks and become either messages to loginStateHelper or shown errors; a captcha
 * typed in the dialog returns through onCaptchaResult and is verified with the same code.
 */
package com.ss.union.login.sdk.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.login.sdk.event.LoginEvent;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.event.VisitorBindEvent;

import lib.account.sdk.core.api.AccountApi;
import lib.account.sdk.core.api.response.ApiResponse;
import lib.account.sdk.core.impl.AccountApiFactory;
import lib.account.sdk.core.mobile.callback.sms.SendCodeCallback;
import lib.account.sdk.core.mobile.callback.sms.VerifyCodeCallback;
import lib.account.sdk.core.mobile.data.SendCodeData;
import lib.account.sdk.core.mobile.data.VerifyCodeData;

/**
 * The SMS code page. Six digits typed are checked at once; a right code posts a VisitorBindEvent
 * (10) to this page's own loginStateHelper, which logs in or binds with its ticket. A wrong code
 * shows the error; when the service asks for a captcha, a LoginEvent (11) carrying it opens the
 * captcha dialog. The code may be sent again once the wait from the last send is over.
 */
public class SkipCodeGeneralFragment extends BaseFragment {
    private static final int CODE_LENGTH = 6;

    /**
     * Bound to the main looper so that the countdown updates views on the UI thread; onDestroyView
     * clears any pending tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AccountApi accountApi;
    private EditText codeInput;
    private TextView resendView;
    private String mobile;
    private long resendAt;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Adding 999 rounds the remaining seconds up: 1200 ms left gives (1200+999)/1000 = 2,
            // and 0 or fewer ms gives 0, so the view is enabled only once the deadline has passed.
            long left = (resendAt - System.currentTimeMillis() + 999) / 1000;
            if (left > 0) {
                resendView.setEnabled(false);
                resendView.setText(getStringByName("lg_code_resend") + "(" + left + "s)");
                // Each tick reposts itself a second later while time remains; the else branch ends
                // the chain.
                handler.postDelayed(this, 1000);
            } else {
                resendView.setEnabled(true);
                resendView.setText(getStringByName("lg_code_resend"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The service gets the area, a hyphen and the number, so area +86 gives +86- followed by
        // the digits.
        mobile = args.getString("area") + "-" + args.getString("mobile");
        phoneNumber = args.getString("mobile");
        // The first deadline is the send time passed in plus retry_time seconds: current_time
        // 1000000 with retry_time 60 gives 1060000. The 1000L makes the product a long.
        resendAt = args.getLong("current_time") + args.getInt("retry_time") * 1000L;
        accountApi = AccountApiFactory.create(getContext());
    }

    @Override
    protected String getLayoutName() {
        return "lg_tt_ss_login_code";
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findView("lg_tv_code_phone")).setText(getArguments().getString("area") + " " + getArguments().getString("mobile"));
        codeInput = (EditText) findView("lg_et_code");
        resendView = (TextView) bindView("lg_tv_resend").setOnClick(this).get();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly six starts a check; every edit that reaches six again,
                // such as deleting and retyping the last digit, starts another one.
                if (s.length() == CODE_LENGTH) {
                    verify(null);
                }
            }
        });
        // The first run shows the remaining wait at once, rather than a second later, and starts
        // the ticking.
        countdown.run();
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        if (v == resendView) {
            resend();
        }
    }

    @Override
    protected void onCaptchaResult(String captcha, int captchaType) {
        // The captcha from the dialog is sent with whatever code is in the input at that moment.
        verify(captcha);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(countdown);
        super.onDestroyView();
    }

    private void verify(String captcha) {
        showLoading();
        accountApi.verifyCode(mobile, codeInput.getText().toString(), captcha, new VerifyCodeCallback() {
            @Override
            public void onSuccess(ApiResponse<VerifyCodeData> resp) {
                VisitorBindEvent event = new VisitorBindEvent();
                event.ticket = LoginInfo.LoginType.LOGIN_TYPE_PHONE;
                event.token = resp.data.ticket;
                // Unlike the error paths, success leaves loading shown.
                loginStateHelper.sendMessage(loginStateHelper.obtainMessage(10, event));
            }

            @Override
            public void onError(ApiResponse<VerifyCodeData> resp, int error) {
                hideLoading();
                // A captcha in the error answer is routed as message 11 so that the captcha dialog
                // opens; the retry then comes back through onCaptchaResult.
                if (resp.captcha != null) {
                    LoginEvent event = new LoginEvent();
                    event.errorCode = error;
                    event.errorMessage = getErrorMessage(error, resp.data.errorMsg);
                    event.captcha = resp.captcha;
                    loginStateHelper.sendMessage(loginStateHelper.obtainMessage(11, event));
                } else {
                    showError(error, getErrorMessage(error, resp.data.errorMsg));
                }
            }
        });
    }

    private void resend() {
        showLoading();
        accountApi.sendCode(mobile, null, 24, new SendCodeCallback() {
            @Override
            public void onSuccess(ApiResponse<SendCodeData> resp) {
                hideLoading();
                // The new deadline is now plus the wait the service returned, and countdown.run
                // disables the resend view again.
                resendAt = System.currentTimeMillis() + resp.data.retryTime * 1000L;
                countdown.run();
            }

            @Override
            public void onError(ApiResponse<SendCodeData> resp, int error) {
                hideLoading();
                // resp and its data are checked here so that an error without an answer body still
                // shows a message.
                showError(error, getErrorMessage(error, resp == null || resp.data == null ? null : resp.data.errorMsg));
            }

            @Override
            public void onNeedSecureCaptcha(ApiResponse<SendCodeData> resp) {
                hideLoading();
            }
        });
    }
}
