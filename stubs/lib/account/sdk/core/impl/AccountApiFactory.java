/*
 * All state is static and keyed by the exact mobile string, so every instance shares it for the
 * whole process. Every answer is posted to the main looper, so callbacks run on the main thread,
 * never inside the call.
 */
package lib.account.sdk.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import lib.account.sdk.core.api.AccountApi;
import lib.account.sdk.core.api.response.ApiResponse;
import lib.account.sdk.core.mobile.callback.sms.SendCodeCallback;
import lib.account.sdk.core.mobile.callback.sms.VerifyCodeCallback;
import lib.account.sdk.core.mobile.data.SendCodeData;
import lib.account.sdk.core.mobile.data.VerifyCodeData;

/**
 * Stand-in for the SMS-code account SDK (a sign-in service that can't be had here). It "sends" a
 * six-digit code into an outbox, the phone the test or person reads (lastSentCode), and checks it:
 * a number is 5 to 15 digits after its area; a send within 60 seconds of the last asks for the
 * slider captcha instead, and the send after that goes through; after three wrong codes the service
 * asks for a captcha before it checks again.
 */
public final class AccountApiFactory implements AccountApi {
    private static final int RETRY_SECONDS = 60;
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final Map<String, Long> SENT_AT = new ConcurrentHashMap<>();
    private static final Map<String, Integer> WRONG = new ConcurrentHashMap<>();
    private static final Set<String> SLIDER_ASKED = ConcurrentHashMap.newKeySet();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AccountApiFactory() {
    }

    public static AccountApi create(Context context) {
        return new AccountApiFactory();
    }

    /** The last code sent to mobile ("area-number"), as the phone would receive it. */
    public static String lastSentCode(String mobile) {
        return OUTBOX.get(mobile);
    }

    @Override
    public void sendCode(String mobile, String captcha, int scene, SendCodeCallback callback) {
        SendCodeData data = new SendCodeData();
        ApiResponse<SendCodeData> resp = new ApiResponse<>(data);
        Long sentAt = SENT_AT.get(mobile);
        if (!mobile.matches("\\+\\d+-\\d{5,15}")) {
            data.errorCode = 1205;
        } else if (sentAt != null && System.currentTimeMillis() - sentAt < RETRY_SECONDS * 1000L
                && SLIDER_ASKED.add(mobile)) {
            mainHandler.post(() -> callback.onNeedSecureCaptcha(resp));
            return;
        } else {
            SLIDER_ASKED.remove(mobile);
            OUTBOX.put(mobile, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            SENT_AT.put(mobile, System.currentTimeMillis());
            WRONG.remove(mobile);
            data.retryTime = RETRY_SECONDS;
            data.resendCountdown = RETRY_SECONDS;
            mainHandler.post(() -> callback.onSuccess(resp));
            return;
        }
        mainHandler.post(() -> callback.onError(resp, data.errorCode));
    }

    @Override
    public void verifyCode(String mobile, String code, String captcha, VerifyCodeCallback callback) {
        VerifyCodeData data = new VerifyCodeData();
        ApiResponse<VerifyCodeData> resp = new ApiResponse<>(data);
        int wrong = WRONG.getOrDefault(mobile, 0);
        if (code == null || code.isEmpty()) {
            data.errorCode = 1201;
        } else if (wrong >= 3 && (captcha == null || captcha.isEmpty())) {
            data.errorCode = 1203;
            resp.captcha = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        } else if (!code.equals(OUTBOX.get(mobile))) {
            data.errorCode = 1202;
            WRONG.put(mobile, wrong + 1);
        } else {
            OUTBOX.remove(mobile);
            WRONG.remove(mobile);
            data.ticket = UUID.randomUUID().toString();
            mainHandler.post(() -> callback.onSuccess(resp));
            return;
        }
        mainHandler.post(() -> callback.onError(resp, data.errorCode));
    }
}
