/*
 * Builds one HTTP request from a method, a url and a copied parameter map that always holds the
 * offset, then reads the answer into a PageState. GET puts the parameters in the URL query; any
 * other method sends them as a URL-encoded form body.
 */
package com.ss.android.player.transport.data.task.request;

import android.os.Handler;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.core.net.ApiRequest;
import com.ss.android.player.transport.data.entity.PageState;
import com.ss.android.player.transport.data.task.message.ShelfItemMessage;
import com.ss.android.player.transport.env.AppEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends params and the offset with method (as the query of a GET, else as a form), reads the
 * answer into a PageState and posts it as message 14.
 */
public class ParamsRequest extends ApiRequest {
    private final String method;
    /**
     * HashMap order is unspecified, so the parameters are sent in no fixed order.
     */
    private final Map<String, String> params = new HashMap<>();

    public ParamsRequest(AppEnvironment appEnvironment, String key, Handler handler, String method, String url, int offset, Map<String, String> params) {
        super(key, url, handler);
        this.method = method;
        if (params != null) {
            this.params.putAll(params);
        }
        // Put after the caller's params, so it overrides theirs: params {q=a, offset=5} with
        // offset 10 sends offset=10.
        this.params.put("offset", String.valueOf(offset));
    }

    @Override
    public void run(OkHttpClient client) {
        // The method is compared ignoring case, so "get" also builds a query.
        boolean query = "GET".equalsIgnoreCase(method);
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query) {
                target.addQueryParameter(param.getKey(), param.getValue());
            } else {
                form.add(param.getKey(), param.getValue());
            }
        }
        // A GET must have no body, so the form is passed only for other methods.
        Request request = new Request.Builder().url(target.build()).method(method, query ? null : form.build()).build();
        PageState pageState = new PageState();
        ApiError error = call(client, request, pageState);
        post(14, new ShelfItemMessage(key, (error == null) ? pageState : null, error));
    }
}
