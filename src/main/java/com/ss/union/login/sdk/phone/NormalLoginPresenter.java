/*
 * Sends an SMS login code for a phone number through AccountApi and turns each outcome into view
 * calls and tracking events. The constructor runs init, which creates accountApi and sets up
 * turingClient. sendCode shows progress and then branches on the callback: success opens
 * SkipCodeGeneralFragment, an error shows the message through the view, and a captcha demand
 * starts a verification step through turingClient whose success calls notifyResend. The
 * PhoneLoginView passed to the constructor receives all progress, error and resend calls, and
 * actionType picks the scene number sent with verification events.
 */
package com.ss.union.login.sdk.phone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.a.e;
import com.ss.union.common.config.AppInfo;
import com.ss.union.base.util.Logger;
import com.ss.union.base.util.StringUtils;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.navigation.LoginFactory;
import com.ss.union.login.sdk.pay.SkipCodeGeneralFragment;
import com.ss.union.sdk.views.KeyboardUtils;

import lib.account.sdk.core.api.AccountApi;
import lib.account.sdk.core.api.response.ApiResponse;
import lib.account.sdk.core.impl.AccountApiFactory;
import lib.account.sdk.core.mobile.callback.sms.SendCodeCallback;
import lib.account.sdk.core.mobile.data.SendCodeData;
import lib.common.base.kit.log.GameLog;

/**
 * 常规登录方式
 */
public class NormalLoginPresenter implements LoginPresenter {
    /**
     * Sent as the last value of the send-message and resend events; nothing in this class changes
     * it.
     */
    private int loginIndex = 1;

    private Context context;
    private PhoneLoginView view;

    AccountApi accountApi;

    protected String actionType;
    /**
     * Stays null if initTuring throws. The captcha branch of sendCode then only hides progress and
     * tracks, with no verification and no resend.
     */
    com.bytedance.a.c_2 turingClient;

    public NormalLoginPresenter(Context context, PhoneLoginView view, String actionType) {
        this.context = context;
        this.view = view;
        this.actionType = actionType;
        init();
    }

    private void initTuring() {
        try {
            Logger.debug("NormalLoginPresenter", "initSliderVerificationCodeSDK: getAppID ---" + com.bytedance.applog.a_2.e());
            // An Exception while building the config or the client is caught and logged, so it
            // does not escape the constructor.
            e turingConfig = new e.b_2()
                    .a(com.bytedance.applog.a_2.e())
                    .b(AppInfo.getInstance().getAppName())
                    .c("1.6.2")
                    .d(context.getResources().getConfiguration().locale.getLanguage())
                    .e(AppInfo.getInstance().getChannel())
                    .a(e.c_2.REGION_CHINA)
                    .g(com.bytedance.applog.a_2.h())
                    .f(com.bytedance.applog.a_2.j())
                    .a(context.getApplicationContext())
                    .a(1105);

            turingClient = com.bytedance.a.c_2.a().a(turingConfig);
        } catch (Exception e) {
            Log.e("BdTuringConfig", Log.getStackTraceString(e));
        }
    }

    /**
     * Walks resp.data.result and returns its logid string, or null when resp or any link in that
     * chain is null. The result is passed as the last value of the failure events.
     */
    String extractLogId(ApiResponse resp) {
        if (resp != null && resp.data != null && resp.data.result != null) {
            return resp.data.result.optString("logid");
        }
        return null;
    }

    public void init() {
        accountApi = AccountApiFactory.create(context.getApplicationContext());
        initTuring();
    }

