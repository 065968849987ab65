/*
 * Runs the device-level anti-addiction flow. checkDeviceRealName either asks the server for a
 * real-name check at once (no-login mode) or schedules one ten minutes later. Replies come back as
 * messages on a main-looper ApiCallback and are read in handleMessage. An AntiAddiInfoResult
 * updates the stored playtime and may start the curfew check and countdown. A RealNameCheckResult
 * is saved on success and then routed to a pending callback, the real-name window or
 * handleAntiAddi. Countdown state inherited from BaseAntiAddiction is paused and resumed through
 * the activity listener registered in init, and remaining playtime is kept as JSON in SdkSettings.
 */
package com.ss.union.sdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.a_2;
import com.ss.union.common.config.AppInfo;
import com.ss.union.common.config.SdkSettings;
import com.ss.union.base.util.ActivityUtils;
import com.ss.union.base.util.ApiCallback;
import com.ss.union.base.util.Logger;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.sdk.antiaddiction.model.AntiAddiInfo;
import com.ss.union.sdk.antiaddiction.model.RealNameInfo;
import com.ss.union.sdk.antiaddiction.result.AntiAddiInfoResult;
import com.ss.union.sdk.antiaddiction.result.RealNameCheckResult;
import com.ss.union.sdk.antiaddiction.callback.RealNameResultCallback;
import com.ss.union.sdk.antiaddiction.request.AntiAddiRequester;

import account.base.core.login.user.session.UserSession;

import org.json.JSONObject;

public class DeviceAntiAddiction extends BaseAntiAddiction implements ApiCallback.LoginStateListener, RealNameManager.ActivityCountListener {

    private static final String TAG = "DeviceAntiAddi";

    /**
     * Becomes true once the ten-minute delay has run; from then on startDelayedCheck checks
     * straight away instead of posting another delay, and nothing here sets it back to false.
     */
    private boolean delayElapsed = false;
    /**
     * Answered only for check type 101: handleRealNameCheckResult reports to it once and then
     * clears it.
     */
    private RealNameResultCallback pendingCallback;

    /**
     * Built by RealNameManager, which passes itself in; init must run here so handler, context and
     * requester exist before any check is sent.
     */
    DeviceAntiAddiction(RealNameManager manager) {
        realNameManager = manager;
        init();
    }

    /**
     * No-login mode sends a type 102 check immediately; otherwise startDelayedCheck decides
     * whether to wait ten minutes.
     */
    void checkDeviceRealName() {
        if (UserSession.getInstance().isNoLogin()) {
            Logger.d(TAG, "handleDeviceRealNameCheck() handle no use login");
            requestRealNameCheck(102);
        } else {
            startDelayedCheck();
        }
    }

    @Override
    public void openVerifyActivity(Context context, boolean resRealNameValid, boolean resIsAdult) {
        // Source code for the verify flow: a valid real name gives 201 for an adult and 202
        // otherwise; without one the stored info's adult flag decides, e.g. valid=false with
        // stored adult=true gives 203.
        int source;
        if (resRealNameValid) {
            source = resIsAdult ? 201 : 202;
        } else {
            source = getAntiAddiInfo().adult ? 203 : 204;
        }
        MobileActivity.launchVerifyFlow(context, source);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        boolean isServer = false; // 请求是否成功
        Object object;
        switch (msg.what) {
            // Success reply: a cancelled info result is dropped, while a check result is saved as
            // RealNameInfo and marked as a server answer before breaking out to
            // handleRealNameCheckResult.
            case 10:
                object = msg.obj;
                if (object instanceof AntiAddiInfoResult) {
                    AntiAddiInfoResult result = (AntiAddiInfoResult) object;
                    if (result.cancelled) {
                        return;
                    }
                    handleAntiAddiInfoSuccess(result);
                    return;
                } else if (object instanceof RealNameCheckResult) {
                    RealNameInfo info = new RealNameInfo();
                    info.deviceId = a_2.h();
                    RealNameCheckResult checkResult = (RealNameCheckResult) object;
                    info.valid = checkResult.valid;
                    info.adult = checkResult.adult;
                    Logger.d(TAG, "handleDeviceRealNameCheck() " + info.toJson().toString());
                    RealNameManager.getInstance().saveVerifyInfo(info);
                    isServer = true;
                } else {
                    return;
                }
                break;
            // Failure reply: only a non-cancelled info result takes the failure path; a check
            // result breaks out with isServer still false, so a pending 101 callback receives
            // onFailed.
            case 11:
                object = msg.obj;
                if (object instanceof AntiAddiInfoResult) {
                    AntiAddiInfoResult result = (AntiAddiInfoResult) object;
                    if (result.cancelled) {
                        return;
                    }
                    handleAntiAddiInfoFail(result);
                    return;
                } else if (!(object instanceof RealNameCheckResult)) {
                    return;
                }
                break;
            default:
                return;
        }
        // Only reached through a break, and both breaks occur only when object is a
        // RealNameCheckResult, so this cast holds.
        RealNameCheckResult checkResult = (RealNameCheckResult) object;
        handleRealNameCheckResult(isServer, checkResult);
    }

