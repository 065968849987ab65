/*
 * Runs login-related HTTP form requests as network tasks and reports each result to an ApiCallback
 * as message what 10 on success or 11 on failure, with the filled event object as obj. Each public
 * method creates one task and submits it. BaseTask.run calls execute, which checks the context and
 * network, sends the form built by buildParams through FormTask.buildUrl, unwraps the JSON
 * envelope and lets the subclass's parseResponse fill the event. Failures are recorded as
 * errorCode, errorMessage and related fields on that same event rather than thrown to the caller.
 * Instance methods use the application context held weakly here; static ones use the context
 * passed in.
 */
package com.ss.union.login.sdk.api;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.ss.union.base.NetworkTask;
import com.ss.union.network.NameValuePair;
import com.ss.union.base.util.ApiCallback;
import com.ss.union.core.util.HttpUtils;
import com.ss.union.base.util.Logger;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.base.util.StringUtils;
import com.ss.union.common.config.AppInfo;
import com.ss.union.login.sdk.LoginConfig;
import com.ss.union.login.sdk.event.BindResultEvent;
import com.ss.union.login.sdk.event.CaptchaEvent;
import com.ss.union.login.sdk.event.GuestLoginEvent;
import com.ss.union.login.sdk.event.LoginCancelEvent;
import com.ss.union.login.sdk.event.LoginFailEvent;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.model.UserInfo;
import sdk.union.base.core.account.session.ui.WechatUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginApi {

    private WeakReference<Context> contextRef;

    public LoginApi(Context context) {
        // Only the application context is held, and only weakly; once it is collected,
        // contextRef.get() returns null and each task reports errorCode -18.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public static void fetchDeviceId(Context context, ApiCallback callback) {
        new DeviceIdTask(context, callback).submit();
    }

    public static void loginWithToken(Context context, ApiCallback callback, String did, String token, String cid) {
        new TokenLoginTask(context, callback, did, token, cid).submit();
    }

    /**
     * DY uses the Dy key, TT and PHONE share the Tt key, and any other type yields null. FormTask
     * then drops the null value, so client_key is not sent.
     */
    private static String getClientKey(LoginInfo.LoginType type) {
        String clientKey = null;
        switch (type) {
            case LOGIN_TYPE_DY:
                clientKey = AppInfo.getInstance().getDyClientKey();
                break;
            case LOGIN_TYPE_TT:
            case LOGIN_TYPE_PHONE:
                clientKey = AppInfo.getInstance().getTtClientKey();
                break;
        }
        return clientKey;
    }

    public void fetchCaptcha(ApiCallback callback, int type) {
        new CaptchaTask(contextRef.get(), callback, type).submit();
    }

    public void exchangeOpenId(ApiCallback callback, LoginInfo.LoginType loginType, String openId, String code) {
        new OpenIdLoginTask(contextRef.get(), callback, loginType, openId, code).submit();
    }

    public void fetchAccountToken(ApiCallback callback, String code, LoginInfo.LoginType type) {
        // The LoginFailEvent carries the login type, which AccountTokenTask reads for both
        // login_type and client_key.
        new AccountTokenTask(contextRef.get(), callback, LoginConfig.CODE_LOGIN_URL, code, new LoginFailEvent(type)).submit();
    }

    /**
     * T holds both the request inputs and the results. The same instance is filled by execute and
     * parseResponse and then sent as msg.obj.
     */
    private static abstract class BaseTask<T extends LoginInfo> extends NetworkTask {

        private String url;
        private T data;
        private ApiCallback callback;
        /**
         * Package-private so the subclasses' parseResponse methods can pass the context to
         * WechatUtils.getErrorCode.
         */
        WeakReference<Context> contextRef;

        BaseTask(Context context, ApiCallback callback, String url, T data) {
            contextRef = new WeakReference<>(context);
            this.callback = callback;
            this.data = data;
            this.url = url;
        }

        /**
         * Returns true only when the envelope's message is "success" and its data parsed. A
         * malformed body, or a missing message or data field, throws JSONException up to run().
         */
        private boolean execute() throws JSONException {
            // -18 covers a collected context, a failed request and an empty response.
            if (contextRef.get() == null) {
                data.errorCode = -18;
                return false;
            }
            // With no network, the request is never sent; errorCode is -12 and the message is the
            // localized network tips string.
            if (HttpUtils.getNetworkType(contextRef.get()) == HttpUtils.NetworkType.NONE) {
                data.errorCode = -12;
                data.errorMessage = contextRef.get().getString(ResourceUtils.getInstance().getResourceId("string", "game_sdk_network_error_tips"));
                return false;
            }
            String response = null;

            try {
                // FormTask.buildUrl sends the request and returns the response body, so this step
                // does the network call.
                response = buildUrl(url, buildParams(data));
            } catch (Exception e) {
                e.printStackTrace();
                data.errorCode = -18;
                data.errorMessage = e.getMessage();
                // A timeout shows the network tips text, while other exceptions keep their own
                // message. response stays null, so the empty check below fails the call with -18
                // and the message is kept.
                if (e instanceof SocketTimeoutException)
                    data.errorMessage = contextRef.get().getString(ResourceUtils.getInstance().getResourceId("string",
                            "game_sdk_network_error_tips"));
            }
            if (StringUtils.isEmpty(response)) {
                data.errorCode = -18;
                return false;
            }

            // Example: {"message":"error","data":{"name":"session_expired"}} gives -24.
            // {"message":"error","data":{"error_code":5,"error_msg":"","description":"x"}} gives
            // errorCode 5 and errorMessage "x". Any other message, or an error without data, logs
            // the response and returns false.
            JSONObject json = new JSONObject(response);
            String message = json.getString("message");
            if (!"success".equals(message)) {
                if ("error".equals(message)) {
                    data.logId = json.optString("logid");
                    JSONObject error = json.getJSONObject("data");
                    String name = error.optString("name");
                    if ("session_expired".equals(name)) {
                        data.errorCode = -24;
                        return false;
                    }
                    // When the server sends no error_code, the errorCode already on the event is
                    // kept.
                    data.errorCode = error.optInt("error_code", data.errorCode);
                    data.errorMessage = error.optString("error_msg");
                    if (TextUtils.isEmpty(data.errorMessage)) {
                        data.errorMessage = error.optString("description");
                    }
                    data.captcha = error.optString("captcha");
                    data.alertText = error.optString("alert_text");
                }
                Logger.d("AbsHttpApiThread", "request failed: " + url + " ->\n" + response);
                return false;
            }
            // On success, parseResponse may still set errorCode, and the return value then depends
            // on data.hasError().
            JSONObject payload = json.getJSONObject("data");
            if (payload != null) {
                parseResponse(payload, data);
            }
            return !data.hasError();
        }

        @Override
        public final void run() {
            // Any Throwable from execute, JSONException included, leaves result false and derives
            // errorCode from the exception.
            boolean result = false;
            try {
                result = execute();
            } catch (Throwable e) {
                e.printStackTrace();
                data.errorCode = WechatUtils.getErrorCode(contextRef.get(), e);
            }

            // A null callback still runs the request, but the result goes nowhere.
            if (callback != null) {
                Message msg = callback.obtainMessage(result ? 10 : 11);
                msg.obj = data;
                callback.sendMessage(msg);
            }
        }

        protected abstract String buildUrl(String url, Map<String, String> params) throws IOException;

        protected abstract Map<String, String> buildParams(T data);

        protected abstract void parseResponse(JSONObject data, T info);
    }

    private static abstract class FormTask<T extends LoginInfo> extends BaseTask<T> {

        FormTask(Context context, ApiCallback callback, String url, T data) {
            super(context, callback, url, data);
        }

        @Override
        protected final String buildUrl(String url, Map<String, String> params) throws IOException {
            List<NameValuePair> formParams = new ArrayList<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        formParams.add(new NameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }
            return HttpUtils.request(url, formParams);
        }
    }

    private static class DeviceIdTask extends FormTask<LoginCancelEvent> {

        DeviceIdTask(Context context, ApiCallback callback) {
            super(context, callback, LoginConfig.DEVICE_LOGIN_URL, new LoginCancelEvent());
        }

        @Override
        protected Map<String, String> buildParams(LoginCancelEvent data) {
            final Map<String, String> params = new HashMap<>();
            params.put("app_id", AppInfo.getInstance().getAppId());
            params.put("bd_did", com.bytedance.applog.a_2.h());
            return params;
        }

        /**
         * A parse failure is caught here and sets errorCode, so the call is reported as failed (11).
         * The same holds for the other parseResponse methods that parse a user.
         */
        @Override
        protected void parseResponse(JSONObject data, LoginCancelEvent info) {
            try {
                info.user = UserInfo.fromJson(data);
            } catch (Exception e) {
                info.errorCode = WechatUtils.getErrorCode(contextRef.get(), e);
            }
        }
    }

    private static class TokenLoginTask extends FormTask<GuestLoginEvent> {

        TokenLoginTask(Context context, ApiCallback callback, String did, String token, String cid) {
            super(context, callback, LoginConfig.TOKEN_LOGIN_URL, new GuestLoginEvent(did, token, cid));
        }

        @Override
        protected Map<String, String> buildParams(GuestLoginEvent data) {
            final Map<String, String> params = new HashMap<>();
            // Only the login token and device id are sent; the rest of the GuestLoginEvent is not
            // put into the form.
            params.put("login_token", data.loginToken);
            params.put("bd_did", data.deviceId);
            return params;
        }

        @Override
        protected void parseResponse(JSONObject data, GuestLoginEvent info) {
            try {
                info.user = UserInfo.fromJson(data);
            } catch (Exception e) {
                info.errorCode = WechatUtils.getErrorCode(contextRef.get(), e);
            }
        }
    }

    private static class CaptchaTask extends FormTask<CaptchaEvent> {

        CaptchaTask(Context context, ApiCallback callback, int type) {
            super(context, callback, LoginConfig.CAPTCHA_URL, new CaptchaEvent(type));
        }

        @Override
        protected Map<String, String> buildParams(CaptchaEvent data) {
            Map<String, String> params = new HashMap<>();
            // The captcha type is sent as its decimal string, for example 3 becomes "3".
            params.put("type", String.valueOf(data.type));
            return params;
        }

        @Override
        protected void parseResponse(JSONObject data, CaptchaEvent info) {
            // optString yields an empty string when the field is absent, so this task succeeds
            // even without a captcha.
            info.captcha = data.optString("captcha");
        }
    }

    private static class OpenIdLoginTask extends FormTask<BindResultEvent> {

        /**
         * Kept on the task because BindResultEvent is built from the login type only, while
         * buildParams also needs openId and code.
         */
        private String openId;
        private String code;
        private LoginInfo.LoginType loginType;

        OpenIdLoginTask(Context context, ApiCallback callback, LoginInfo.LoginType loginType, String openId, String code) {
            super(context, callback, LoginConfig.OPEN_ID_LOGIN_URL, new BindResultEvent(loginType));
            this.loginType = loginType;
            this.openId = openId;
            this.code = code;
        }

        @Override
        protected Map<String, String> buildParams(BindResultEvent data) {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", AppInfo.getInstance().getAppId());
            params.put("open_id", openId);
            params.put("login_type", loginType.getValue());
            params.put("code", code);
            params.put("client_key", getClientKey(loginType));
            return params;
        }

        @Override
        protected void parseResponse(JSONObject data, BindResultEvent info) {
            try {
                info.user = UserInfo.fromJson(data);
            } catch (Exception e) {
                info.errorCode = WechatUtils.getErrorCode(contextRef.get(), e);
            }

        }
    }

    private static class AccountTokenTask extends FormTask<LoginFailEvent> {

        private String code;

        AccountTokenTask(Context context, ApiCallback callback, String url, String code, LoginFailEvent event) {
            super(context, callback, url, event);
            this.code = code;
        }

        private String clientKey(LoginFailEvent data) {
            return getClientKey(data.loginType);
        }

        @Override
        protected Map<String, String> buildParams(LoginFailEvent data) {
            Map<String, String> params = new HashMap<>();
            // The device id comes from the applog library at the moment the request is built, not
            // when the task is created.
            params.put("bd_did", com.bytedance.applog.a_2.h());
            params.put("code", code);
            params.put("login_type", data.loginType.getValue());
            params.put("app_id", AppInfo.getInstance().getAppId());
            params.put("client_key", clientKey(data));
            return params;
        }

        @Override
        protected void parseResponse(JSONObject data, LoginFailEvent info) {
            try {
                info.user = UserInfo.fromJson(data);
            } catch (Exception e) {
                info.errorCode = WechatUtils.getErrorCode(contextRef.get(), e);
            }
        }
    }
}
