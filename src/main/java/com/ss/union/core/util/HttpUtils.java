/*
 * Static network helpers: a connectivity check, appending the SDK's common parameters, and two
 * synchronous posts through the shared HttpClient. post swallows failures and returns null, while
 * request lets IOException reach the caller. Both block the calling thread, so they belong on a
 * background thread such as a NetworkTask's. getNetworkType only tells connected from not
 * connected.
 */
package com.ss.union.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bytedance.applog.a_2;
import com.ss.union.common.config.AppInfo;
import com.ss.union.network.HttpClient;
import com.ss.union.network.NameValuePair;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network state, the SDK's common request parameters and plain posts through HttpClient.
 */
public final class HttpUtils {
    /** Bodies of this type are gzipped on their way out (GzipRequestInterceptor). */
    public static final MediaType GZIP_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public enum CompressType {
        GZIP
    }

    public enum NetworkType {
        NONE, CONNECTED
    }

    private HttpUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active network gives false, and so does a network that exists
        // but is not connected.
        return info != null && info.isConnected();
    }

    /**
     * Adds what the SDK knows of the app (app id, channel) and of the device (device id); empty
     * values are left out.
     */
    public static void putCommonParams(List<NameValuePair> params, boolean withAppInfo, boolean withDeviceInfo) {
        if (withAppInfo) {
            putIfPresent(params, "app_id", AppInfo.getInstance().getAppId());
            putIfPresent(params, "channel", AppInfo.getInstance().getChannel());
        }
        if (withDeviceInfo) {
            // Only the value of a_2.h() is added, under device_id, and only when it is not empty.
            putIfPresent(params, "device_id", a_2.h());
        }
    }

    private static void putIfPresent(List<NameValuePair> params, String name, String value) {
        // Null and empty values are skipped, so the list never carries a name without a value.
        if (!TextUtils.isEmpty(value)) {
            params.add(new NameValuePair(name, value));
        }
    }

    /**
     * Posts data to url and returns the answer's body, or null when the request fails. With
     * CompressType.GZIP the body goes out as GZIP_MEDIA_TYPE, which the client gzips.
     */
    public static String post(String url, byte[] data, CompressType compressType, String contentType) {
        // With GZIP the contentType argument is ignored; otherwise it is parsed as given.
        MediaType type = compressType == CompressType.GZIP ? GZIP_MEDIA_TYPE : MediaType.parse(contentType);
        Request request = new Request.Builder().url(url).post(RequestBody.create(type, data)).build();
        // execute() blocks this thread, and try-with-resources closes the response on every path.
        try (Response response = HttpClient.getInstance().getClient().newCall(request).execute()) {
            // A non-2xx status or a missing body also yields null, so callers cannot tell these
            // cases from a network error.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** NONE when there is no active network or it is not connected. */
    public static NetworkType getNetworkType(Context context) {
        return isNetworkAvailable(context) ? NetworkType.CONNECTED : NetworkType.NONE;
    }

    /**
     * Posts params as a form to url and returns the answer's body.
     *
     * @throws IOException when the request fails, for example on a timeout
     */
    public static String request(String url, List<NameValuePair> params) throws IOException {
        // Unlike post, failures here propagate as IOException instead of becoming null.
        return HttpClient.getInstance().request(url, params);
    }
}
