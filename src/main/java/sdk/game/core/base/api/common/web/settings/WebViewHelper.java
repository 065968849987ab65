/*
 * with() hands out a new helper on each call, so a flag set on one helper does not carry to the
 * next. setEnabled returns the same helper, so it can be chained before apply.
 */
package sdk.game.core.base.api.common.web.settings;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the SDK's plain web page settings to a WebView: with setEnabled(true) the page may run
 * its scripts and keep its DOM storage, as web cash desks need.
 */
public final class WebViewHelper {
    /**
     * Starts false, so calling apply without setEnabled(true) turns scripts and DOM storage off.
     */
    private boolean enabled;

    private WebViewHelper() {
    }

    public static WebViewHelper with(Context context) {
        return new WebViewHelper();
    }

    public WebViewHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Both settings follow the one flag and are written either way, so apply can also switch
        // them off on a reused WebView.
        settings.setJavaScriptEnabled(enabled);
        settings.setDomStorageEnabled(enabled);
    }
}
