/*
 * Builds the phone page in bind mode: with action_type_bind, FlowThreeFragment trades a Douyin or
 * Toutiao code through exchangeOpenId, together with the session token.
 */
package com.ss.union.login.sdk.flow.mobile.page;

import com.ss.union.login.sdk.navigation.LoginFactory;
import com.ss.union.login.sdk.pay.FlowThreeFragment;

/**
 * The bind page: the phone page that binds the guest account to a phone, Douyin or Toutiao.
 */
public class MobileSecondaryFragment extends FlowThreeFragment {

    public static MobileSecondaryFragment newInstance() {
        return LoginFactory.create(MobileSecondaryFragment.class).argument("action_type", "action_type_bind").build();
    }
}
