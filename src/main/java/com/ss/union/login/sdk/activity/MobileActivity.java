/*
 * Hosts several SDK pages as fragments in one activity and picks the page from the integer
 * "flow_type" extra. The static launch methods put that extra and any page data into an intent
 * through LoginNavigator. initViews and onNewIntent then pass it to dispatchFlow, which builds the
 * fragment and shows it through showFragment. While a flow of type 10, 11, 12 or 14 is open,
 * AppInfo's login-in-progress flag is set in initViews and cleared in onDestroy. Back presses go
 * first to MessageCallbackHost, then pop the fragment back stack, and close the activity through
 * LoginNavigator once the stack is empty.
 */
package com.ss.union.login.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ss.union.base.util.Logger;
import com.ss.union.base.util.MessageCallbackHost;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.common.config.AppInfo;
import com.ss.union.login.sdk.flow.mobile.page.MobileDefaultFragment;
import com.ss.union.login.sdk.flow.mobile.page.MobileSecondaryFragment;
import com.ss.union.login.sdk.flow.mobile.page.MobileSwitchFragment;
import com.ss.union.login.sdk.model.Announcement;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.login.sdk.navigation.LoginFactory;
import com.ss.union.login.sdk.navigation.LoginNavigator;
import com.ss.union.login.sdk.pay.AnnounceFragment;
import com.ss.union.login.sdk.pay.FlowEightFragment;
import com.ss.union.login.sdk.pay.FlowFiveFragment;
import com.ss.union.login.sdk.pay.FlowOneFragment;
import com.ss.union.login.sdk.pay.FlowSevenFragment;
import com.ss.union.login.sdk.pay.FlowThreeFragment;
import com.ss.union.login.sdk.pay.LoginBaseFragment;
import com.ss.union.login.sdk.pay.PayFragment;
import com.ss.union.login.sdk.pay.RealNameFragment;
import com.ss.union.login.sdk.pay.SwitchAccountFragment;
import com.ss.union.login.sdk.pay.VerifyFragment;
import com.ss.union.sdk.base.ui.activity.BaseActivity;
import com.ss.union.sdk.video.download.VideoDownloadFragment;
import com.ss.union.sdk.video.download.VideoHqDownloadFragment;
import com.ss.union.sdk.video.download.VideoPreDownloadFragment;
import account.base.core.login.user.session.UserSession;
import union.game.sdk.login.ui.page.MobilePageFragment;

import java.util.ArrayList;

public class MobileActivity extends BaseActivity {

    public static final String TAG = "MobileActivity";

    /**
     * Flow type 10 makes dispatchFlow show MobileDefaultFragment, and isLoginFlow counts it as a
     * login flow.
     */
    public static void launchFlow(Activity activity, int requestCode) {
        launchFlowWithType(activity, requestCode, 10);
    }

    private static void launchFlowWithType(Activity activity, int requestCode, int flowType) {
        LoginNavigator.Builder.with(activity).target(MobileActivity.class).extra("flow_type", flowType).requestCode(requestCode).start();
    }

    /**
     * Flow type 19 and request code 19 go together; dispatchFlow case 19 reads back these four
     * string extras for PayFragment, with the title always fixed here.
     */
    public static void launchCashDesk(Activity activity, String cashDeskH5Url, String orderNo, String refer) {
        LoginNavigator.Builder.with(activity).target(MobileActivity.class).extra("flow_type", 19).extra("cash_desk_h5_url", cashDeskH5Url).extra("order_no", orderNo).extra("refer", refer).extra("pay_title", "收银台").requestCode(19).start();
    }

    /**
     * Flow type 18 hands the whole extras bundle, "type" included, to VerifyFragment as its
     * arguments.
     */
    public static void launchVerifyFlow(Context context, int type) {
        LoginNavigator.Builder.with(context).target(MobileActivity.class).extra("flow_type", 18).extra("type", type).requestCode(18).start();
    }

    private static void launchAnnounceFlow(Context context, int requestCode, int flowType, ArrayList<Announcement> announces) {
        LoginNavigator.Builder.with(context).target(MobileActivity.class).extra("flow_type", flowType).extra("announces", announces).requestCode(requestCode).start();
    }

