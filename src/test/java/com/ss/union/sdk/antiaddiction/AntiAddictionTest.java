/*
 * Exercises RealNameManager and its device countdown under Robolectric, using a local backend, the
 * SDK preferences that switch each feature on, and the main looper's clock. setUp clears the user
 * session and resets RealNameManager's static instance by reflection so no manager from an earlier
 * test is reused. It then starts the backend and allows play without a real name. Tests drive the
 * manager through device checks, login checks and the real-name page in MobileActivity, and read
 * outcomes from the intents started on the app or on a host activity. Foreground state is set
 * through ActivityManager's process list, and the tests follow each change with an activity
 * stopping or starting, which is when the countdown pauses or resumes.
 */
package com.ss.union.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandInBackend;
import backend.TestBackend;

import com.bytedance.applog.a_2;
import com.ss.union.common.config.AppInfo;
import com.ss.union.gamesdk.R;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.sdk.antiaddiction.result.AntiAddiInfoResult;

import account.base.core.login.user.session.UserSession;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * idleFor advances Robolectric's clock, so the ten-minute wait and the 3600 s countdowns run
     * without real waiting.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // No user, and one manager per test, bound to this test's Application.
        AppInfo.getInstance().init(app, new Bundle());
        UserSession.getInstance().clear();
        // Clearing the static instance field means the manager a previous test built is not handed
        // out again by getInstance.
        Field instance = RealNameManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        backend = TestBackend.start(); // sends the device check 102
        // Play without a real name is on by default; the curfew test turns it off again. commit
        // writes synchronously, before any test step reads it.
        prefs().putBoolean("can_play_without_real_name", true).commit();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Each call returns a new editor, so every chain must end in commit for its change to be
     * stored.
     */
    private static SharedPreferences.Editor prefs() {
        return AppInfo.getInstance().getPreferences().edit();
    }

    private static RealNameManager manager() {
        return RealNameManager.getInstance();
    }

    /**
     * Checks up to 500 times with 10 ms sleeps, about 5 s in all, idling the looper each round.
     * The final assertion fails the test if the condition never held.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            looper.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fixed ids let the log-header test find "o42". Only verified and loginType vary between
     * callers, and adult is left as UserInfo sets it unless a caller changes it.
     */
    private static UserInfo user(boolean verified, String loginType) {
        UserInfo user = new UserInfo();
        user.userId = "42";
        user.token = "t42";
        user.openId = "o42";
        user.loginType = loginType;
        user.verified = verified;
        return user;
    }

    /**
     * Idling first lets the page's pending posts run before the name and id number are filled in
     * and the submit button is clicked.
     */
    private void submit(Activity page, String name, String idNumber) {
        looper.idle();
        ((EditText) page.findViewById(R.id.lg_et_real_name)).setText(name);
        ((EditText) page.findViewById(R.id.lg_et_id_number)).setText(idNumber);
        page.findViewById(R.id.lg_btn_real_name_submit).performClick();
    }

    /**
     * Only the process importance changes here. The tests then stop or start an activity, and that
     * is the point where the manager sees the new foreground state.
     */
    private void foreground(boolean on) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void deviceCheckOpensTheWindowForAnUnverifiedDeviceAndStopsAtAVerifiedAdult() throws Exception {
        // With the window enabled and no valid stored info, the device check is expected to start
        // flow_type 17 with real_name_type 100 on the app.
        prefs().putBoolean("real_name_window_enabled", true).commit();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(17, window.getIntExtra("flow_type", 0));
        assertEquals(100, window.getIntExtra("real_name_type", 0));
        // The stored info already holds this device's id (a_2.h()) but is still marked not valid.
        assertEquals(a_2.h(), manager().getStoredInfo().deviceId);
        assertFalse(manager().getStoredInfo().valid);

        Activity page = Robolectric.buildActivity(MobileActivity.class, window).setup().get();
        submit(page, "张三", "110101199001011234");
        await(page::isFinishing);
        // Removing the stored info makes startDeviceCheck ask the backend again, which now answers
        // valid and adult after the submission.
        prefs().remove("real_name_info").commit();
        manager().startDeviceCheck();
        await(() -> manager().getStoredInfo().valid);
        assertTrue(manager().getStoredInfo().adult);
        looper.idle();
        // Once the device is a verified adult, no second window opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deviceCheckOfALoggedInUserWaitsTenMinutesAndSkipsALoginInProgress() {
        prefs().putBoolean("real_name_enabled", true).commit();
        // With an unverified user in the session, the device check waits ten minutes before
        // opening the window, so nothing has started after nine.
        UserSession.getInstance().saveUser(user(false, "phone"), true);
        manager().startDeviceCheck();
        looper.idleFor(Duration.ofMinutes(9));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A login page (flow_type 14) is open when the tenth minute passes, and the window stays
        // held back.
        ActivityController<MobileActivity> login = Robolectric.buildActivity(MobileActivity.class,
                new Intent(app, MobileActivity.class).putExtra("flow_type", 14)).setup();
        looper.idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once the login page is destroyed, the held-back check has to be resumed by hand.
        login.destroy();
        manager().resumeDeviceCheck(); // the ten minutes are up: at once
        assertEquals(17, shadowOf(app).getNextStartedActivity().getIntExtra("flow_type", 0));
    }

    @Test
    public void checkLoginAndVerifyOpensThePageOnlyForUnverifiedUsers() throws Exception {
        prefs().putBoolean("real_name_enabled", true).commit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An unverified guest gets real_name_type 102, started on the game activity, and the call
        // returns true because a page was opened.
        assertTrue(manager().checkLoginAndVerify(game, user(false, "guest"), null, true));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(17, page.getIntExtra("flow_type", 0));
        assertEquals(102, page.getIntExtra("real_name_type", 0));

        UserInfo verified = user(true, "phone");
        UserSession.getInstance().saveUser(verified, true);
        // A verified user saved in the session gets no page and a false return.
        assertFalse(manager().checkLoginAndVerify(game, verified, null, true));
        assertNull(shadowOf(game).getNextStartedActivity());
        await(() -> manager().getRemainingInfo().remaining == 3600); // the user check answered
    }

    @Test
    public void realNamePageFinishesTheLoginWithTheVerifiedUser() throws Exception {
        prefs().putBoolean("real_name_enabled", true).commit();
        UserInfo user = user(false, "phone");
        UserSession.getInstance().saveUser(user, true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The result_code in the deferred bundle is expected back unchanged in the page's result
        // intent.
        Bundle deferred = new Bundle();
        deferred.putString("result_code", "login");
        assertTrue(manager().checkLoginAndVerify(game, user, deferred, true));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // A logged-in phone user gets type 101, where the guest above got 102.
        assertEquals(101, intent.getIntExtra("real_name_type", 0));

        Activity page = Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
        // An invalid id number "123" shows a toast and keeps the page open; the second, valid
        // number then finishes it with RESULT_OK.
        submit(page, "李四", "123");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(page.isFinishing());
        submit(page, "李四", "110101201501011234");
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("login", result.getStringExtra("result_code"));
        UserInfo verified = result.getParcelableExtra("user");
        assertTrue(verified.verified);
        // The verified user comes back as not adult, and the copy in UserSession is updated to
        // verified too.
        assertFalse(verified.adult);
        assertTrue(UserSession.getInstance().getUserInfo().verified);
    }

    @Test
    public void verifyFlowShowsTheTextOfItsType() {
        // The type passed here picks the text, so 202 must show lg_verify_content_202.
        MobileActivity.launchVerifyFlow(app, 202);
        Activity page = Robolectric.buildActivity(MobileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        looper.idle();
        TextView text = page.findViewById(R.id.lg_tv_verify_content);
        assertEquals(app.getString(R.string.lg_verify_content_202), text.getText().toString());
    }

    @Test
    public void countdownPausesInTheBackgroundAndKeepsTheRemainingTime() throws Exception {
        // The device check found no real name, so the device counts down its 3600 s.
        DeviceAntiAddiction device = manager().getAntiAddictionManager();
        await(() -> RealNameManager.CountStatus.START.equals(device.countStatus));
        foreground(true);
        // With the process still in the foreground, stopping an activity does not pause the
        // countdown, and 600 s pass to leave 3000 of 3600.
        Robolectric.buildActivity(Activity.class).setup().pause().stop(); // still in the foreground
        looper.idleFor(Duration.ofSeconds(600));
        foreground(false);
        // Now in the background, the stop pauses the countdown at 3000, and two hours in the
        // background open nothing.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(3000, device.getAntiAddiInfo().remaining);
        looper.idleFor(Duration.ofHours(2));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back in the foreground, the remaining 3000 s run again: nothing opens at 2999 s, and
        // flow_type 18 with type 204 opens at 3000.
        foreground(true);
        Robolectric.buildActivity(Activity.class).setup();
        looper.idleFor(Duration.ofSeconds(2999));
        assertNull(shadowOf(app).getNextStartedActivity());
        looper.idleFor(Duration.ofSeconds(1));
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(18, verify.getIntExtra("flow_type", 0));
        assertEquals(204, verify.getIntExtra("type", 0));
    }

    @Test
    public void aVerifiedAdultGetsNoVerifyPageAfterABackgroundTrip() throws Exception {
        // The device countdown must already be running before a user is saved.
        await(() -> RealNameManager.CountStatus.START.equals(manager().getAntiAddictionManager().countStatus));
        UserInfo user = user(false, "phone");
        UserSession.getInstance().saveUser(user, true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With real name still off, the unverified user is let through, and a user check sets 3600
        // s remaining.
        assertFalse(manager().checkLoginAndVerify(game, user, null, true));
        await(() -> manager().getRemainingInfo().remaining == 3600); // the user counts down
        prefs().putBoolean("real_name_enabled", true).commit();
        // Turning real name on makes the same call open the page, and the adult id number is
        // submitted there.
        assertTrue(manager().checkLoginAndVerify(game, user, null, true));
        Activity page = Robolectric.buildActivity(MobileActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        submit(page, "张三", "110101199001011234");
        await(() -> manager().getRemainingInfo().adult);

        foreground(false);
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        foreground(true);
        Robolectric.buildActivity(Activity.class).setup();
        // 61 minutes is past the 3600 s a countdown would allow, yet no verify page opens for the
        // verified adult after the background trip.
        looper.idleFor(Duration.ofMinutes(61));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVerifiedMinorsCountdownCountsOnlyForegroundTime() throws Exception {
        await(() -> RealNameManager.CountStatus.START.equals(manager().getAntiAddictionManager().countStatus));
        prefs().putBoolean("can_play_with_real_name", true).commit(); // no curfew, whatever the hour
        UserInfo user = user(true, "phone");
        UserSession.getInstance().saveUser(user, true);
        // The Application, not an Activity, is passed as the context here, and no page starts for
        // a verified user.
        assertFalse(manager().checkLoginAndVerify(app, user, null, true));
        await(() -> manager().getRemainingInfo().remaining == 3600);
        foreground(true);
        // 600 s in the foreground leave 3000. The two background hours do not count, so after 2999
        // more seconds nothing opens, and one more second opens type 202.
        looper.idleFor(Duration.ofSeconds(600));
        foreground(false);
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        looper.idleFor(Duration.ofHours(2));
        foreground(true);
        Robolectric.buildActivity(Activity.class).setup();
        looper.idleFor(Duration.ofSeconds(2999));
        assertNull(shadowOf(app).getNextStartedActivity());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(202, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void unverifiedMinorWithoutPermissionIsCurfewedAtNight() {
        // Without permission to play unverified, a night-time answer should bring the curfew page
        // even with time remaining.
        prefs().putBoolean("can_play_without_real_name", false).commit();
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        AntiAddiInfoResult answer = new AntiAddiInfoResult();
        answer.remaining = 3600;
        // Calendar keeps the current minutes and seconds, so this is some moment in the 23rd hour
        // of today, converted to seconds.
        answer.timestamp = night.getTimeInMillis() / 1000L;
        // The answer is delivered straight to handleMessage as what 10 with the result as obj, so
        // no backend call is involved.
        manager().getAntiAddictionManager().handleMessage(Message.obtain(null, 10, answer));
        looper.idle();
        assertEquals(204, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void logHeaderCarriesAdultAndOpenId() throws Exception {
        // An event is tracked before the header is updated, and the assertions read the upload the
        // backend then receives.
        EventTracker.track("Light_GAME", "login_success", "GUEST");
        UserInfo user = user(true, "phone");
        user.adult = true;
        UserSession.getInstance().saveUser(user, true);
        manager().updateAppLogHeader();
        // Waits up to 10 s for an upload. Its JSON payload starts after the first space.
        String upload = backend.uploads.poll(10, TimeUnit.SECONDS);
        JSONObject header = new JSONObject(upload.substring(upload.indexOf(' ') + 1))
                .getJSONObject("header").getJSONObject("lgsdk_header");
        assertEquals("o42", header.getString("open_id"));
        // is_adult is sent as the number 1, not as a boolean.
        assertEquals(1, header.getInt("is_adult"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullRealNameCallbackThrows() {
        // setRealNameCallback rejects null with IllegalArgumentException rather than storing it.
        manager().setRealNameCallback(null);
    }
}