    @Override
    public void sendCode(String phoneNumber) {
        if (Logger.isDebug()) {
            Log.e("NormalLoginPresenter", "sendCode: mobile--->" + phoneNumber);
        }
        view.showProgress();
        if (accountApi != null) {
            KeyboardUtils.hideKeyboard(context);
            accountApi.sendCode(phoneNumber, null, 24, new SendCodeCallback() {
                @Override
                public void onSuccess(ApiResponse<SendCodeData> resp) {
                    Log.e("NormalLoginPresenter", "onSuccess: accountAPI.sendCode==");
                    view.hideProgress();
                    EventTracker.track("Light_GAME", "phone_send_message", "success", "phone_page", 0, loginIndex);
                    // phoneNumber must be area and number joined by "-", as
                    // PhoneLoginFragment.submitPhone builds it. "+852-12345678" gives area "+852"
                    // and mobile "12345678". retry_time falls back to 30 when the response or its
                    // data is null, and current_time records the send moment in milliseconds.
                    view.showFragment(LoginFactory.create(SkipCodeGeneralFragment.class)
                            .with("mobile", phoneNumber.split("-")[1])
                            .with("area", phoneNumber.split("-")[0])
                            .with("retry_time", (resp == null || resp.data == null) ? 30 : resp.data.retryTime)
                            .with("current_time", System.currentTimeMillis())
                            .with("index", 3)
                            .with("action_type", actionType)
                            .build());
                    GameLog.markCodeSent();
                }

                @Override
                public void onError(ApiResponse<SendCodeData> resp, int error) {
                    Log.e("NormalLoginPresenter", "onError: accountAPI.sendCode error =" + error + " msg =" + (resp == null ? null : resp.errorMsg));
                    view.hideProgress();
                    EventTracker.track("Light_GAME", "login_other_account_fail", "other_phone", "manual", 3, error, extractLogId(resp));
                    // A message is shown only when the response carries data. Otherwise the
                    // failure is only tracked and the progress hidden.
                    if (resp != null && resp.data != null) {
                        view.showError(resp.data.errorCode, resp.data.errorMsg);
                    }
                }

                @Override
                public void onNeedSecureCaptcha(ApiResponse<SendCodeData> resp) {
                    Log.e("NormalLoginPresenter", "onNeedSecureCaptcha: accountAPI.sendCode needSecureCaptcha==" + resp.captcha);
                    view.hideProgress();
                    EventTracker.track("Light_GAME", "login_other_account_fail", "other_phone", "manual", 3, 1105L, extractLogId(resp));
                    // Computed once, so the show event and either result event below carry the
                    // same scene number.
                    int sceneCode = getSceneCode();
                    EventTracker.track("Light_GAME", "verification_code", "new_show_slider_verification_code", 0, sceneCode);
                    if (turingClient != null) {
                        turingClient
                                .a((Activity) context, 2, new com.bytedance.a.d_2() {
                                    @Override
                                    public void a(int code) {
                                        EventTracker.track("Light_GAME", "slide_verification_code_result", "new_slide_verification_code_fail", code, sceneCode);
                                        logDebug("showSliderVerification() dialogOnError error:" + code);
                                    }

                                    @Override
                                    public void a(int status, String token, String mobile) {
                                        logDebug("showSliderVerification() dialogOnResult suc:" + status + ",mobile:" + mobile);
                                        EventTracker.track("Light_GAME", "slide_verification_code_result", "new_slide_verification_code_success", 0, sceneCode);
                                        notifyResend(null, resp.data.resendCountdown);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Tracks the resend and tells the view. PhoneLoginFragment answers by calling submitPhone
     * again, which starts a new sendCode with whatever the input holds now.
     */
    protected void notifyResend(String phone, int countdown) {
        EventTracker.track("Light_GAME", "verification_code", "resend_sms_verification_code", "phone_page", 0, loginIndex);
        view.onCodeResend(phone, countdown);
    }

    /**
     * null or empty gives 1, action_type_switch gives 2, action_type_bind gives 3, and
     * action_type_login or any other string gives 1. For example, "action_type_bind" gives 3.
     */
    int getSceneCode() {
        int scene = 1;
        if (!StringUtils.isEmpty(actionType)) {
            switch (actionType) {
                case "action_type_switch":
                    scene = 2;
                    break;
                case "action_type_bind":
                    scene = 3;
                    break;
                case "action_type_login":
                default:
                    scene = 1;
                    break;
            }
        }

        return scene;
    }

    public void logDebug(String debugInfo) {
        GameLog.log("LightGameLog", "fun_account \u8d26\u53f7", debugInfo);
    }
}
