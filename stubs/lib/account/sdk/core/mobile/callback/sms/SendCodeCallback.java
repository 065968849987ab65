/*
 * The factory posts exactly one of these per sendCode.
 */
package lib.account.sdk.core.mobile.callback.sms;

import lib.account.sdk.core.api.response.ApiResponse;
import lib.account.sdk.core.mobile.data.SendCodeData;

/**
 * Stand-in for the SMS-code account SDK: how a send ends, on the main thread.
 */
public interface SendCodeCallback {
    void onSuccess(ApiResponse<SendCodeData> resp);

    void onError(ApiResponse<SendCodeData> resp, int error);

    void onNeedSecureCaptcha(ApiResponse<SendCodeData> resp);
}
