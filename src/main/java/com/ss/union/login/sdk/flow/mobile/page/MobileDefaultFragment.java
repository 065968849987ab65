/*
 * Builds the phone page in login mode; the action_type argument is what BaseFragment reads into
 * actionType, which steers FlowThreeFragment's authorizations.
 */
package com.ss.union.login.sdk.flow.mobile.page;

import com.ss.union.login.sdk.navigation.LoginFactory;
import com.ss.union.login.sdk.pay.FlowThreeFragment;

/**
 * The default login page: the phone page for logging in.
 */
public class MobileDefaultFragment extends FlowThreeFragment {

    public static MobileDefaultFragment newInstance() {
        return LoginFactory.create(MobileDefaultFragment.class).argument("action_type", "action_type_login").build();
    }
}
