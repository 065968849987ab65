/*
 * Drives MobileActivity's login flows under Robolectric against StandInBackend, with the user
 * session cleared before each test. start builds the activity from the launchFlow intent, and
 * helpers find views by resource id name. click and await run the main looper so that posted work
 * completes. Results are read from the finished activity's result code and result intent, whose
 * user extra holds the UserInfo.
 */
package com.ss.union.login.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.base.util.ResourceUtils;
import com.ss.union.login.sdk.flow.mobile.page.MobileDefaultFragment;
import com.ss.union.login.sdk.flow.mobile.page.MobileSecondaryFragment;
import com.ss.union.login.sdk.flow.mobile.page.MobileSwitchFragment;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.login.sdk.pay.FlowThreeFragment;
import com.ss.union.login.sdk.pay.SkipCodeGeneralFragment;
import com.ss.union.login.sdk.pay.SwitchAccountFragment;

import account.base.core.login.user.session.UserSession;
import backend.StandInBackend;
import backend.TestBackend;
import lib.account.sdk.core.impl.AccountApiFactory;
import union.game.sdk.login.ui.page.MobilePageFragment;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileActivityTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Cleared so that pages which depend on a saved user start from none.
        UserSession.getInstance().clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Starts MobileActivity from the intent that launchFlow, or a flow_type extra, asks for. */
    private MobileActivity start(int flowType) {
        // The plain host activity only serves to capture the intent launchFlow starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MobileActivity.launchFlow(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // 10 keeps the intent as launchFlow built it; any other value is added as flow_type, which
        // picks the first page.
        if (flowType != 10) {
            intent.putExtra("flow_type", flowType);
        }
        // setup() takes the activity through create, start and resume, so its first page is
        // attached.
        return Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms; the assertion afterwards
        // makes a condition that is never met fail the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Fragment page(FragmentActivity activity) {
        // The fragment in fragment_container is the page being shown.
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtils.getInstance().getId("id", "fragment_container"));
    }

    private static View view(Activity activity, String idName) {
        return activity.findViewById(ResourceUtils.getInstance().getId("id", idName));
    }

    private static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(Activity activity, String idName) {
        return (TextView) view(activity, idName);
    }

    private static UserInfo resultUser(Activity activity) {
        return shadowOf(activity).getResultIntent().getParcelableExtra("user");
    }

    /** Phone page up to the code page, with the number typed after the area picked. */
    private MobileActivity toCodePage(int flowType, String area) throws InterruptedException {
        MobileActivity activity = start(flowType);
        // Next stays disabled until a phone number is typed.
        assertFalse(view(activity, "lg_btn_next").isEnabled());
        click(activity, "lg_btn_input_phone_select");
        ViewGroup areas = (ViewGroup) view(activity, "lg_ll_area_select_root");
        for (int i = 0; i < areas.getChildCount(); i++) {
            View row = areas.getChildAt(i);
            if (area.equals(((TextView) row.findViewById(ResourceUtils.getInstance().getId("id", "lg_area_tv_number"))).getText().toString())) {
                // A second tap and a cancel before the picker is gone change nothing.
                row.performClick();
                row.performClick();
                view(activity, "lg_tv_cancel").performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(area, text(activity, "lg_tv_phone_area").getText().toString());
        // Typed with spaces, but the sent code is later looked up under the area and the digits
        // alone, such as +852-13800000000.
        text(activity, "lg_et_input_phone").setText("138 0000 0000");
        assertTrue(view(activity, "lg_btn_next").isEnabled());
        click(activity, "lg_btn_next");
        // Next sends the code and moves on to the code page.
        await(() -> page(activity) instanceof SkipCodeGeneralFragment);
        return activity;
    }

    @Test
    public void phoneLoginFinishesWithTheUserAndItsMaskedNumber() throws Exception {
        MobileActivity activity = toCodePage(10, "+852");
        String code = AccountApiFactory.lastSentCode("+852-13800000000");
        // The wrong code is whichever of 000000 and 111111 differs from the sent one; setting the
        // text alone submits it.
        text(activity, "lg_et_code").setText(code.equals("000000") ? "111111" : "000000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code shows the code-error toast and keeps the page open.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("验证码错误"));
        assertFalse(activity.isFinishing());

        text(activity, "lg_et_code").setText(code);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("login", shadowOf(activity).getResultIntent().getStringExtra("result_code"));
        // The number comes back masked with the first three and last four digits kept, so
        // 13800000000 becomes 138****0000, both in the result and in the session.
        assertEquals("138****0000", resultUser(activity).mobile);
        assertEquals("138****0000", UserSession.getInstance().getUserInfo().mobile);
    }

    @Test
    public void guestDouyinAndToutiaoEachFinishWithAUser() throws Exception {
        // Each way runs in its own activity, and the way is the assertion message that names the
        // one that failed.
        for (String way : new String[] {"lg_login_visitor_view", "lg_login_dy_view", "lg_login_toutiao_view"}) {
            MobileActivity activity = start(10);
            click(activity, way);
            await(activity::isFinishing);
            assertEquals(way, Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(resultUser(activity).userId, UserSession.getInstance().getUserInfo().userId);
        }
    }

    @Test
    public void switchPageFollowsTheSessionAndFlows12To15ShowTheirPages() throws Exception {
        // Flow 11 shows MobileSwitchFragment with no saved user and SwitchAccountFragment once one
        // is saved.
        assertTrue(page(start(11)) instanceof MobileSwitchFragment);
        UserInfo user = new UserInfo();
        user.userId = "1";
        user.token = "t";
        UserSession.getInstance().saveUser(user, true);
        assertTrue(page(start(11)) instanceof SwitchAccountFragment);
        assertTrue(page(start(12)) instanceof MobileSecondaryFragment);
        // Comparing classes means flow 14 must show FlowThreeFragment itself and not a subclass.
        assertEquals(FlowThreeFragment.class, page(start(14)).getClass());
        assertTrue(page(start(15)) instanceof MobilePageFragment);
    }

    @Test
    public void bindFinishesWithVisitorBindAndTheUser() throws Exception {
        // A guest login first leaves a visitor user in the session for the bind.
        MobileActivity guest = start(10);
        click(guest, "lg_login_visitor_view");
        await(guest::isFinishing);

        MobileActivity activity = start(12);
        click(activity, "lg_login_dy_view");
        await(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("visitor_bind", result.getStringExtra("result_code"));
        assertTrue(result.getBooleanExtra("success", false));
        // Binding keeps the guest's user id.
        assertEquals(resultUser(guest).userId, resultUser(activity).userId);
    }

    @Test
    public void captchaAskedForShowsTheDialogAndRefreshFetchesANewOne() throws Exception {
        MobileActivity activity = toCodePage(10, "+86");
        String wrong = AccountApiFactory.lastSentCode("+86-13800000000").equals("000000") ? "111111" : "000000";
        // Clearing before each entry makes every wrong code a new submit; after four of them the
        // captcha dialog is expected.
        for (int i = 0; i < 4; i++) {
            text(activity, "lg_et_code").setText("");
            text(activity, "lg_et_code").setText(wrong);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("captcha") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("captcha").getView();
        TextView captcha = dialog.findViewById(ResourceUtils.getInstance().getId("id", "lg_tv_captcha"));
        assertTrue(captcha.getText().toString().matches("\\d{4}"));
        // Cleared so that the refresh can be seen filling in a new four-digit captcha.
        captcha.setText("");
        dialog.findViewById(ResourceUtils.getInstance().getId("id", "lg_btn_captcha_refresh")).performClick();
        await(() -> captcha.getText().toString().matches("\\d{4}"));
    }

    @Test
    public void flow14LogsInByPhoneAndDouyin() throws Exception {
        MobileActivity activity = toCodePage(14, "+886");
        text(activity, "lg_et_code").setText(AccountApiFactory.lastSentCode("+886-13800000000"));
        await(activity::isFinishing);
        assertEquals("login", shadowOf(activity).getResultIntent().getStringExtra("result_code"));
        assertEquals(resultUser(activity).userId, UserSession.getInstance().getUserInfo().userId);

        // A new flow 14 activity also logs in through the Douyin button.
        MobileActivity douyin = start(14);
        click(douyin, "lg_login_dy_view");
        await(douyin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(douyin).getResultCode());
        assertEquals("login", shadowOf(douyin).getResultIntent().getStringExtra("result_code"));
    }

    @Test
    public void failedLoginWithNoMessageLeavesThePageUsable() throws Exception {
        // With empty answers the Toutiao login fails: the loading dialog closes and the activity
        // stays open.
        backend.setEmptyAnswers(true);
        MobileActivity activity = start(10);
        click(activity, "lg_login_toutiao_view");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // With normal answers again the same button logs in, so the failure left the page usable.
        backend.setEmptyAnswers(false);
        click(activity, "lg_login_toutiao_view");
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backKeepsTheAreaAResendAsksForTheSliderAndBackWalksTheStack() throws Exception {
        MobileActivity activity = toCodePage(10, "+853");
        // Back from the code page returns to the phone page with +853 still picked.
        click(activity, "lg_rl_back");
        await(() -> page(activity) instanceof MobileDefaultFragment);
        assertEquals("+853", text(activity, "lg_tv_phone_area").getText().toString());

        click(activity, "lg_btn_next");
        // Sending again shows an alert while the phone page stays; its positive button goes on to
        // the code page.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(page(activity) instanceof MobileDefaultFragment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> page(activity) instanceof SkipCodeGeneralFragment);

        // Back walks the fragment stack from the code page to the phone page; a second back
        // finishes the activity with RESULT_OK.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(page(activity) instanceof MobileDefaultFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
