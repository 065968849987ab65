/*
 * Gives the login pages a shared lifecycle. onCreate reads the action_type argument, and
 * onCreateView inflates the layout resolved by name through ResourceUtils. onViewCreated looks up
 * the scroll view, wires the close and cancel views to this fragment, and then calls initViews
 * followed by updateOtherWayText, so overrides of the latter see the views that initViews
 * prepared. Every click on a wired view goes through the final onClick to handleClick, where
 * subclasses test for their own views and call super for close and cancel.
 */
package com.ss.union.login.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.base.util.ResourceUtils;
import com.ss.union.login.sdk.event.EventTracker;

/**
 * Base of the pages built from a layout named by getLayoutName(): it inflates the layout, binds
 * views by their id names, reads actionType from the "action_type" argument and sends clicks to
 * handleClick.
 */
public abstract class BaseFragment extends LoginBaseFragment implements View.OnClickListener {

    /** The page's scroll view ("lg_scroll_view"), where the layout has one. */
    protected ScrollView sv;
    /**
     * Set in onCreateView; until then, findView returns null for every name.
     */
    private View contentView;

    protected abstract String getLayoutName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, actionType keeps the value it already had; with arguments but no
            // action_type key, it becomes null.
            actionType = getArguments().getString("action_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(getLayoutName()), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast gives null when the layout has no lg_scroll_view, so subclasses must allow for
        // sv being null.
        sv = (ScrollView) findView("lg_scroll_view");
        bindView("lg_iv_close").setOnClick(this);
        bindView("lg_tv_cancel").setOnClick(this);
        initViews();
        updateOtherWayText();
    }

    protected void initViews() {
    }

    /** Sets the default text of the "other ways" line; the pages change it per action type. */
    protected void updateOtherWayText() {
        bindView("lg_tv_login_other_way").setTextByName("lg_login_otherway");
    }

    protected View findView(String idName) {
        // Ids are looked up by name at run time, so a layout needs only the views its page uses;
        // callers allow for a null result, as ViewBinder does.
        return contentView == null ? null : contentView.findViewById(ResourceUtils.getInstance().getId("id", idName));
    }

    protected ViewBinder bindView(String idName) {
        return new ViewBinder(findView(idName));
    }

    protected String getStringByName(String name) {
        return getResources().getString(ResourceUtils.getInstance().getId("string", name));
    }

    protected void trackEvent(String tag, String label, Object... extra) {
        EventTracker.track("Light_GAME", tag, label, extra);
    }

    public void showLoading() {
        getLoadingDialog();
    }

    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showFragment(Fragment fragment) {
        super.showFragment(fragment);
    }

    @Override
    protected void onBackClicked() {
        onPageLeave();
        super.onBackClicked();
    }

    @Override
    public final void onClick(View v) {
        handleClick(v);
    }

    /** Handles the close and cancel views; pages add their own. */
    public void handleClick(View v) {
        // Views are compared by identity against a fresh lookup, so only this layout's own close
        // or cancel view matches.
        if (v == findView("lg_iv_close")) {
            onCloseRequested();
            // The activity is checked because a detached fragment has none; close finishes the
            // whole host activity, not just this page.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (v == findView("lg_tv_cancel")) {
            onCancel();
        }
    }

    protected void onCloseRequested() {
    }

    protected void onPageLeave() {
    }

    protected void onCancel() {
    }

    /** A view found by id name; every call is skipped when the layout has no such view. */
    protected class ViewBinder {
        private final View view;

        ViewBinder(View view) {
            this.view = view;
        }

        public ViewBinder setOnClick(View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }

        public ViewBinder setTextByName(String stringName) {
            if (view instanceof TextView) {
                ((TextView) view).setText(getStringByName(stringName));
            }
            return this;
        }

        public View get() {
            return view;
        }
    }
}
