/*
 * Maps login failures to error codes, and codes to string resources looked up by name through
 * ResourceUtils. It also checks for the com.tencent.mm package and builds themed progress dialogs.
 */
package sdk.union.base.core.account.session.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ss.union.base.util.ResourceUtils;
import com.ss.union.core.util.HttpUtils;

import java.io.IOException;

/**
 * Login error codes, their messages, and the loading dialog of the login pages.
 */
public final class WechatUtils {
    private WechatUtils() {
    }

    /**
     * The code for a login that failed with e: -12 for a network failure while the device has no
     * network, else -18.
     */
    public static int getErrorCode(Context context, Throwable e) {
        // All three conditions must hold, so a null context, a failure that is not an IOException,
        // or an IOException while the network is up all give -18.
        if (e instanceof IOException && context != null && !HttpUtils.isNetworkAvailable(context)) {
            return -12;
        }
        return -18;
    }

    /** The string resource that tells the user about errorCode. */
    public static int getErrorMessageRes(int errorCode) {
        // Only -12 and -24 have their own messages; -18 and every other code fall back to
        // game_sdk_login_error_tips.
        String name = errorCode == -12 ? "game_sdk_network_error_tips"
                : errorCode == -24 ? "game_sdk_session_expired_tips" : "game_sdk_login_error_tips";
        return ResourceUtils.getInstance().getResourceId("string", name);
    }

    /** Whether the WeChat app is installed, which pays the cash desk's weixin:// links. */
    public static boolean isWechatInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ProgressDialog createLoadingDialog(Context context, boolean nightMode) {
        // nightMode picks the dark device-default dialog theme; otherwise the light one is used.
        return new ProgressDialog(context, nightMode ? android.R.style.Theme_DeviceDefault_Dialog
                : android.R.style.Theme_DeviceDefault_Light_Dialog);
    }
}
