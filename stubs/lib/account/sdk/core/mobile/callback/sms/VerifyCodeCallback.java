/*
 * A needed captcha arrives through onError.
 */
package lib.account.sdk.core.mobile.callback.sms;

import lib.account.sdk.core.api.response.ApiResponse;
import lib.account.sdk.core.mobile.data.VerifyCodeData;

/**
 * Stand-in for the SMS-code account SDK: how a code check ends, on the main thread.
 */
public interface VerifyCodeCallback {
    void onSuccess(ApiResponse<VerifyCodeData> resp);

    void onError(ApiResponse<VerifyCodeData> resp, int error);
}
