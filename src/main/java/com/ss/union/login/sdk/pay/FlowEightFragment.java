/*
 * Shows the shared lg_flow_page layout with only BaseFragment's close, cancel and other-way
 * handling.
 */
package com.ss.union.login.sdk.pay;

/**
 * The page of flow index 8, where the title-bar back of a page with that index leads.
 */
public class FlowEightFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "lg_flow_page";
    }
}
