/*
 * Singleton that owns one device check and one user check, forwards app-wide activity resume and
 * stop events to registered listeners, and offers start, pause, stop and reset entry points for
 * both. After login, checkLoginAndVerify stops both checks and then either opens the real-name
 * page or starts the user check. Real-name results are saved as JSON in SdkSettings and pushed
 * into the AppLog header. The game's login and verification callbacks are held here for the flows
 * to read.
 */
package com.ss.union.sdk.antiaddiction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.a_2;
import com.ss.union.common.config.AppInfo;
import com.ss.union.common.config.SdkSettings;
import com.ss.union.base.util.ActivityUtils;
import com.ss.union.base.util.Logger;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LoginCallback;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.login.sdk.pay.RealNameFragment;
import com.ss.union.sdk.antiaddiction.model.AntiAddiInfo;
import com.ss.union.sdk.antiaddiction.model.RealNameInfo;
import com.ss.union.sdk.antiaddiction.report.AppLogHelper;
import com.ss.union.sdk.antiaddiction.callback.RealNameCallback;

import account.base.core.login.user.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统一管理防沉迷相关的类
 * <p>
 * 1、负责第三方防沉迷数据的回调
 * 2、管理设备和用户两套防沉迷逻辑，以及两套防沉迷的状态
 */
public class RealNameManager implements Application.ActivityLifecycleCallbacks, RealNameApi {
    private static RealNameManager instance;
    /**
     * Filled through addActivityListener, where the device check adds itself during init, and
     * emptied by unregister; the same listener can be added twice.
     */
    private List<ActivityCountListener> activityListeners = new ArrayList<>();
    private LoginCallback loginCallback; // 对外登录回调
    private DeviceAntiAddiction antiAddiction;
    private UserAntiAddiction userAntiAddiction;
    RealNameCallback realNameCallback;// 对外认证回调

