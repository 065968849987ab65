/*
 * Web page fragment that loads the URL passed in its arguments into the layout's WebView and shows
 * the passed title.
 */
package com.ss.union.login.sdk.pay;

import android.webkit.WebView;

/**
 * Shows the web page of the "extra_url" argument under the "extra_title" title.
 */
public class WebPageFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "lg_web_page";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing argument reads as null.
        titleView.setText(getArguments().getString("extra_title"));
        ((WebView) findView("lg_webview")).loadUrl(getArguments().getString("extra_url"));
    }
}
