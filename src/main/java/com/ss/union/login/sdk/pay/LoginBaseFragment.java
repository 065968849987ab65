/*
 * Turns asynchronous login, bind, guest-login and captcha results into UI updates and
 * host-activity results, and serves as the base for the login-flow fragments. onCreate builds an
 * ApiCallback around this fragment and a LoginApi; each request made through loginController
 * passes loginStateHelper, and the outcome returns to handleMsg. handleMsg dispatches on msg.what
 * (11 for errors, 10 for successful steps) and then on the event class. Success paths report
 * tracking events and save the user in UserSession, then either finish the activity with an Intent
 * or leave it open while RealNameManager verifies. actionType is shared state that picks event
 * names and result codes, and onResume, applyTheme and onGlobalLayout keep the views in line with
 * night mode and keyboard height.
 */
package com.ss.union.login.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ss.union.common.ui.BaseFragment;
import com.ss.union.base.util.ApiCallback;
import com.ss.union.common.util.DisplayUtils;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.base.util.StringUtils;
import com.ss.union.base.util.ToastUtils;
import com.ss.union.common.config.AppInfo;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.flow.mobile.page.MobileDefaultFragment;
import com.ss.union.login.sdk.api.LoginApi;
import com.ss.union.login.sdk.event.BindResultEvent;
import com.ss.union.login.sdk.event.CaptchaEvent;
import com.ss.union.login.sdk.event.GuestLoginEvent;
import com.ss.union.login.sdk.event.LoginEvent;
import com.ss.union.login.sdk.event.LoginFailEvent;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.event.VisitorBindEvent;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.navigation.LoginFactory;
import com.ss.union.login.sdk.helper.ThemeUtils;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.sdk.antiaddiction.RealNameManager;
import account.base.core.login.user.session.UserSession;
import sdk.union.base.core.account.session.ui.WechatUtils;
import com.ss.union.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginBaseFragment 是登录模块 Fragment 的基类，提供了处理 UI 的基本逻辑，包括主题切换
 * 、处理登录结果等。
 */
public abstract class LoginBaseFragment extends BaseFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, ApiCallback.LoginStateListener {

    /**
     * Passed to every loginController request so that its result arrives back in handleMsg;
     * created in onCreate, so requests must not start before it.
     */
    protected ApiCallback loginStateHelper;
    protected LoginApi loginController;
    protected TextView titleView;
    protected View titleBar;
    /**
     * Theme currently applied to the views; onResume compares it with the session setting to
     * decide whether applyTheme must run again.
     */
    protected boolean nightMode;
    /**
     * Compared against "action_type_login", "action_type_switch" and "action_type_bind"; any other
     * value, including null, skips the tracking and finish branches in handleMsg that test it, and
     * maps to the login defaults in getActionTypeCode and getFailEvent.
     */
    protected String actionType;
    protected SharedPreferences sharedPreferences;
    View backView;
    /**
     * Last value given to adjustBottomMargin; a repeated value is skipped so layout params are not
     * rewritten on every layout pass.
     */
    int keyboardHeight;
    private View rootView;
    /**
     * Read from the "index" argument and 0 when it is absent; only values above 0 let
     * onBackClicked navigate to the flow class that MobileActivity maps it to.
     */
    private int tabIndex;
    private boolean pending = false;
    /**
     * Kept so that later captcha errors and refreshes update the same dialog; dismissCaptchaDialog
     * sets it back to null.
     */
    private CaptchaDialogFragment captchaDialog;
    private ProgressDialog loadingDialog;
    /**
     * When non-empty, finishWithUser removes spaces, masks it and stores it as the user's mobile
     * before saving.
     */
    public String phoneNumber;

    public static void showToast(Activity activity, int errorCode, String msg) {
        showToastWithGravity(activity, errorCode, msg, Gravity.CENTER);
    }

