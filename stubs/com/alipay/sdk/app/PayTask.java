/*
 * nextResult is static and shared by all instances; the callback runs before payInterceptorWithUrl
 * returns true.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service that is not rebuilt here). It takes over
 * the pages of alipay.com and answers unpaid: "6001", cancelled by the user. Only a test's own call
 * of setNextResult gives another answer, for the next pay alone.
 */
public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String nextResult = UNPAID;

    public PayTask(Activity activity) {
    }

    /** The result status that the next pay answers, for example "9000" (paid). */
    public static void setNextResult(String resultStatus) {
        nextResult = resultStatus;
    }

    /**
     * Returns whether url is an Alipay page that this task pays; if so, callback gets the result.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        String result = nextResult;
        nextResult = UNPAID;
        callback.onPayResult(new H5PayResultModel(result));
        return true;
    }
}
