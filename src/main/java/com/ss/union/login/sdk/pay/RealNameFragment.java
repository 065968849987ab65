/*
 * Collects a name and an ID number, submits them through AntiAddiRequester with loginStateHelper
 * as the reply target, and handles the answer in handleMsg. A valid answer marks either the passed
 * user or, when there is none, the device as verified; it then notifies the RealNameCallback and
 * finishes with a result Intent rebuilt from the arguments.
 */
package com.ss.union.login.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.model.UserInfo;
import com.ss.union.sdk.antiaddiction.RealNameManager;
import com.ss.union.sdk.antiaddiction.callback.RealNameCallback;
import com.ss.union.sdk.antiaddiction.model.RealNameInfo;
import com.ss.union.sdk.antiaddiction.request.AntiAddiRequester;
import com.ss.union.sdk.antiaddiction.result.RealNameCheckResult;

import account.base.core.login.user.session.UserSession;

/**
 * The real-name page (flow 17): the player submits a name and ID number. Its arguments: "user"
 * (the logged-in user being verified; none for the device), "can_not_closed", "from_login",
 * "real_name_type" (the check type sent), and the result the login deferred to it ("result_code",
 * "error_code", "error_msg"). Once verified, the page finishes with that result and the user.
 */
public class RealNameFragment extends BaseFragment {

    private EditText nameView;
    private EditText idNumberView;

    public static RealNameFragment newInstance(Bundle extras) {
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_real_name";
    }

    @Override
    protected void initViews() {
        // titleView is not declared here and may be null for this layout, so it is checked before
        // use.
        if (titleView != null) {
            titleView.setText(getStringByName("lg_real_name_title"));
        }
        nameView = (EditText) findView("lg_et_real_name");
        idNumberView = (EditText) findView("lg_et_id_number");
        bindView("lg_btn_real_name_submit").setOnClick(this);
        if (getArguments().getBoolean("can_not_closed")) {
            // With can_not_closed the close view is hidden, so the player cannot finish the
            // activity from it.
            findView("lg_iv_close").setVisibility(View.GONE);
        }
    }

    @Override
    public void handleClick(View v) {
        if (v == findView("lg_btn_real_name_submit")) {
            submit();
        } else {
            super.handleClick(v);
        }
    }

    private void submit() {
        String name = nameView.getText().toString().trim();
        String idNumber = idNumberView.getText().toString().trim();
        // Both fields are trimmed first, so input of spaces only counts as empty and no request is
        // sent.
        if (name.isEmpty() || idNumber.isEmpty()) {
            showError(0, getStringByName("lg_real_name_empty"));
            return;
        }
        showLoading();
        RealNameCheckResult result = new RealNameCheckResult();
        // The check type comes from real_name_type, and is 0 when that argument is missing.
        result.checkType = getArguments().getInt("real_name_type");
        new AntiAddiRequester(getActivity()).submit(loginStateHelper, result, name, idNumber);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that are not real-name answers, or that arrive after the page has left its
        // activity, are dropped before loading is hidden.
        if (!(msg.obj instanceof RealNameCheckResult) || !isAdded() || getActivity() == null) {
            return;
        }
        hideLoading();
        RealNameCheckResult result = (RealNameCheckResult) msg.obj;
        // Any message other than 10, or an invalid answer, shows the answer's code and message and
        // keeps the page open for another try.
        if (msg.what != 10 || !result.valid) {
            showError(result.code, result.message);
            return;
        }
        UserInfo user = getArguments().getParcelable("user");
        RealNameManager manager = RealNameManager.getInstance();
        // A logged-in user gets every verification flag set, and adult taken from the answer,
        // before being saved to the session; the app log header and the user check are refreshed
        // after that.
        if (user != null) {
            user.verified = true;
            user.realNameVerified = true;
            user.ageVerified = true;
            user.adult = result.adult;
            UserSession.getInstance().saveUser(user, true);
            manager.updateAppLogHeader();
            manager.startUserCheck();
        } else {
            // With no user, the verification is stored against the device id from a_2.h() instead.
            RealNameInfo info = new RealNameInfo();
            info.deviceId = a_2.h();
            info.valid = true;
            info.adult = result.adult;
            manager.saveVerifyInfo(info);
            manager.handleAntiAddiResult(true, result.adult);
        }
        RealNameCallback callback = manager.getRealNameCallback();
        if (callback != null) {
            callback.onVerified(result.adult);
        }
        // The updated user is returned; with no user, the result carries a null user.
        finishWithResult(user);
    }

    /**
     * A page opened at login hands the login its result even when closed unverified.
     */
    @Override
    protected void onCloseRequested() {
        if (getArguments().getBoolean("from_login")) {
            // The user from the arguments goes back without verification flags, so the login still
            // receives the outcome it deferred.
            getActivity().setResult(Activity.RESULT_OK, resultIntent(getArguments().getParcelable("user")));
        }
    }

    private void finishWithResult(UserInfo user) {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, resultIntent(user));
        activity.finish();
    }

    private Intent resultIntent(UserInfo user) {
        Intent intent = new Intent();
        // The deferred login result passes through unchanged; missing keys yield null strings and
        // an error code of 0.
        intent.putExtra("result_code", getArguments().getString("result_code"));
        intent.putExtra("error_code", getArguments().getInt("error_code"));
        intent.putExtra("error_msg", getArguments().getString("error_msg"));
        intent.putExtra("user", user);
        return intent;
    }
}