    /**
     * A non-empty msg gets a "(code)" suffix unless the code is 0; for example, "失败" with 1202
     * shows "失败(1202)". An empty msg falls back to a string resource chosen from the code and
     * always gets the suffix.
     */
    public static void showToastWithGravity(Activity activity, int errorCode, String msg, int gravity) {
        if (!TextUtils.isEmpty(msg)) {
            if (errorCode != 0) {
                ToastUtils.show(activity, msg + "(" + errorCode + ")", gravity);
            } else {
                ToastUtils.show(activity, msg, gravity);
            }
        } else {
            ToastUtils.show(activity, activity.getResources().getString(WechatUtils.getErrorMessageRes(errorCode)) + "(" + errorCode + ")", gravity);
        }
    }

    /**
     * 打包错误码与错误信息，设置标识符为 visitor_bind
     */
    private void putErrorExtras(Intent resultIntent, int errorCode, String errorMsg) {
        // result_code is always visitor_bind here, so the success and failure finishes of a bind
        // share it and differ only in error_code, error_msg and the success extra.
        resultIntent.putExtra("error_code", errorCode);
        resultIntent.putExtra("error_msg", errorMsg);
        resultIntent.putExtra("result_code", "visitor_bind");
    }

    private void onLoginInfoReceived(LoginInfo info) {

    }

