/*
 * Shared OkHttp client with a blocking form POST helper. request() builds a form body from the
 * parameter list and sends it through the client's interceptors. It returns the body text, or
 * throws on an unsuccessful status.
 */
package com.ss.union.network;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's one OkHttp client: every request gets the common parameters, and bodies of
 * HttpUtils.GZIP_MEDIA_TYPE go out gzipped.
 */
public class HttpClient {
    /**
     * Created when the class loads, so every caller shares one client and one interceptor chain.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client;

    private HttpClient() {
        // Interceptors run in the order added: common parameters first, then gzip.
        client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new GzipRequestInterceptor())
                .build();
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static FormBody buildFormBody(List<NameValuePair> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair pair : params) {
            // Null values are left out rather than sent empty, so [(a,1),(b,null)] becomes a=1.
            if (pair.getValue() != null) {
                builder.add(pair.getName(), pair.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Posts params as a form to url and returns the answer's body.
     *
     * @throws IOException when the request fails or the server answers with an error status
     */
    public String request(String url, List<NameValuePair> params) throws IOException {
        Request request = new Request.Builder().url(url).post(buildFormBody(params)).build();
        // execute() blocks the calling thread. Try-with-resources closes the response once the
        // body has been read.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new NetworkException(response.code(), response.message());
            }
            return response.body().string();
        }
    }
}
