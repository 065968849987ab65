/*
 * Runs the logged-in user's play-time check. checkUserRealName asks the server, and handleMessage
 * turns the answer into a countdown and, when needed, a curfew. The activity callbacks pause the
 * countdown when the app leaves the foreground and resume it on return. When time runs out, the
 * verify page opens from the last known activity.
 */
package com.ss.union.sdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.ss.union.base.util.ActivityUtils;
import com.ss.union.base.util.ApiCallback;
import com.ss.union.base.util.Logger;
import com.ss.union.common.config.AppInfo;
import com.ss.union.common.config.SdkSettings;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.sdk.antiaddiction.model.AntiAddiInfo;
import com.ss.union.sdk.antiaddiction.request.AntiAddiRequester;
import com.ss.union.sdk.antiaddiction.result.AntiAddiInfoResult;

import account.base.core.login.user.session.UserSession;

import java.lang.ref.WeakReference;

/**
 * Anti-addiction for the logged-in user: the user's play time, counted down while the app is in
 * the foreground, and the curfew for minors. The info is kept in memory for this login.
 */
public class UserAntiAddiction extends BaseAntiAddiction {

    private static final String TAG = "UserAntiAddi";

    private AntiAddiInfo antiAddiInfo = new AntiAddiInfo();
    /**
     * Held weakly, so keeping the host's activity here does not keep it alive.
     */
    private WeakReference<Activity> activityRef;

    UserAntiAddiction(RealNameManager manager) {
        realNameManager = manager;
        // Uses the main looper, so handleMessage and both runnables run on the main thread.
        handler = new ApiCallback(Looper.getMainLooper(), this);
        context = AppInfo.getInstance().getContext();
        requester = new AntiAddiRequester(context);
        // Registering makes onResumed and onStopped fire for the host's activities.
        realNameManager.addActivityListener(this);
    }

    /**
     * The host's current activity: the user's verify page opens from it.
     */
    void onActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Asks for the logged-in user's anti-addiction info.
     */
    void checkUserRealName() {
        // Without a login, nothing is requested and no countdown starts.
        if (UserSession.getInstance().isNoLogin()) {
            return;
        }
        Logger.d(TAG, "checkUserRealName()");
        refreshStatus();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Cancelled answers, and messages not carrying an info result, are ignored.
        if (!(msg.obj instanceof AntiAddiInfoResult) || ((AntiAddiInfoResult) msg.obj).cancelled) {
            return;
        }
        AntiAddiInfoResult result = (AntiAddiInfoResult) msg.obj;
        // On failure the last info of this login is used.
        if (msg.what == 10) {
            antiAddiInfo = new AntiAddiInfo();
            antiAddiInfo.remaining = result.remaining;
            antiAddiInfo.adult = result.adult;
        }
        // Disarms any pending curfew before deciding again, so an adult answer leaves none armed.
        checkEnabled = false;
        if (!antiAddiInfo.isAntiEnable()) {
            return;
        }
        UserInfo user = UserSession.getInstance().getUserInfo();
        // A verified user is held to the real-name rule and anyone else to the rule without it.
        // When the rule forbids play, the curfew is set from the server's timestamp, or from the
        // local clock when the timestamp is 0.
        boolean canPlay = user != null && user.verified
                ? SdkSettings.getInstance().canPlayWithRealName()
                : SdkSettings.getInstance().canPlayWithoutRealName();
        if (!canPlay) {
            scheduleCurfew(result.timestamp);
        }
        startCountdown();
    }

    @Override
    protected void onPlayOver() {
        UserInfo user = UserSession.getInstance().getUserInfo();
        Activity activity = activityRef == null ? null : activityRef.get();
        // Falls back to the application context when the activity is gone.
        openVerifyActivity(activity != null ? activity : context, user != null && user.verified, user != null && user.adult);
    }

    @Override
    public void openVerifyActivity(Context context, boolean resRealNameValid, boolean resIsAdult) {
        // Unverified players are split by the adult flag in antiAddiInfo.
        int source;
        if (resRealNameValid) {
            source = resIsAdult ? 201 : 202;
        } else {
            source = antiAddiInfo.adult ? 203 : 204;
        }
        MobileActivity.launchVerifyFlow(context, source);
    }

    @Override
    public void onResumed(Activity activity) {
        super.onResumed(activity);
        // Resumes only a paused countdown, and only while the app is in the foreground; a finished
        // countdown stays finished.
        if (ActivityUtils.isForeground(activity) && RealNameManager.CountStatus.PAUSE.equals(countStatus)) {
            handler.postDelayed(countdownRunnable, 1000);
            countStatus = RealNameManager.CountStatus.START;
        }
    }

    @Override
    public void onStopped(Activity activity) {
        super.onStopped(activity);
        if (!ActivityUtils.isForeground(activity)) {
            pause();
        }
    }

    /**
     * Pauses a running countdown and keeps the time left.
     */
    void pause() {
        // A repeat call, or a call on a finished countdown, changes nothing.
        if (!RealNameManager.CountStatus.START.equals(countStatus)) {
            return;
        }
        handler.removeCallbacks(countdownRunnable);
        countStatus = RealNameManager.CountStatus.PAUSE;
        remainingSeconds = remainingSeconds - elapsedSeconds;
        // Stored so a later startCountdown starts from it: 500 seconds left gives 500 / 60 = 8
        // minutes, so the restart counts 480 seconds.
        antiAddiInfo.remaining = remainingSeconds;
    }

    @Override
    protected int getRemainingMinutes() {
        // -1 (unknown) means 90 minutes. Otherwise the seconds are cut to whole minutes, so 59
        // seconds gives 0 and play ends at the first tick.
        return antiAddiInfo.remaining == -1 ? 90 : antiAddiInfo.remaining / 60;
    }

    @Override
    protected AntiAddiInfo getAntiAddiInfo() {
        return antiAddiInfo;
    }

    @Override
    protected void stop() {
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(checkRunnable);
        // FINISH keeps onResumed and pause() from touching the countdown again.
        countStatus = RealNameManager.CountStatus.FINISH;
    }
}
