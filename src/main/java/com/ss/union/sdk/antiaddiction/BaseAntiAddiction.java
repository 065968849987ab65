/*
 * Shared timing engine for the anti-addiction checks. Subclasses supply the remaining minutes, the
 * info and the verify page. It runs two handler runnables, the per-second countdown and the curfew
 * timer, and both end in onPlayOver when they fire. Requests go out through refreshStatus and
 * their answers come back to handleMessage on the handler's thread. countStatus records START,
 * PAUSE or FINISH so pause and resume know what state the countdown is in.
 */
package com.ss.union.sdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.ss.union.base.util.ApiCallback;
import com.ss.union.base.util.Logger;
import com.ss.union.sdk.antiaddiction.model.AntiAddiInfo;
import com.ss.union.sdk.antiaddiction.model.RealNameInfo;
import com.ss.union.sdk.antiaddiction.request.AntiAddiRequester;
import com.ss.union.sdk.antiaddiction.result.AntiAddiInfoResult;

import java.util.Calendar;

/**
 * The play-time countdown and the curfew shared by the device and user checks. The countdown ticks
 * once a second on the handler, counting elapsedSeconds against remainingSeconds; when the time is
 * up, or the curfew (22:00 to 08:00) begins, the verify page opens.
 */
public abstract class BaseAntiAddiction implements ApiCallback.LoginStateListener, RealNameManager.ActivityCountListener {

    private static final String TAG = "BaseAntiAddi";

    protected RealNameManager realNameManager;
    protected ApiCallback handler;
    protected Context context;
    protected AntiAddiRequester requester;
    protected RealNameManager.CountStatus countStatus;
    /**
     * Seconds the current countdown runs for, set by startCountdown from getRemainingMinutes().
     */
    protected int remainingSeconds;
    protected int elapsedSeconds;
    /** Set while a scheduled curfew may still fire; clearing it disarms the curfew. */
    protected boolean checkEnabled;
    protected Runnable delay10MinRunnable;
    /**
     * The info request still awaiting its answer; replacing it marks the old one cancelled.
     */
    private AntiAddiInfoResult pendingInfo;

    protected Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Play ends after remainingSeconds ticks. With 120, ticks 1 to 119 repost and tick 120
            // ends play; with 0 or less, the first tick ends it.
            elapsedSeconds++;
            if (elapsedSeconds < remainingSeconds) {
                handler.postDelayed(this, 1000);
                return;
            }
            Logger.d(TAG, "countdown finished, remainingSeconds:" + remainingSeconds);
            countStatus = RealNameManager.CountStatus.FINISH;
            onPlayOver();
        }
    };

    protected Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // A disarmed curfew stays posted, so it returns here instead of ending play.
            if (!checkEnabled) {
                return;
            }
            Logger.d(TAG, "curfew 22:00-08:00 began");
            // The countdown is dropped so it cannot open the verify page a second time.
            handler.removeCallbacks(countdownRunnable);
            countStatus = RealNameManager.CountStatus.FINISH;
            onPlayOver();
        }
    };

    /**
     * Opens the verify page for the given real-name state.
     */
    public abstract void openVerifyActivity(Context context, boolean resRealNameValid, boolean resIsAdult);

    protected abstract int getRemainingMinutes();

    protected abstract AntiAddiInfo getAntiAddiInfo();

    /** Stops the countdown and the curfew; a stopped countdown is not resumed. */
    protected abstract void stop();

    /**
     * Play is over: the verify page opens for the stored real-name state.
     */
    protected void onPlayOver() {
        // Uses the device's stored answer. UserAntiAddiction overrides this to use the logged-in
        // user instead.
        RealNameInfo info = realNameManager.getStoredInfo();
        openVerifyActivity(context, info.valid, info.adult);
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.d(TAG, "handleMessage() what:" + msg.what + ",obj:" + msg.obj);
    }

    /**
     * Asks for the anti-addiction info; an answer still awaited is cancelled.
     */
    protected void refreshStatus() {
        // Only the flag is set: the older request still runs, and UserAntiAddiction drops its
        // answer on arrival.
        if (pendingInfo != null) {
            pendingInfo.cancelled = true;
        }
        pendingInfo = new AntiAddiInfoResult();
        requester.request(handler, pendingInfo);
    }

    /**
     * Starts counting down the remaining minutes, the first tick a second from now.
     */
    protected void startCountdown() {
        // Removing the countdown first keeps two from ticking at once, which would end play twice
        // as fast.
        handler.removeCallbacks(countdownRunnable);
        remainingSeconds = getRemainingMinutes() * 60;
        elapsedSeconds = 0;
        countStatus = RealNameManager.CountStatus.START;
        handler.postDelayed(countdownRunnable, 1000);
        Logger.d(TAG, "startCountdown() remainingSeconds:" + remainingSeconds);
    }

    /**
     * Minors may not play from 22:00 to 08:00: at the server's time (seconds; 0 for the local
     * clock) the curfew fires now if it has begun, else at 22:00.
     */
    protected void scheduleCurfew(long timestamp) {
        // Server seconds are turned into milliseconds, and the hour is read in the device's
        // default time zone.
        long now = timestamp > 0 ? timestamp * 1000L : System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        long delay = 0;
        // At 21:30 the delay is 30 minutes, up to 22:00. At 23:00 or 07:59 the hour is outside 8
        // to 21, so the delay stays 0 and the curfew fires at once.
        if (hour >= 8 && hour < 22) {
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            delay = calendar.getTimeInMillis() - now;
        }
        // Any earlier curfew is removed so only one is pending, and checkEnabled is armed again
        // after a disarm.
        handler.removeCallbacks(checkRunnable);
        checkEnabled = true;
        handler.postDelayed(checkRunnable, delay);
        Logger.d(TAG, "scheduleCurfew() 22:00-08:00 in " + delay + "ms");
    }

    /**
     * The time counted before a stop has been taken off remainingSeconds, so the count starts anew.
     */
    @Override
    public void onResumed(Activity activity) {
        // A pause at 100 of 600 seconds leaves 500, and ticks now count against those 500,
        // starting from 0.
        if (RealNameManager.CountStatus.PAUSE.equals(countStatus)) {
            elapsedSeconds = 0;
        }
    }

    @Override
    public void onStopped(Activity activity) {
    }
}
