/*
 * Drives MobileActivity as the web cash desk. setUp starts a plain host activity, calls
 * launchCashDesk for order o1, and builds the intent that was started into a MobileActivity whose
 * WebView is kept for the tests. Tests feed URLs and load errors straight into the WebView's
 * client, then check the result the activity finishes with. assertFinished expects result_code
 * "result_pay" with an error_code: 0 with RESULT_OK when paid, 104 when cancelled, and 102 when an
 * Alipay payment fails. WeChat pay decides only after a pause and resume, using the order state
 * set on the backend, while Alipay answers through PayTask's next result.
 */
package com.ss.union.login.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ss.union.gamesdk.R;
import com.ss.union.login.sdk.activity.MobileActivity;

import backend.StandInBackend;
import backend.TestBackend;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Flow 19: the web cash desk, from MobileActivity.launchCashDesk. */
@RunWith(RobolectricTestRunner.class)
public class CashDeskTest {
    /**
     * The order id in this URL matches the "o1" passed to launchCashDesk and the id
     * backend.setPaid marks.
     */
    private static final String URL = "https://pay.example.com/desk?order=o1";
    /**
     * A URL on the Alipay cashier host, which the client is expected to intercept instead of
     * loading.
     */
    private static final String ALIPAY = "https://mclient.alipay.com/cashier?order=o1";
    private StandInBackend backend;
    private ActivityController<MobileActivity> controller;
    private MobileActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // A started host activity is needed so that its shadow records the intent launchCashDesk
        // starts, which buildActivity then turns into the MobileActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MobileActivity.launchCashDesk(host, URL, "o1", "example.com");
        controller = Robolectric.buildActivity(MobileActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.ss_webview);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private WebViewClient client() {
        // Reads back the client the activity installed on the WebView, so tests can call its
        // callbacks directly without real page loads.
        return shadowOf(webView).getWebViewClient();
    }

    /** Waits up to 10 s for the activity to finish, then checks its result. */
    private void assertFinished(int resultCode, int errorCode) throws InterruptedException {
        // Each round idles before it sleeps, so work that is already posted completes without
        // waiting. The loop gives up after 1000 rounds of 10 ms, and the assertion below then
        // fails.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        // The default of -1 means a missing error_code fails the check instead of passing as 0.
        assertEquals(errorCode, shadowOf(activity).getResultIntent().getIntExtra("error_code", -1));
        assertEquals("result_pay", shadowOf(activity).getResultIntent().getStringExtra("result_code"));
    }

    @Test
    public void loadsTheGivenUrlWithItsTitle() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("收银台", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The cash desk layout has no close icon, so the lookup returns null.
        assertNull(activity.findViewById(R.id.lg_iv_close));
        // MIXED_CONTENT_NEVER_ALLOW stops an https page from loading http subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void backCancels() throws Exception {
        activity.onBackPressed();
        assertFinished(Activity.RESULT_CANCELED, 104);
    }

    @Test
    public void wechatPayUnpaidOrderCancelsAfterResume() throws Exception {
        // A true return tells the WebView that the client handled the weixin: URL, so the WebView
        // does not try to load it.
        assertTrue(client().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        // The pause and resume pair marks the return to the desk. On resume the backend's order
        // state decides the result, and an unpaid order cancels with 104.
        controller.pause().resume();
        assertFinished(Activity.RESULT_CANCELED, 104);
    }

    @Test
    public void wechatPayPaidOrderSucceedsAfterResume() throws Exception {
        // Marking o1 as paid makes the same resume end in RESULT_OK with error code 0.
        backend.setPaid("o1");
        client().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        controller.pause().resume();
        assertFinished(Activity.RESULT_OK, 0);
    }

    @Test
    public void alipayCancelledCancels() throws Exception {
        // No PayTask result is set in this test, and the Alipay answer is expected to end in a
        // cancel with 104.
        assertTrue(client().shouldOverrideUrlLoading(webView, ALIPAY));
        assertFinished(Activity.RESULT_CANCELED, 104);
    }

    @Test
    public void alipayPaidSucceeds() throws Exception {
        // With "9000" as the next PayTask result, the payment is expected to succeed. The next
        // test uses "4000" and expects failure code 102.
        PayTask.setNextResult("9000");
        client().shouldOverrideUrlLoading(webView, ALIPAY);
        assertFinished(Activity.RESULT_OK, 0);
    }

    @Test
    public void alipayFailureFailsWith102() throws Exception {
        PayTask.setNextResult("4000");
        client().shouldOverrideUrlLoading(webView, ALIPAY);
        assertFinished(Activity.RESULT_CANCELED, 102);
    }

    @Test
    public void loadErrorShowsReloadAndReloadHidesIt() {
        View failed = activity.findViewById(R.id.ll_loading_fail);
        // WebResourceRequest is an interface, so a dynamic proxy implements it: getUrl returns the
        // desk URL and every other method answers true, as its boolean getters such as
        // isForMainFrame expect.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(URL) : true);
        // A host-lookup failure on the desk URL should hide the WebView and show the
        // ll_loading_fail panel in its place.
        client().onReceivedError(webView, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        });
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // The click reloads the WebView exactly once. The panel and the WebView switch back only
        // when onPageFinished is called, not on the click itself.
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client().onPageFinished(webView, URL);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
