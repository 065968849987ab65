/*
 * Exercises LoginApi calls against a local backend that TestBackend.start() brings up before each
 * test and tearDown stops after it, all under Robolectric. Each test passes an ApiCallback to one
 * call, and await runs the main looper until exactly one Message arrives, then casts its obj to
 * the event type the test names. Successful answers are expected with what 10 and failures with
 * what 11, each carrying the user or the error code and message. Several tests chain calls: the
 * device login's token is sent back by the token login and the open-id exchange, so the device
 * login must run first in those tests.
 */
package com.ss.union.login.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import com.ss.union.base.util.ApiCallback;
import com.ss.union.login.sdk.event.BindResultEvent;
import com.ss.union.login.sdk.event.CaptchaEvent;
import com.ss.union.login.sdk.event.GuestLoginEvent;
import com.ss.union.login.sdk.event.LoginCancelEvent;
import com.ss.union.login.sdk.event.LoginFailEvent;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.event.LoginInfo.LoginType;

import backend.StandInBackend;
import backend.TestBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    private LoginApi api;

    @Before
    public void setUp() throws Exception {
        // The backend is started before LoginApi is constructed, and it is stopped in tearDown.
        // The failure test switches it to empty answers, so that switch lasts only until that test
        // ends.
        backend = TestBackend.start();
        api = new LoginApi(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs call with a main-looper callback; returns the obj of the one message, which must be what. */
    private <T extends LoginInfo> T await(int what, Consumer<ApiCallback> call) throws InterruptedException {
        // Collects every message the callback receives. An empty list after the wait, or two
        // entries, fails the size check below.
        List<Message> got = new ArrayList<>();
        // Message.obtain(msg) stores a copy because Android recycles a message after dispatch,
        // which clears its what and obj before the test could read them.
        call.accept(new ApiCallback(msg -> got.add(Message.obtain(msg))));
        // Polls at most 1000 times at 10 ms each, about 10 s in all. Every round idles the main
        // looper so that answers posted from a worker thread get dispatched, and the loop stops at
        // the first message.
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Requires exactly one delivery, so a call that answers twice fails here rather than
        // later.
        assertEquals(1, got.size());
        assertEquals(what, got.get(0).what);
        // The cast is unchecked because of erasure. A wrong T shows up as a ClassCastException at
        // the caller's assignment, not inside await.
        @SuppressWarnings("unchecked")
        T event = (T) got.get(0).obj;
        return event;
    }

    private LoginCancelEvent deviceLogin(int what) throws InterruptedException {
        return await(what, cb -> LoginApi.fetchDeviceId(app, cb));
    }

    @Test
    public void deviceLoginAnswersGuestUser() throws Exception {
        LoginCancelEvent event = deviceLogin(10);
        assertEquals(LoginType.LOGIN_TYPE_GUEST.getValue(), event.user.loginType);
        assertEquals(0, event.errorCode);
        // This token is the value the later token login and open-id exchange send back to the
        // backend.
        assertNotEquals("", event.user.token);
    }

    @Test
    public void tokenLoginResumesTheUser() throws Exception {
        LoginCancelEvent guest = deviceLogin(10);
        // Sends the guest's own token back and expects the same userId, so the session created by
        // the device login has to be resumed rather than replaced.
        GuestLoginEvent event = await(10, cb -> LoginApi.loginWithToken(app, cb, "did", guest.user.token, "cid"));
        assertEquals(guest.user.userId, event.user.userId);
    }

    @Test
    public void captchaIsParsed() throws Exception {
        CaptchaEvent event = await(10, cb -> api.fetchCaptcha(cb, 3));
        assertNotNull(event.captcha);
    }

    @Test
    public void openIdExchangeBindsTheSessionUser() throws Exception {
        LoginCancelEvent guest = deviceLogin(10);
        // The exchange with the guest's token binds the phone login to that same user. The userId
        // stays the same while loginType becomes "phone".
        BindResultEvent event = await(10, cb -> api.exchangeOpenId(cb, LoginType.LOGIN_TYPE_PHONE, guest.user.token, "code"));
        assertEquals(guest.user.userId, event.user.userId);
        assertEquals("phone", event.user.loginType);
    }

    @Test
    public void authorizationCodeLoginAnswersUserOfItsType() throws Exception {
        // The event carries the very LoginType instance that was passed in (assertSame), while the
        // user's loginType holds the backend's string for that type.
        LoginFailEvent event = await(10, cb -> api.fetchAccountToken(cb, "code", LoginType.LOGIN_TYPE_DY));
        assertSame(LoginType.LOGIN_TYPE_DY, event.loginType);
        assertEquals("douyin", event.user.loginType);
    }

    @Test
    public void failuresReport11WithTheirCodes() throws Exception {
        // A server error: its error_code and error_msg reach the event.
        LoginFailEvent error = await(11, cb -> api.fetchAccountToken(cb, "", LoginType.LOGIN_TYPE_TT));
        assertEquals(1201, error.errorCode);
        assertEquals("code is empty", error.errorMessage);

        // A token the backend has not issued, "stale", fails both the token login and the open-id
        // exchange with -24. The token login here also passes null as its last argument.
        assertEquals(-24, this.<GuestLoginEvent>await(11, cb -> LoginApi.loginWithToken(app, cb, "did", "stale", null)).errorCode);
        assertEquals(-24, this.<BindResultEvent>await(11, cb -> api.exchangeOpenId(cb, LoginType.LOGIN_TYPE_TT, "stale", "code")).errorCode);

        // From this line on, the backend answers with empty bodies, which the device login is
        // expected to report as -18.
        backend.setEmptyAnswers(true);
        assertEquals(-18, deviceLogin(11).errorCode);

        // With no active network, fetchCaptcha is expected to fail with -12, and its message must
        // equal the app's game_sdk_network_error_tips string.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CaptchaEvent offline = await(11, cb -> api.fetchCaptcha(cb, 3));
        assertEquals(-12, offline.errorCode);
        assertEquals(app.getString(com.ss.union.gamesdk.R.string.game_sdk_network_error_tips), offline.errorMessage);
    }
}
