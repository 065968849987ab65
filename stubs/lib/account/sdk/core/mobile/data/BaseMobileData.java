/*
 * result starts as an empty JSONObject.
 */
package lib.account.sdk.core.mobile.data;

import org.json.JSONObject;

/**
 * Stand-in for the SMS-code account SDK's answer data: error code and message, and the raw result.
 */
public class BaseMobileData {
    public int errorCode;
    public String errorMsg;
    public JSONObject result = new JSONObject();
}