    /**
     * Building the device check registers it as a listener before this instance registers for
     * lifecycle events; AppInfo's context must already be set, since its application context is
     * cast and used here.
     */
    private RealNameManager() {
        antiAddiction = new DeviceAntiAddiction(this);
        userAntiAddiction = new UserAntiAddiction(this);
        Application application = (Application) AppInfo.getInstance().getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Double-checked locking so concurrent first calls build a single instance, which matters
     * because construction registers lifecycle callbacks.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Inside a MobileActivity the real-name page is pushed as a fragment whose arguments are
     * packed here, with caller extras added last so they replace built-in keys of the same name;
     * any other context launches MobileActivity with the same values.
     */
    private void startMobileActivity(Context context, UserInfo userInfo, boolean checkAutoLogin, Bundle bundle,
                                     boolean isNeedFloatingWindow, int source) {
        if (context instanceof MobileActivity) {
            Bundle extra = new Bundle();
            extra.putParcelable("user", userInfo);
            extra.putBoolean("can_not_closed", isNeedFloatingWindow);
            extra.putBoolean("from_login", checkAutoLogin);
            extra.putInt("real_name_type", source);
            if (bundle != null) {
                extra.putAll(bundle);
            }
            ((MobileActivity) context).pushFragment(RealNameFragment.newInstance(extra));
        } else {
            MobileActivity.launchUserFlow(context, 17, userInfo, checkAutoLogin, bundle, isNeedFloatingWindow, source);
        }
    }

    /**
     * Only the user check receives these activities.
     */
    public void dispatchActivity(Activity activity) {
        userAntiAddiction.onActivity(activity);
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Saves the info and refreshes the AppLog header, whose is_adult comes from the session's
     * UserInfo rather than from this realNameInfo.
     */
    public void saveVerifyInfo(RealNameInfo realNameInfo) {
        SdkSettings.getInstance().saveRealNameInfo(realNameInfo.toJson().toString());
        updateAppLogHeader();
    }

    @Override
    public void setRealNameCallback(RealNameCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("You must pass a non-empty realNameAuthGlobalCallback object.");
        }
        realNameCallback = callback;
    }

    /**
     * Null listeners are ignored so the dispatch loops never get one from here.
     */
    void addActivityListener(ActivityCountListener listener) {
        if (listener == null) {
            return;
        }
        activityListeners.add(listener);
    }

    /**
     * Routes to the device check only.
     */
    public void handleAntiAddiResult(boolean realNameValid, boolean isAdult) {
        antiAddiction.handleAntiAddi(realNameValid, isAdult);
    }

    /**
     * 登录后调用：需要实名且用户未认证时打开实名界面并返回 true，
     * 否则启动用户防沉迷检测并返回 false
     */
    public boolean checkLoginAndVerify(Context context, UserInfo userInfo, Bundle bundle,
                                       boolean isLogin) {
        // Clears the pending device delay and stops both countdowns before deciding, so an earlier
        // session's timers do not keep running after a new login.
        pauseChecks();
        antiAddiction.stop();
        userAntiAddiction.stop();
        // userInfo must be non-null. Example: with real name required and an unverified guest, the
        // page opens with source 102 and true is returned; a verified user goes to startUserCheck
        // and false is returned. isLogin becomes the page's from_login flag.
        if (SdkSettings.getInstance().isRealNameEnabled()
                && !userInfo.verified) {
            int source = LoginInfo.LoginType.LOGIN_TYPE_GUEST.getValue().equals(userInfo.loginType)
                    ? 102
                    : 101;
            startMobileActivity(context, userInfo, isLogin, bundle, false, source);
            return true;
        }
        startUserCheck();
        return false;
    }

    public DeviceAntiAddiction getAntiAddictionManager() {
        return antiAddiction;
    }

    public RealNameCallback getRealNameCallback() {
        return realNameCallback;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * A parse error is printed and leaves jsonObject null, which is what fromJson then receives,
     * as it also does when nothing is stored.
     */
    public RealNameInfo getStoredInfo() {
        String json = SdkSettings.getInstance().getRealNameInfoJson();
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RealNameInfo.fromJson(jsonObject);
    }

    /**
     * Chooses the device record when the session has no user info, otherwise the user record.
     */
    public AntiAddiInfo getRemainingInfo() {
        if (UserSession.getInstance().getUserInfo() == null) {
            return antiAddiction.getAntiAddiInfo();
        } else {
            return userAntiAddiction.getAntiAddiInfo();
        }
    }

    // 启动防沉迷检测
    public void startUserCheck() {
        userAntiAddiction.checkUserRealName();
    }

    public void startDeviceCheck() {
        antiAddiction.checkDeviceRealName();
    }

    public void resumeDeviceCheck() {
        antiAddiction.startDelayedCheck();
    }

    /**
     * Clears the pending delay and pauses first, then stops both countdowns.
     */
    public void reset() {
        pauseChecks();
        stopDeviceCheck();
        stopUserCheck();
    }

    public void stopDeviceCheck() {
        antiAddiction.stop();
    }

    public void stopUserCheck() {
        userAntiAddiction.stop();
    }

    /**
     * Cancels only the device's ten-minute delay, not its countdown; the user check is paused.
     */
    public void pauseChecks() {
        antiAddiction.cancelDelayedRunnable();
        userAntiAddiction.pause();
    }

    /**
     * 更新 AppLog 的 lgsdk_header 公共参数（open_id、is_adult、local_app_id）
     */
    public void updateAppLogHeader() {
        // Builds lgsdk_header with open_id (left out when there is no user or the id is empty),
        // is_adult (0 when there is no user) and local_app_id; any exception is logged and
        // AppLogHelper.sync still runs.
        try {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            JSONObject lgsdkHeader = new JSONObject();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.openId)) {
                lgsdkHeader.put("open_id", userInfo.openId);
            }
            lgsdkHeader.put("is_adult", userInfo != null && userInfo.adult ? 1 : 0);
            lgsdkHeader.put("local_app_id", AppInfo.getInstance().getLocalAppId());
            HashMap<String, Object> map = new HashMap<>();
            map.put("lgsdk_header", lgsdkHeader);
            a_2.a(map);
        } catch (Exception e) {
            Logger.d("RealNameManager", "updateAppLogHeader() Exception:" + Log.getStackTraceString(e));
        }
        AppLogHelper.sync();
    }

    /**
     * Clearing the list stops the device check from receiving resume and stop events until it is
     * added again.
     */
    void unregister() {
        Application application = (Application) AppInfo.getInstance().getContext().getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(this);
        activityListeners.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("RealNameManager", "onActivityDestroyed:countStart:foreground:" +
                ActivityUtils.isForeground(activity) + "name:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("RealNameManager", "onActivityResumed:countStart:"
                + ActivityUtils.isForeground(activity) + "name:" + activity.getClass().getSimpleName());
        // Listeners are notified in the order they were added.
        for (ActivityCountListener activityListener : activityListeners) {
            if (activityListener != null) {
                activityListener.onResumed(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("RealNameManager", "onActivityStopped:countStart:foreground:" +
                ActivityUtils.isForeground(activity) + "name:" + activity.getClass().getSimpleName());
        for (ActivityCountListener activityListener : activityListeners) {
            if (activityListener != null) {
                activityListener.onStopped(activity);
            }
        }
    }

    /**
     * START means the countdown is ticking, PAUSE means it was stopped in the background and can
     * resume, FINISH means stop() ended it and DeviceAntiAddiction.onResumed will not restart it.
     */
    enum CountStatus {
        START, PAUSE, FINISH
    }

    /**
     * 接收 Activity 恢复和停止的事件，实现者可据此启动计时和暂停计时
     */
    public interface ActivityCountListener {
        void onResumed(Activity activity);

        void onStopped(Activity activity);
    }
}
