/*
 * Builds and sends the real-name check, the real-name submit and the play-time requests. Each
 * public method gathers the user parameters, adds its own and hands off to send(). send() runs the
 * HTTP call in a NetworkTask and fills the caller's result object through read(). It then posts
 * that object to the caller's handler, so the answer is handled on the handler's thread.
 */
package com.ss.union.sdk.antiaddiction.request;

import android.content.Context;
import android.os.Handler;

import com.ss.union.base.NetworkTask;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.core.util.HttpUtils;
import com.ss.union.login.sdk.LoginConfig;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.network.NameValuePair;
import com.ss.union.sdk.antiaddiction.result.AntiAddiInfoResult;
import com.ss.union.sdk.antiaddiction.result.RealNameCheckResult;

import account.base.core.login.user.session.UserSession;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-name and anti-addiction requests. Each runs off the main thread, fills the caller's
 * result object and sends it to the handler as message 10 on success or 11 on failure. The device
 * id goes with every request (common parameters), the logged-in user's id and token too.
 */
public class AntiAddiRequester {
    private final Context context;

    public AntiAddiRequester(Context context) {
        this.context = context;
    }

    /** Asks whether the device (or the logged-in user) has a verified real name. */
    public void request(Handler handler, RealNameCheckResult result) {
        // A new list is built on each call, so adding check_type here never touches another
        // request's parameters.
        List<NameValuePair> params = userParams();
        params.add(new NameValuePair("check_type", String.valueOf(result.checkType)));
        send(handler, LoginConfig.REAL_NAME_CHECK_URL, params, result);
    }

    /** Asks for the play time left. */
    public void request(Handler handler, AntiAddiInfoResult result) {
        send(handler, LoginConfig.ANTI_ADDICTION_INFO_URL, userParams(), result);
    }

    /** Submits a name and ID number for verification. */
    public void submit(Handler handler, RealNameCheckResult result, String name, String idNumber) {
        List<NameValuePair> params = userParams();
        params.add(new NameValuePair("check_type", String.valueOf(result.checkType)));
        params.add(new NameValuePair("name", name));
        params.add(new NameValuePair("id_number", idNumber));
        send(handler, LoginConfig.REAL_NAME_SUBMIT_URL, params, result);
    }

    /**
     * Without a logged-in user, only the common parameters go out.
     */
    private static List<NameValuePair> userParams() {
        List<NameValuePair> params = new ArrayList<>();
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user != null) {
            params.add(new NameValuePair("user_id", user.userId));
            params.add(new NameValuePair("token", user.token));
        }
        return params;
    }

    private void send(final Handler handler, final String url, final List<NameValuePair> params, final Object result) {
        new NetworkTask() {
            @Override
            public void run() {
                boolean success = false;
                // -18 stays as the code when the request throws, or when the server fails without
                // a data object; -12 means no network.
                int code = -18;
                String message = null;
                try {
                    // With no network nothing is sent, and the message comes from the
                    // game_sdk_network_error_tips string.
                    if (HttpUtils.getNetworkType(context) == HttpUtils.NetworkType.NONE) {
                        code = -12;
                        message = context.getString(ResourceUtils.getInstance().getResourceId("string", "game_sdk_network_error_tips"));
                    } else {
                        JSONObject json = new JSONObject(HttpUtils.request(url, params));
                        JSONObject data = json.optJSONObject("data");
                        // Success needs both a message equal to "success" and a data object. A
                        // failure's data can carry error_code and error_msg.
                        success = "success".equals(json.optString("message")) && data != null;
                        if (success) {
                            read(data, result);
                        } else if (data != null) {
                            code = data.optInt("error_code", code);
                            message = data.optString("error_msg", null);
                        }
                    }
                } catch (Exception e) {
                    message = e.getMessage();
                }
                // Only a RealNameCheckResult carries the error; an AntiAddiInfoResult reaches the
                // handler with its defaults.
                if (!success && result instanceof RealNameCheckResult) {
                    ((RealNameCheckResult) result).code = code;
                    ((RealNameCheckResult) result).message = message;
                }
                // The same result object goes back in both cases, so handlers tell success from
                // failure by the message's what.
                handler.obtainMessage(success ? 10 : 11, result).sendToTarget();
            }
        }.submit();
    }

    /**
     * The result's class picks which fields are read. Anything that is not a RealNameCheckResult
     * is cast to AntiAddiInfoResult.
     */
    private static void read(JSONObject data, Object result) {
        if (result instanceof RealNameCheckResult) {
            RealNameCheckResult check = (RealNameCheckResult) result;
            check.valid = data.optBoolean("valid");
            check.adult = data.optBoolean("is_adult");
        } else {
            AntiAddiInfoResult info = (AntiAddiInfoResult) result;
            // A missing timestamp reads as 0, which makes scheduleCurfew use the local clock.
            info.remaining = data.optInt("remaining", -1);
            info.adult = data.optBoolean("is_adult");
            info.timestamp = data.optLong("timestamp");
        }
    }
}
