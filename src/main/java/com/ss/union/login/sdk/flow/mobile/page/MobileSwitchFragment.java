/*
 * Builds the phone page in switch mode; FlowThreeFragment then finishes a guest login with the
 * label switch_account instead of login.
 */
package com.ss.union.login.sdk.flow.mobile.page;

import com.ss.union.login.sdk.navigation.LoginFactory;
import com.ss.union.login.sdk.pay.FlowThreeFragment;

/**
 * The switch page when there is no session: the phone page for switching account.
 */
public class MobileSwitchFragment extends FlowThreeFragment {

    public static MobileSwitchFragment newInstance() {
        return LoginFactory.create(MobileSwitchFragment.class).argument("action_type", "action_type_switch").build();
    }
}
