/*
 * Shows one video download page, chosen by the "type" extra, inside a FragmentActivity that sets
 * its own layout, orientation and full-screen mode in onCreate. onCreate locks the orientation to
 * the current one, sets the content view and calls initViews. initViews reads "flow_type" and
 * passes it to handleFlowType, which pushes the page through showFragment. Back handling matches
 * MobileActivity: MessageCallbackHost first, then the fragment back stack, then closing through
 * LoginNavigator.
 */
package com.ss.union.login.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.ss.union.base.util.ActivityTracker;
import com.ss.union.base.util.MessageCallbackHost;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.login.sdk.navigation.LoginNavigator;
import com.ss.union.login.sdk.pay.LoginBaseFragment;
import com.ss.union.sdk.video.download.VideoDownloadFragment;
import com.ss.union.sdk.video.download.VideoHqDownloadFragment;
import com.ss.union.sdk.video.download.VideoPreDownloadFragment;

/**
 * 视频预加载的SDK主界面入口
 * <p>
 * 根据type类型选择具体的view显示
 */
public class VideoPreviewActivity extends FragmentActivity {

    /**
     * 显示预下载
     */
    private void handleFlowType(int flowType) {
        // Only flow 16 shows a page; any other value finishes at once with RESULT_OK.
        if (flowType == 16) {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            LoginBaseFragment fragment = null;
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
                    // A missing "type" reads as 0 and lands here, so nothing is pushed and the
                    // activity stays open without a page.
                    return;
            }

            // As the first fragment, it replaces the container content without a back stack entry,
            // so one back press closes the activity.
            pushFragment(fragment);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }


    private FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(
                ResourceUtils.getInstance().getResourceId("anim", "slide_in_right"),
                ResourceUtils.getInstance().getResourceId("anim", "slide_out_left"),
                ResourceUtils.getInstance().getResourceId("anim", "slide_in_left"),
                ResourceUtils.getInstance().getResourceId("anim", "slide_out_right"));
    }

    /**
     * Same transaction rules as MobileActivity.showFragment: with smartBack and a back stack the
     * stack is popped and to is dropped.
     */
    public void showFragment(Fragment to, boolean smartBack) {
        // With no fragments yet, to replaces the container content and no back stack entry is
        // added. Otherwise the replace is recorded on the back stack so back returns to the
        // previous page.
        FragmentTransaction t;
        if (getSupportFragmentManager().getFragments() == null
                || getSupportFragmentManager().getFragments().isEmpty()) {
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

    /**
     * Not a framework callback here: onCreate calls it after setContentView, so fragment_container
     * already exists when the first fragment is committed.
     */
    public void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The default is 16, not MobileActivity's 9, so a missing "flow_type" still shows a page
        // instead of finishing.
        int flowType = getIntent().getIntExtra("flow_type", 16);
        handleFlowType(flowType);
    }

    public int getLayoutResId() {
        return ResourceUtils.getInstance().getResourceId("layout", "lg_mobile_activity");
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An empty back stack closes through LoginNavigator with RESULT_OK; otherwise the default
        // handling pops the top fragment.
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
        // requestWindowFeature must run before any content is set, which is why this block comes
        // before super.onCreate and setContentView. Landscape removes the title, goes full screen
        // and locks to landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ActivityTracker.track(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is not dispatched: the current page stays, and getIntent() still returns
        // the launching intent.
        super.onNewIntent(intent);
    }


}
