package com.ss.union.login.sdk.pay;

/**
 * The switch page when there is a session; its action type comes in the arguments.
 */
public class SwitchAccountFragment extends FlowThreeFragment {
}
