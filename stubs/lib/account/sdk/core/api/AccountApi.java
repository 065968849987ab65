/*
 * Results arrive through the callbacks, not return values.
 */
package lib.account.sdk.core.api;

import lib.account.sdk.core.mobile.callback.sms.SendCodeCallback;
import lib.account.sdk.core.mobile.callback.sms.VerifyCodeCallback;

/**
 * Stand-in for the SMS-code account SDK (a sign-in service that can't be had here): sends a code
 * to a phone number ("area-number") and checks the code typed back.
 */
public interface AccountApi {
    void sendCode(String mobile, String captcha, int scene, SendCodeCallback callback);

    void verifyCode(String mobile, String code, String captcha, VerifyCodeCallback callback);
}