    /**
     * Flow type 17 makes dispatchFlow pass every extra of the intent to RealNameFragment, so the
     * named values and callbackData reach it in one bundle.
     */
    public static void launchUserFlow(Context context, int requestCode, UserInfo user, boolean fromLogin, Bundle callbackData, boolean canNotClose, int realNameType) {
        LoginNavigator.Builder request;
        // An Activity context goes to the Activity overload of with, and any other context goes to
        // the Context overload.
        if (context instanceof Activity) {
            request = LoginNavigator.Builder.with((Activity) context);
        } else {
            request = LoginNavigator.Builder.with(context);
        }

        request.target(MobileActivity.class)
                .extra("flow_type", 17)
                .extra("user", user)
                .extra("can_not_closed", canNotClose)
                .extra("from_login", fromLogin)
                .extra("real_name_type", realNameType)
                .requestCode(requestCode);
        // callbackData is added after the named extras, into the same intent.
        request.extras(callbackData);
        request.start();
    }

    /**
     * Flow type 13 makes dispatchFlow build AnnounceFragment from the "announces" list.
     */
    public static void launchAnnounces(Context context, int requestCode, ArrayList<Announcement> announces) {
        launchAnnounceFlow(context, requestCode, 13, announces);
    }

    /**
     * Maps a flow type to one fragment and pushes it. Branches that return early push nothing, and
     * any unmatched type finishes the activity with RESULT_OK.
     */
    private void dispatchFlow(Intent intent, int flowType) {
        Fragment fragment;

        switch (flowType) {

            case 10:
                fragment = MobileDefaultFragment.newInstance();
                break;

            case 11:
                // Flow 11 chooses and pushes its own fragment from the session state, so it
                // returns instead of reaching pushFragment below.
                showSwitchAccount();
                return;

            case 12:
                fragment = MobileSecondaryFragment.newInstance();
                break;
            case 13:
                fragment = AnnounceFragment.newInstance(intent.getParcelableArrayListExtra("announces"), 0);
                break;
            case 14:
                fragment = LoginFactory.create(FlowThreeFragment.class).argument("action_type", "action_type_login").build();
                break;

            case 15:
                fragment = new MobilePageFragment();
                break;

            case 16:
                // A null intent or an unknown "type" returns without pushing a page or finishing.
                // For example, a missing "type" extra reads as 0 and takes the inner default.
                if (intent == null) {
                    return;
                }
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 1:
                        fragment = VideoDownloadFragment.newInstance(intent.getStringExtra("path"), type);
                        break;
                    case 2:
                        fragment = VideoHqDownloadFragment.newInstance(type, intent.getParcelableExtra("hq_video"));
                        break;
                    case 3:
                        fragment = VideoPreDownloadFragment.newInstance(intent.getStringArrayExtra("paths"), type);
                        break;
                    default:
                        return;
                }
                break;

            case 17:
                // A null intent gives RealNameFragment null arguments.
                fragment = RealNameFragment.newInstance(intent != null ? intent.getExtras() : null);
                break;

            case 18:
                fragment = LoginFactory.create(VerifyFragment.class).arguments(intent.getExtras()).build();
                break;

            case 19:
                fragment = PayFragment.newInstance(intent.getStringExtra("cash_desk_h5_url"), intent.getStringExtra("order_no"), intent.getStringExtra("refer"), intent.getStringExtra("pay_title"));
                break;

            // Reached for example by flow type 9, the value initViews and onNewIntent use when
            // "flow_type" is absent, so a launch without that extra closes at once.
            default:
                setResult(RESULT_OK);
                finish();
                return;
        }

