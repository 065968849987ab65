/*
 * Only data is set by the constructor.
 */
package lib.account.sdk.core.api.response;

import lib.account.sdk.core.mobile.data.BaseMobileData;

/**
 * Stand-in for the SMS-code account SDK's answer: its data, an error message, and the captcha the
 * service asks for before it goes on.
 */
public class ApiResponse<T extends BaseMobileData> {
    public T data;
    public String errorMsg;
    public String captcha;

    public ApiResponse(T data) {
        this.data = data;
    }
}
