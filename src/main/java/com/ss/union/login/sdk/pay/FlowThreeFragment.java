/*
 * Adds the guest, Douyin and Toutiao ways in to the phone page. Each one shows loading and starts
 * an asynchronous call whose result reaches handleMsg through loginStateHelper. actionType, which
 * BaseFragment reads from the arguments, decides whether an authorization binds or logs in, and
 * which label a guest login finishes with.
 */
package com.ss.union.login.sdk.pay;

import android.os.Message;

import com.ss.union.login.sdk.api.LoginApi;
import com.ss.union.login.sdk.event.LoginCancelEvent;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.phone.PhoneLoginFragment;

import account.base.core.login.user.session.UserSession;
import openauth.OpenAuth;

/**
 * The phone page with its other ways in: guest, Douyin and Toutiao. On the bind page an
 * authorization binds the account; elsewhere it logs in.
 */
public class FlowThreeFragment extends PhoneLoginFragment {

    @Override
    protected void onVisitorLogin() {
        showLoading();
        LoginApi.fetchDeviceId(getActivity(), loginStateHelper);
    }

    @Override
    protected void onDouyinLogin() {
        authorize(LoginInfo.LoginType.LOGIN_TYPE_DY);
    }

    @Override
    protected void onToutiaoLogin() {
        authorize(LoginInfo.LoginType.LOGIN_TYPE_TT);
    }

    private void authorize(final LoginInfo.LoginType type) {
        // Loading is shown inside the callback, once a code has come back, and not while the
        // authorization screen is up.
        OpenAuth.authorize(getActivity(), type.getValue(), code -> {
            showLoading();
            if ("action_type_bind".equals(actionType)) {
                loginController.exchangeOpenId(loginStateHelper, type, UserSession.getInstance().getToken(), code);
            } else {
                loginController.fetchAccountToken(loginStateHelper, code, type);
            }
        });
    }

    /** A guest login (LoginCancelEvent, 10) finishes with its user. */
    @Override
    public void handleMsg(Message msg) {
        // The base handling runs first, so the phone page processes every message before the guest
        // case is checked.
        super.handleMsg(msg);
        if (msg.what == 10 && msg.obj instanceof LoginCancelEvent && ((LoginCancelEvent) msg.obj).user != null) {
            finishWithUser(((LoginCancelEvent) msg.obj).user,
                    "action_type_switch".equals(actionType) ? "switch_account" : "login");
        }
    }
}