    /**
     * Both flags are only logged; the work is the base class's status refresh.
     */
    void handleAntiAddi(boolean resRealNameValid, boolean resIsAdult) {
        Logger.d(TAG, "handleAntiAddi()，resRealNameValid:" + resRealNameValid + ",isAdult:" + resIsAdult);
        refreshStatus();
    }

    /**
     * The result object is itself the request, so the checkType set here is what
     * handleRealNameCheckResult reads to tell a 101 callback check from a 102 device check.
     */
    private void requestRealNameCheck(int checkFromType) {
        Logger.d(TAG, "realNameCheck() device: checkFromType:" + checkFromType);
        RealNameCheckResult checkResult = new RealNameCheckResult();
        checkResult.checkType = checkFromType;
        requester.request(handler, checkResult);
    }

    private void handleRealNameCheckResult(boolean isServer, RealNameCheckResult result) {
        // Type 101 only reports to the pending callback and never opens a window or starts
        // anti-addiction; with no callback the result is dropped.
        if (101 == result.checkType) {
            if (pendingCallback == null) {
                return;
            }
            if (isServer) {
                pendingCallback.onResult(result.valid, result.adult);
            } else {
                pendingCallback.onFailed(result.code, result.message);
            }
            pendingCallback = null;
            return;
        }
        // A valid adult needs nothing more. An invalid name opens the real-name window when
        // settings allow; a valid minor, or an invalid name with the window disabled, goes to
        // handleAntiAddi.
        if (result.valid && result.adult) {
            Logger.d(TAG, "handleRealNameCheckResult() realname valid, isadult true. return ");
            return;
        }
        if (!result.valid && SdkSettings.getInstance().isRealNameWindowEnabled()) {
            showRealNameWindow();
            Logger.d(TAG, "handleRealNameCheckResult() showRealNameWindow");
        } else {
            handleAntiAddi(result.valid, result.adult);
        }
    }

    /**
     * The server values are stored before antiEnable is checked, so the saved remaining time is
     * updated even when anti-addiction is off.
     */
    private void handleAntiAddiInfoSuccess(AntiAddiInfoResult result) {
        Logger.d(TAG, "handleGetAntiAddiInfoSuc()");
        AntiAddiInfo antiAddiInfo = new AntiAddiInfo();
        antiAddiInfo.remaining = result.remaining;
        antiAddiInfo.deviceId = a_2.h();
        antiAddiInfo.adult = result.adult;
        Logger.d(TAG, "handle AntiAddictionInfo:" + antiAddiInfo.toJson().toString());
        SdkSettings.getInstance().setAntiAddiInfo(antiAddiInfo.toJson().toString());

        if (!result.isAntiEnable()) {
            Logger.d(TAG, "handleGetAntiAddiInfoSuc() antiEnable：false");
            return;
        }
        checkCurfew(result.timestamp);
        startCountdown();
    }

    /**
     * Nothing is stored on failure; the previously saved info decides whether the curfew check and
     * countdown run, using the timestamp from the failed reply.
     */
    private void handleAntiAddiInfoFail(AntiAddiInfoResult result) {
        Logger.d(TAG, "handleGetAntiAddiInfoFail()");
        if (!getAntiAddiInfo().isAntiEnable()) {
            Logger.d(TAG, "handleGetAntiAddiInfoFail() antiEnable：false");
        } else {
            checkCurfew(result.timestamp);
            startCountdown();
        }
    }

    /**
     * Adults are never curfewed. For a non-adult, the curfew is scheduled only when the matching
     * setting forbids play: canPlayWithoutRealName when the stored name is invalid,
     * canPlayWithRealName when it is valid.
     */
    private void checkCurfew(long timestamp) {
        checkEnabled = false;
        RealNameInfo realNameInfo = realNameManager.getStoredInfo();
        if (!realNameInfo.adult) {
            boolean canPlay;
            if (!realNameInfo.valid) {
                Logger.d(TAG, "handleRealNameCheckResult() realname false, isadult false");
                canPlay = SdkSettings.getInstance().canPlayWithoutRealName();
            } else {
                Logger.d(TAG, "handleRealNameCheckResult() realname true, isadult false");
                canPlay = SdkSettings.getInstance().canPlayWithRealName();
            }
            Logger.d(TAG, "handleRealNameCheckResult() realname false, device CanPlayIn22To8：" + canPlay);
            if (!canPlay) {
                scheduleCurfew(timestamp);
            }
        }
    }

    /**
     * The handler uses the main looper, so replies and delayed runnables run on the UI thread;
     * registering as a listener lets RealNameManager forward resume and stop events for the
     * countdown.
     */
    private void init() {
        handler = new ApiCallback(Looper.getMainLooper(), this);
        context = AppInfo.getInstance().getContext();
        requester = new AntiAddiRequester(context);
        realNameManager.addActivityListener(this);
    }

