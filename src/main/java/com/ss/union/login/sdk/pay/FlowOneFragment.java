/*
 * Inflates lg_flow_page and relies entirely on BaseFragment for its close, cancel and other-way
 * views.
 */
package com.ss.union.login.sdk.pay;

/**
 * The page of flow index 1, where the title-bar back of a page with that index leads.
 */
public class FlowOneFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "lg_flow_page";
    }
}