    /**
     * Each view is checked for null because a subclass layout may not contain it; ThemeUtils picks
     * the day or night variant of the base resource from nightMode. onThemeApplied runs last so
     * subclasses restyle their own views after the shared ones.
     */
    private void applyTheme() {
        if (rootView != null) {
            rootView.setBackgroundResource(ThemeUtils.getThemedRes(ResourceUtils.getInstance().getId("color", "login_mask_bg"), nightMode));
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(ThemeUtils.getThemedRes(ResourceUtils.getInstance().getId("drawable", "bg_titlebar"), nightMode));
        }
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(ThemeUtils.getThemedRes(ResourceUtils.getInstance().getId("color", "title_text_color"), nightMode)));
        }
        onThemeApplied();
    }

    /**
     * Reports guest-login success: login maps to GUEST and switch maps to APP_CLOUD_MOBILE; bind
     * or any other actionType reports nothing.
     */
    private void reportLoginSuccess() {
        String action, authType;
        if ("action_type_login".equals(actionType)) {
            action = "login_success";
            authType = "GUEST";
        } else if ("action_type_switch".equals(actionType)) {
            action = "switch_success";
            authType = "APP_CLOUD_MOBILE";
        } else {
            return;
        }
        EventTracker.track("Light_GAME", action, authType, "manual");
    }

    private String maskPhone(String s) {
        // Keeps the first three and last four digits of each run of eleven digits, e.g.
        // "12345678901" becomes "123****8901"; text without such a run comes back unchanged.
        return s.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    private void reportLoginSuccess(LoginInfo.LoginType loginType) {
        EventTracker.track("Light_GAME", "login_success", loginType.getValue(), "manual");
    }

    /**
     * The first call creates the dialog with a listener bound to this loginInfo's scene; a refresh
     * asks loginController for a new captcha, which comes back as a CaptchaEvent in handleMsg case
     * 10. Later calls reuse the dialog and show the new captcha with the server's error text.
     */
    private void showCaptchaDialog(final LoginInfo loginInfo) {
        Logger.logCaptchaShow();
        if (captchaDialog == null) {
            captchaDialog = CaptchaDialogFragment.newInstance(loginInfo.captcha, loginInfo.captchaScene, new CaptchaDialogFragment.CaptchaListener() {
                @Override
                public void onRefresh() {
                    loginController.fetchCaptcha(loginStateHelper, loginInfo.captchaScene);
                }

                @Override
                public void onResult(String captcha, int captchaType) {
                    // onCaptchaResult runs before the dismiss, and the dismiss sets captchaDialog
                    // to null, so the next captcha error builds a new dialog.
                    onCaptchaResult(captcha, captchaType);
                    dismissCaptchaDialog();
                }
            });
        } else {
            captchaDialog.update(loginInfo.captcha, loginInfo.errorMessage);
        }
        // 只显示一个 CaptchaDialog 实例
        if (getActivity().getSupportFragmentManager().findFragmentByTag("captcha") == null) {
            captchaDialog.show(getActivity().getSupportFragmentManager(),
                    "captcha");
        }
    }

    /**
     * Compares the given string with each LoginType value, so a null or unknown type falls through
     * to GUEST.
     */
    public static String toAuthType(String loginType) {
        if (LoginInfo.LoginType.LOGIN_TYPE_TT.getValue().equals(loginType)) { /** 头条 */
            return "TOUTIAO_AUTH";
        } else if (LoginInfo.LoginType.LOGIN_TYPE_DY.getValue().equals(loginType)) { /** 抖音 */
            return "DOUYIN_AUTH";
        } else if (LoginInfo.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue().equals(loginType)) { /** 云手机 */
            return "APP_CLOUD_MOBILE";
        }
        return "GUEST";  /** 其他默认游客登录 */
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-empty defaultMsg always wins; otherwise codes 1201 to 1206 get fixed captcha messages
     * and any other code returns defaultMsg as given, empty or null.
     */
    protected String getErrorMessage(int code, String defaultMsg) {
        String str = defaultMsg;
        if (StringUtils.isEmpty(str)) {
            switch (code) {
                case 1205:
                    str = "验证码发送失败,请稍后重试";
                    break;
                case 1206:
                    str = "验证码发送太频繁,请稍后再试";
                    break;
                case 1203:
                    str = "确认验证码正确性，请稍后重试";
                    break;
                case 1204:
                    str = "确认验证码发送场景的正确性，联系值周人员";
                    break;
                case 1202:
                    str = "验证码错误,请重新输入";
                    break;
                case 1201:
                    str = "验证码为空，请重试";
                    break;
            }
        }
        return str;
    }

    /**
     * keyboardHeight is stored before the layout params are read, so if the cast or conversion
     * throws, the value is still recorded and the same margin is not tried again. The margin
     * passes through DisplayUtils.convertSize before it is applied.
     */
    protected void adjustBottomMargin(int margin, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        try {
            if (keyboardHeight != margin) {
                keyboardHeight = margin;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
                layoutParams.setMargins(
                        layoutParams.leftMargin,
                        layoutParams.topMargin,
                        layoutParams.rightMargin,
                        DisplayUtils.convertSize(getActivity(), keyboardHeight));
                viewGroup.setLayoutParams(layoutParams);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reports bind_fail, then finishes with RESULT_OK and the error extras, so the caller reads
     * failure from error_code. The activity check keeps a finishing or detached host from being
     * finished twice.
     */
    protected void finishBindFailed(int errorCode, String errorMsg, LoginInfo.LoginType loginType) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            reportEvent("bind_fail", errorCode, loginType, 6L);

            Intent resultIntent = new Intent();
            putErrorExtras(resultIntent, errorCode, errorMsg);

            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    /**
     * Saves the bound user to the session first. If RealNameManager returns true, verification has
     * taken over: the activity stays open and no result is set here. reportEvent skips tracking
     * when data.loginType is null.
     */
    protected void finishBindSuccess(int errorCode, String errorMsg, BindResultEvent data) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            reportEvent("bind_success", errorCode, data.loginType, 0L);

            Intent resultIntent = new Intent();
            putErrorExtras(resultIntent, errorCode, errorMsg);
            resultIntent.putExtra("success", true);
            resultIntent.putExtra("user", data.user);

            UserSession.getInstance().saveUser(data.user, true);

            Bundle arguments = new Bundle();
            arguments.putString("result_code", "visitor_bind");
            arguments.putInt("error_code", 0);
            arguments.putString("error_msg", errorMsg);
            //实名检测中就不finish这个activity
            if (!RealNameManager.getInstance().checkLoginAndVerify(activity, data.user, arguments, true)) {
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabIndex = arguments.getInt("index", 0);
        }

        sharedPreferences = AppInfo.getInstance().getPreferences();
        loginStateHelper = new ApiCallback(this);
        loginController = new LoginApi(getActivity());
    }

    @Override
    public void handleMsg(final Message msg) {
        if (!isAdded() || msg.obj == null || getActivity() == null) {
            return;
        }
        logDebug("handleMsg() msg.what:" + msg.what + ",msg.obj:" + msg.obj);
        dismissLoading();
        switch (msg.what) {
            case 11:
                if (msg.obj instanceof LoginEvent) {
                    /** loginInfo*/
                    LoginInfo loginInfo = (LoginEvent) msg.obj;
                    // Only errors that need a captcha or a verification step are handled; any
                    // other LoginEvent error is ignored here.
                    if (loginInfo.hasError()) {
                        if (loginInfo.needCaptcha()) {
                            showCaptchaDialog(loginInfo);
                        } else if (loginInfo.needVerify()) {
                            onLoginInfoReceived(loginInfo);
                        }
                    }
                } else if (msg.obj instanceof LoginFailEvent) {
                    /** loginFail*/
                    LoginFailEvent loginFailEvent = (LoginFailEvent) msg.obj;
                    // Which failure is reported depends on actionType; in bind mode nothing is
                    // tracked, but the error toast still shows.
                    if ("action_type_switch".equals(actionType)) { /** 切换账号失败 */
                        reportSwitchFail(loginFailEvent);
                    } else if ("action_type_login".equals(actionType)) {
                        reportLoginFail(loginFailEvent);
                    }
                    showError(loginFailEvent.errorCode, loginFailEvent.errorMessage);
                    Logger.debug("LightGameLog", "handleMsg() login fail, error:" + loginFailEvent.errorCode + ",msg:" + loginFailEvent.errorMessage);
                } else if (msg.obj instanceof GuestLoginEvent) {
                    // Guest-login failure is tracked as switch_fail, clears the stored session,
                    // shows the error and returns the flow to MobileDefaultFragment.
                    GuestLoginEvent guestLoginEvent = (GuestLoginEvent) msg.obj;
                    EventTracker.track("Light_GAME", "switch_fail", "APP_CLOUD_MOBILE",
                            "manual", guestLoginEvent.errorCode, 6L, guestLoginEvent.extra);
                    UserSession.getInstance().clear();
                    showError(guestLoginEvent.errorCode, guestLoginEvent.errorMessage);
                    showFragment(LoginFactory.of(MobileDefaultFragment.class).create());
                } else if (msg.obj instanceof BindResultEvent) {
                    /** 账号绑定失败 */
                    BindResultEvent bindResultEvent = (BindResultEvent) msg.obj;
                    finishBindFailed(bindResultEvent.errorCode, bindResultEvent.errorMessage, bindResultEvent.loginType);
                }
                break;
            case 10:
                if (msg.obj instanceof VisitorBindEvent) {
                    /** 账号绑定 */
                    VisitorBindEvent visitorBindEvent = (VisitorBindEvent) msg.obj;
                    // Bind mode exchanges the ticket together with the current session token and
                    // the new token. Other modes fetch an account token as a phone login, and
                    // either result comes back as a later message.
                    if ("action_type_bind".equals(actionType)) {
                        logDebug("handleMsg() visitorBind");
                        loginController.exchangeOpenId(loginStateHelper, visitorBindEvent.ticket, UserSession.getInstance().getToken(), visitorBindEvent.token);
                    } else {
                        loginController.fetchAccountToken(loginStateHelper, visitorBindEvent.token, LoginInfo.LoginType.LOGIN_TYPE_PHONE);
                        Logger.logPhoneLogin();
                    }
                } else if (msg.obj instanceof LoginFailEvent) {
                    /** 登录成功 */
                    LoginFailEvent loginFailEvent = (LoginFailEvent) msg.obj;
                    // Here the event carries the logged-in user and type; switch and login finish
                    // with "switch_account" or "login" as result code, and bind mode does nothing.
                    if ("action_type_switch".equals(actionType)) {
                        reportSwitchSuccess(loginFailEvent.loginType);
                        finishWithUser(loginFailEvent.user, "switch_account");
                    } else if ("action_type_login".equals(actionType)) {
                        reportLoginSuccess(loginFailEvent.loginType);
                        finishWithUser(loginFailEvent.user, "login");
                    }
                } else if (msg.obj instanceof GuestLoginEvent) {
                    /** 游客登录成功*/
                    GuestLoginEvent guestLoginEvent = (GuestLoginEvent) msg.obj;
                    // Tracked before the actionType check; the no-argument reportLoginSuccess
                    // itself skips modes other than login and switch.
                    reportLoginSuccess(); /** 游客登录成功上报 */
                    if ("action_type_switch".equals(actionType)) {
                        finishWithUser(guestLoginEvent.user, "switch_account");
                    } else if ("action_type_login".equals(actionType)) {
                        finishWithUser(guestLoginEvent.user, "login");
                    }
                    logDebug("handleMsg() auto login suc");
                } else if (msg.obj instanceof CaptchaEvent) {
                    // Only an open dialog is refreshed; the new captcha is shown with the error
                    // text cleared.
                    if (captchaDialog != null) {
                        captchaDialog.update(((CaptchaEvent) msg.obj).captcha, "");
                    }
                } else if (msg.obj instanceof BindResultEvent) {
                    // A successful bind always finishes with error code 0 and the message "成功". A
                    // msg.what other than 10 or 11 is ignored after the loading dialog has been
                    // dismissed.
                    finishBindSuccess(0, "成功", (BindResultEvent) msg.obj);
                }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Views are looked up by resource name, and any of them may be missing; the later users of
        // rootView, titleBar, titleView and backView all check for null.
        super.onViewCreated(view, bundle);
        if (view != null) {
            rootView = view.findViewById(ResourceUtils.getInstance().getId("id", "root_view"));
            titleBar = view.findViewById(ResourceUtils.getInstance().getId("id", "lg_title_bar"));
            titleView = view.findViewById(ResourceUtils.getInstance().getId("id", "title"));
            backView = view.findViewById(ResourceUtils.getInstance().getId("id", "lg_rl_back"));
        }
    }

    /**
     * 登录失败上报
     */
    void reportLoginFail(LoginFailEvent fail) {
        EventTracker.track("Light_GAME", "login_fail", fail.loginType.getValue(), "manual", fail.errorCode, 6L);
    }

    /**
     * 切换成功上报
     */
    void reportSwitchSuccess(LoginInfo.LoginType loginType) {
        EventTracker.track("Light_GAME", "switch_success", loginType.getValue());
    }

    /**
     * The user is changed (masked mobile) and saved to the session before the real-name check, so
     * the session holds the user even when the activity stays open for verification.
     */
    protected void finishWithUser(UserInfo user, String type) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_code", type);
        intent.putExtra("error_code", 0);

        if (!StringUtils.isEmpty(phoneNumber)) { /** 手机号不为空 */
            user.mobile = maskPhone(phoneNumber.replace(" ", ""));
        }
        intent.putExtra("user", user);
        UserSession.getInstance().saveUser(user, true);

        // 如需实名认证传arguments
        if (user.realNameVerified && user.ageVerified) {
            // 不需要认证
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("result_code", type);
            arguments.putInt("error_code", 0);
            // Only reached when either verification is missing. A true result means the check
            // keeps the activity open.
            //实名检测中就不finish这个activity，直接return
            if (RealNameManager.getInstance().checkLoginAndVerify(activity, user, arguments, true)) {
                return;
            }
        }
        // Reached when both flags are verified or when RealNameManager declines to take over.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    protected void onCaptchaResult(String captcha, int captchaType) {
    }

    /**
     * With a null loginType nothing is tracked, which lets finishBindSuccess pass events whose
     * type is unset.
     */
    protected void reportEvent(String eventName, int errorCode, LoginInfo.LoginType loginType, long source) {
        if (loginType == null) {
            return;
        }
        EventTracker.track("Light_GAME", eventName, loginType.getValue(), errorCode, source);
    }

    /**
     * Pushes a WebPageFragment onto the MobileActivity stack with the url, the title and
     * transformOption under "index"; nothing happens when the host is not a MobileActivity.
     */
    protected void openWebPage(String url, String title, int transformOption) {
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putString("extra_title", title);
        args.putInt("index", transformOption);
        Fragment webPageFragment = new WebPageFragment();
        webPageFragment.setArguments(args);
        pushFragment(webPageFragment);
    }

    protected ViewGroup getKeyboardTargetView() {
        // The default null makes adjustBottomMargin return at once, so keyboard-driven margins are
        // off unless a subclass returns a view.
        return null;
    }

    protected void onBackClicked() {
        // Hides the keyboard first; with tabIndex 0, or when no flow class maps to it, nothing
        // else happens. Exceptions are printed and swallowed.
        try {
            hideKeyboard(backView);
            if (tabIndex > 0) {
                Class<?> targetClass = MobileActivity.flowClassFor(tabIndex);
                if (targetClass != null) {
                    showFragment(LoginFactory.of(targetClass).create());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ProgressDialog getLoadingDialog() {
        // The dialog is created once per view, not cancelable by touch or back. Each time it is
        // not showing, it is shown with the loading layout and the icon spins endlessly, one turn
        // per second around its centre. Any error is swallowed, so callers may get null.
        try {
            if (loadingDialog == null) {
                loadingDialog = WechatUtils.createLoadingDialog(getActivity(), UserSession.getInstance().isNightMode());
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setContentView(ResourceUtils.getInstance().getId("layout", "lg_base_dialog_loading"));
                View view = loadingDialog.getWindow().getDecorView().findViewById(ResourceUtils.getInstance().getId("id", "lg_loading_iv"));
                final RotateAnimation operatingAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                operatingAnim.setInterpolator(new LinearInterpolator());
                operatingAnim.setDuration(1000);
                operatingAnim.setRepeatCount(Animation.INFINITE);
                operatingAnim.setFillAfter(true);
                operatingAnim.setStartOffset(10);
                view.startAnimation(operatingAnim);
            }
        } catch (Throwable e) {
            //do nothing
        }
        return loadingDialog;
    }

    protected void dismissLoading() {
        try {
            // Errors from dismissing, such as a window that is already gone, are ignored.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    protected void dismissCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
    }

    /**
     * Maps login to 1, switch to 2 and bind to 3; an empty or unknown actionType gives 1.
     */
    int getActionTypeCode() {
        if (!StringUtils.isEmpty(actionType)) { /** actionType 不为空 */
            switch (actionType) {
                case "action_type_login":
                    return 1;
                case "action_type_bind":
                    return 3;
                case "action_type_switch":
                    return 2;
            }
        }

        return 1;
    }

    /**
     * Maps each action type to its failure event name; an empty or unknown actionType gives
     * "login_fail".
     */
    String getFailEvent() {
        if (!StringUtils.isEmpty(actionType)) { /** actionType 不为空 */
            switch (actionType) {
                case "action_type_login":
                    return "login_fail";
                case "action_type_bind":
                    return "bind_fail";
                case "action_type_switch":
                    return "switch_fail";
            }
        }

        return "login_fail";
    }

    /**
     * Expects a JSON object holding an array under the same key. For example,
     * {"third_party_scope":["user_info","video.create"]} returns true. Both scopes are required,
     * in any order. An empty preference, malformed JSON or no such array returns false.
     */
    protected boolean hasRequiredScopes() {
        String v = AppInfo.getInstance().getPreferences().getString("third_party_scope", "");
        if (!TextUtils.isEmpty(v)) { /** v 不为空 */
            try {
                JSONObject source = new JSONObject(v);
                JSONArray scopeObject = source.optJSONArray("third_party_scope");
                if (scopeObject != null && scopeObject.length() > 0) {
                    boolean hasUserInfo = false, hasVideoCreate = false;
                    for (int i = 0, len = scopeObject.length(); i < len; i++) {
                        String string = scopeObject.optString(i);
                        if ("video.create".equals(string)) {
                            hasVideoCreate = true;
                        }
                        if ("user_info".equals(string)) {
                            hasUserInfo = true;
                        }
                        // Returns as soon as both scopes have been seen, so duplicates or extra
                        // entries do not matter.
                        if (hasUserInfo && hasVideoCreate) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void showError(int error, String msg) {
        showToast(getActivity(), error, msg);
    }

    protected void showFragment(Fragment fragment) {
        // Stops the loading dialog before the replacement so it does not stay over the new page; a
        // host that is not a MobileActivity ignores the call.
        if (getActivity() != null && getActivity() instanceof MobileActivity) {
            dismissLoading();
            MobileActivity activity = (MobileActivity) getActivity();
            activity.showFragment(fragment, true);
        }
    }

    void reportSwitchFail(LoginFailEvent loginFailEvent) {
        EventTracker.track("Light_GAME", "switch_fail", loginFailEvent.loginType.getValue(), loginFailEvent.errorCode, 6L);
    }

    protected void pushFragment(Fragment fragment) {
        // Unlike showFragment, this leaves any loading dialog showing.
        if (getActivity() != null && getActivity() instanceof MobileActivity) {
            MobileActivity activity = (MobileActivity) getActivity();
            activity.pushFragment(fragment);
        }
    }

    protected void hideKeyboard(View view) {
        if (getActivity() == null) {
            return;
        }
        // Uses the given view's window token, so the view must be attached; a missing input
        // service is skipped.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void onThemeApplied() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The back listener is wired only when the layout provides lg_rl_back; clicks go to
        // onBackClicked, which subclasses may override.
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
    }

    protected void showFragmentInActivity(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof MobileActivity) {
            MobileActivity activity = (MobileActivity) getActivity();
            // Passes this fragment as the one being replaced, so MobileActivity swaps it for the
            // new fragment.
            activity.switchFragment(this, fragment);
        }
    }

    @Override
    public void onDestroyView() {
        // Resetting nightMode makes the next onResume apply the theme again if the session is in
        // night mode. Dropping loadingDialog makes getLoadingDialog build a new one for the next
        // view.
        nightMode = false;
        loadingDialog = null;
        super.onDestroyView();
    }

    public void logDebug(String content) {
        Logger.debug("LightGameLog", "fun_account \u8d26\u53f7", content);
    }

    @Override
    public void onGlobalLayout() {
        if (getActivity() == null) {
            return;
        }
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The part of the window hidden below the visible frame is taken as keyboard height; for
        // example, a root height of 1920 and a visible bottom of 1200 gives 720, and 0 once the
        // keyboard closes.
        int margin = getActivity().getWindow().getDecorView().getRootView().getHeight() - rect.bottom;
        adjustBottomMargin(margin, getKeyboardTargetView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme changes made while paused, such as in another page, are applied here, and only
        // when the mode differs from the one already shown.
        boolean newMode = UserSession.getInstance().isNightMode();
        if (nightMode != newMode) {
            nightMode = newMode;
            applyTheme();
        }
    }
}
