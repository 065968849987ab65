/*
 * Verify page whose layout is lg_fragment_verify. The title comes from a string resource, and the
 * body text from a resource named after the type argument.
 */
package com.ss.union.login.sdk.pay;

/**
 * The verify page (flow 18): tells the player why play has stopped. Its "type" argument picks the
 * text: 201 verified adult, 202 verified minor, 203 and 204 not verified (adult and not, as the
 * stored anti-addiction info says).
 */
public class VerifyFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "lg_fragment_verify";
    }

    @Override
    protected void initViews() {
        if (titleView != null) {
            titleView.setText(getStringByName("lg_verify_title"));
        }
        // The type goes straight into the resource name, so 202 gives lg_verify_content_202. With
        // no type argument, getInt returns 0 and the name becomes lg_verify_content_0.
        bindView("lg_tv_verify_content").setTextByName("lg_verify_content_" + getArguments().getInt("type"));
    }
}