    private void showRealNameWindow() {
        // Uses the same launchUserFlow entry as RealNameManager, with no user, auto-login off, a
        // closable page and source 100.
        MobileActivity.launchUserFlow(context, 17, null, false, null, false, 100);
    }

    /**
     * Does nothing in no-login mode. Before the delay has elapsed it posts a runnable 600000 ms
     * (ten minutes) out; after that every call checks at once. With no user info the check is a
     * type 102 device check, otherwise checkLoginAndVerify for the session user. A delayed run
     * skips the check while a login is in progress but still sets delayElapsed, so the next call
     * checks immediately.
     */
    void startDelayedCheck() {
        if (UserSession.getInstance().isNoLogin()) {
            return;
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            if (delayElapsed) {
                requestRealNameCheck(102);
            } else {
                // Kept in delay10MinRunnable so cancelDelayedRunnable can remove it from the
                // handler.
                delay10MinRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "handleDeviceRealNameCheck() delayAntiAddiRunnable ");
                        delayElapsed = true;
                        if (!AppInfo.getInstance().isLoginInProgress()) {
                            requestRealNameCheck(102);
                        }
                    }
                };
                handler.postDelayed(delay10MinRunnable, 600000L);
                Logger.d(TAG, "handleDeviceRealNameCheck() handle use login but login fail"
                        + " delay 10 minutes");
            }
        } else {
            if (delayElapsed) {
                RealNameManager.getInstance().checkLoginAndVerify(context, userInfo, null, false);
            } else {
                delay10MinRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "handleDeviceRealNameCheck() delayAntiAddiRunnable ");
                        delayElapsed = true;
                        if (!AppInfo.getInstance().isLoginInProgress()) {
                            RealNameManager.getInstance().checkLoginAndVerify(context, userInfo, null,
                                    false);
                        }
                    }
                };
                handler.postDelayed(delay10MinRunnable, 600000L);
                Logger.d(TAG, "handleDeviceRealNameCheck() handle already login but no auto login"
                        + " delay 10 minutes");
            }
        }
    }

    @Override
    public void onResumed(Activity activity) {
        super.onResumed(activity);
        Logger.d(TAG, "onActivityResumed:countStart:" + countStatus + ",foreground:"
                + ActivityUtils.isForeground(activity));
        // Restarts only a paused countdown and only while the app is in the foreground; the first
        // tick comes one second later.
        if (ActivityUtils.isForeground(activity) && RealNameManager.CountStatus.PAUSE.equals(countStatus)) {
            handler.postDelayed(countdownRunnable, 1000);
            countStatus = RealNameManager.CountStatus.START;
        }
    }

    @Override
    protected int getRemainingMinutes() {
        int remaining = getAntiAddiInfo().remaining;
        // remaining is kept in seconds; a stored -1 is reported as 90 minutes.
        return remaining == -1 ? 90 : remaining / 60;
    }

    @Override
    public void onStopped(Activity activity) {
        super.onStopped(activity);
        Logger.d(TAG, "onActivityStopped:countStart:" + countStatus + ",foreground:"
                + ActivityUtils.isForeground(activity));
        // Pauses a running countdown when the app leaves the foreground and stores what is left,
        // e.g. 3600 remaining with 600 elapsed saves 3000 seconds, which getRemainingMinutes
        // reports as 50.
        if (!ActivityUtils.isForeground(activity) && RealNameManager.CountStatus.START.equals(countStatus)) {
            handler.removeCallbacks(countdownRunnable);
            countStatus = RealNameManager.CountStatus.PAUSE;
            AntiAddiInfo antiAddiInfo = getAntiAddiInfo();
            remainingSeconds = remainingSeconds - elapsedSeconds;
            antiAddiInfo.remaining = remainingSeconds;
            SdkSettings.getInstance().setAntiAddiInfo(antiAddiInfo.toJson().toString());
        }
    }

    @Override
    protected AntiAddiInfo getAntiAddiInfo() {
        // When nothing is stored or parsing throws, the freshly built default object is returned
        // instead.
        AntiAddiInfo info = new AntiAddiInfo();
        String json = SdkSettings.getInstance().getAntiAddiInfoJson();
        JSONObject object = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                object = new JSONObject(json);
            }
            if (object != null) {
                info = AntiAddiInfo.fromJson(object);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRemainingTime() JSONException:" + Log.getStackTraceString(e));
        }
        return info;
    }

    @Override
    protected void stop() {
        Logger.d(TAG, "stop()");
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (checkRunnable != null) {
            handler.removeCallbacks(checkRunnable);
        }
        countStatus = RealNameManager.CountStatus.FINISH;
    }

    /**
     * The field is left in place and delayElapsed is untouched, so a later startDelayedCheck
     * before the delay ran posts a fresh ten-minute delay.
     */
    protected void cancelDelayedRunnable() {
        if (delay10MinRunnable == null) {
            return;
        }
        Logger.d(TAG, "removeDelay10MinRunnable:" + delay10MinRunnable);
        handler.removeCallbacks(delay10MinRunnable);
    }
}
