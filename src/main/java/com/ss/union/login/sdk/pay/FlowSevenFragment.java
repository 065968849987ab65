/*
 * Uses the common lg_flow_page layout, with behaviour limited to what BaseFragment gives every
 * page.
 */
package com.ss.union.login.sdk.pay;

/**
 * The page of flow index 7, where the title-bar back of a page with that index leads.
 */
public class FlowSevenFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "lg_flow_page";
    }
}