        pushFragment(fragment);
    }

    /**
     * Uses its own numbering, separate from dispatchFlow's. Types 1, 3, 5, 7 and 8 map to flow
     * fragment classes and any other value returns null; for example 3 gives FlowThreeFragment,
     * which dispatchFlow reaches through type 14.
     */
    public static Class<? extends LoginBaseFragment> flowClassFor(int flowType) {
        switch (flowType) {
            case 1:
                return FlowOneFragment.class;
            case 3:
                return FlowThreeFragment.class;
            case 5:
                return FlowFiveFragment.class;
            case 7:
                return FlowSevenFragment.class;
            case 8:
                return FlowEightFragment.class;
        }
        return null;
    }

    private boolean hasSession() {
        return UserSession.getInstance().hasSession();
    }

    private void showSwitchAccount() {
        Fragment fragment;
        //若有session
        if (hasSession()) {
            // With a session, the switch page is built with action_type_switch; without one,
            // MobileSwitchFragment is shown instead.
            fragment = LoginFactory.create(SwitchAccountFragment.class).argument("action_type", "action_type_switch").build();
        } else {
            fragment = MobileSwitchFragment.newInstance();
        }
        pushFragment(fragment);
    }

    /**
     * The four ids are looked up by name and fill the enter, exit, popEnter and popExit slots of
     * setCustomAnimations in that order, so popping slides the pages in the opposite direction.
     */
    private FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(
                ResourceUtils.getInstance().getResourceId("anim", "slide_in_right"),
                ResourceUtils.getInstance().getResourceId("anim", "slide_out_left"),
                ResourceUtils.getInstance().getResourceId("anim", "slide_in_left"),
                ResourceUtils.getInstance().getResourceId("anim", "slide_out_right"));
    }

    /**
     * from is hidden, not removed, so it stays in the fragment manager with its state. The simple
     * class name of to serves as both its tag and the back stack entry name.
     */
    public void switchFragment(Fragment from, Fragment to) {
        String name = to.getClass().getSimpleName();
        beginTransaction()
                .hide(from)
                .add(ResourceUtils.getInstance().getResourceId("id", "fragment_container"), to, name)
                .addToBackStack(name)
                .commit();
    }

    /**
     * The two branches differ only by the trailing addToBackStack(null) call. With smartBack set
     * and a back stack, popBackStack() runs instead, and to is never shown.
     */
    public void showFragment(Fragment to, boolean smartBack) {
        FragmentTransaction t;
        if (getSupportFragmentManager().getFragments() == null
                || getSupportFragmentManager().getFragments().isEmpty()) {
            // The first fragment is not added to the back stack. Pressing back while it is the
            // only page therefore finds zero entries, and onBackPressed closes the activity.
            t = beginTransaction().replace(ResourceUtils.getInstance().getResourceId("id", "fragment_container"), to, to.getClass().getSimpleName());
        } else {
            if (smartBack && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                popBackStack();
                return;
            }
            t = beginTransaction().replace(ResourceUtils.getInstance().getResourceId("id", "fragment_container"), to, to.getClass().getSimpleName()).addToBackStack(null);
        }
        t.commit();
    }

    public void pushFragment(Fragment to) {
        showFragment(to, false);
    }

    @Override
    public void finish() {
        super.finish();
        // When no view has focus, getCurrentFocus() returns null; the exception that follows is
        // swallowed so finish still sets the exit animation.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
        }
        // No enter animation (0) for the activity underneath, and slide_out_right for this one
        // leaving.
        overridePendingTransition(0, ResourceUtils.getInstance().getResourceId("anim", "slide_out_right"));
    }

    @Override
    public void initViews() {
        super.initViews();
        // Resizing the window keeps input fields above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The background becomes transparent only when the caller set this extra; it defaults to
        // false.
        if (getIntent().getBooleanExtra("bg_transparent", false)) {
            getWindow().setBackgroundDrawableResource(ResourceUtils.getInstance().getResourceId("color", "transparent"));
        }

        int flowType = getIntent().getIntExtra("flow_type", 9);
        // The flag is set before dispatchFlow runs, so it is already on while the login page is
        // being created.
        if (isLoginFlow()) {
            AppInfo.getInstance().setLoginInProgress(true);
        }

        dispatchFlow(getIntent(), flowType);
    }

    @Override
    public int getLayoutResId() {
        // The same layout is used for every flow; it must contain the fragment_container id that
        // the transactions target.
        return ResourceUtils.getInstance().getResourceId("layout", "lg_mobile_activity");
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * MessageCallbackHost gets the first chance to consume back. With an empty back stack, the
     * activity closes through LoginNavigator with RESULT_OK instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (!MessageCallbackHost.consumeBackPressed(this)) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setResult(RESULT_OK);
                LoginNavigator.close(this, true, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isLoginFlow reads getIntent(), which onNewIntent never replaces. The flag cleared here
        // therefore matches the one initViews set, even after another flow was dispatched.
        if (isLoginFlow()) {
            AppInfo.getInstance().setLoginInProgress(false);
        }
    }

    /** Flows 10, 11, 12 and 14 show a login page: a login is in progress while it is open. */
    private boolean isLoginFlow() {
        int flowType = getIntent().getIntExtra("flow_type", 9);
        return flowType == 10 || flowType == 11 || flowType == 12 || flowType == 14;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent pushes its page on top of the current ones and leaves the login-in-progress
        // flag as it is.
        int flowType = intent.getIntExtra("flow_type", 9);
        dispatchFlow(intent, flowType);
        Logger.log(TAG, "inittype:");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
