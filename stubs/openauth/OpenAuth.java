/*
 * The code is platform, a dash and a random UUID; activity is ignored.
 */
package openauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Douyin and Toutiao authorization SDKs (sign-in services that can't be had
 * here): authorize hands back an authorization code, as if the person had agreed, which the SDK
 * trades for the account at its login server.
 */
public final class OpenAuth {

    /** Gets the authorization code on the main thread. */
    public interface Callback {
        void onCode(String code);
    }

    private OpenAuth() {
    }

    public static void authorize(Activity activity, String platform, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCode(platform + "-" + UUID.randomUUID()));
    }
}
