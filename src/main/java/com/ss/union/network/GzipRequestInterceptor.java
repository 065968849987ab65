/*
 * Gzip-compresses request bodies whose content type equals HttpUtils.GZIP_MEDIA_TYPE, and adds a
 * Content-Encoding: gzip header. It wraps the original body in one that streams through a
 * GzipSink. Other requests pass through unchanged.
 */
package com.ss.union.network;

import com.ss.union.core.util.HttpUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

final class GzipRequestInterceptor implements Interceptor {
    GzipRequestInterceptor() {
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until the body is written. Returning -1 makes
                // OkHttp send the body without a fixed Content-Length.
                return -1L;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer. Without it the receiver would get
                // a truncated stream.
                gzipSink.close();
            }
        };
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The original method is kept, and only the body and the header change.
        return request.body() != null && request.body().contentType().equals(HttpUtils.GZIP_MEDIA_TYPE) ? chain.proceed(request.newBuilder().header("Content-Encoding", "gzip").method(request.method(), this.gzipBody(request.body())).build()) : chain.proceed(request);
    }
}
