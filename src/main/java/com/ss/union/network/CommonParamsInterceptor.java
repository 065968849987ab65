/*
 * Appends the common request parameters from HttpUtils.putCommonParams to form and multipart
 * request bodies. It rebuilds the body and re-sends the request as a POST. Requests with any other
 * body or no body, or when the common list comes back empty, go on unchanged.
 */
package com.ss.union.network;

import com.ss.union.core.util.HttpUtils;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonParamsInterceptor implements Interceptor {
    public CommonParamsInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // A null body fails both instanceof checks, so the request passes through untouched.
        boolean isFormBody = body instanceof FormBody;
        List<NameValuePair> params;
        Request.Builder builder;
        RequestBody newBody;

        if (isFormBody) {
            List<NameValuePair> commonParams = new ArrayList<>();
            HttpUtils.putCommonParams(commonParams, true, true);
            if (commonParams.isEmpty()) {
                return chain.proceed(request);
            }

            FormBody formBody = (FormBody) body;
            params = new ArrayList<>();

            // The original fields are copied first, so the common parameters follow them.
            // Duplicates are not removed, so a name present in both lists appears twice in the new
            // body.
            for (int i = 0; i < formBody.size(); ++i) {
                params.add(new NameValuePair(formBody.name(i), formBody.value(i)));
            }

            params.addAll(commonParams);
            builder = request.newBuilder();
            newBody = HttpClient.buildFormBody(params);
        } else {
            if (!(body instanceof MultipartBody)) {
                return chain.proceed(request);
            }

            List<NameValuePair> commonParams = new ArrayList<>();
            HttpUtils.putCommonParams(commonParams, true, true);
            if (commonParams.isEmpty()) {
                return chain.proceed(request);
            }

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            MultipartBody multipartBody = (MultipartBody) body;
            // The rebuilt body is always multipart/form-data, whatever type the original multipart
            // body had.
            multipartBuilder.setType(MultipartBody.FORM);

            for (int i = 0; i < multipartBody.size(); ++i) {
                multipartBuilder.addPart(multipartBody.part(i));
            }

            for (NameValuePair pair : commonParams) {
                multipartBuilder.addFormDataPart(pair.getName(), pair.getValue());
            }

            builder = request.newBuilder();
            newBody = multipartBuilder.build();
        }

        // post() makes the forwarded request a POST regardless of the original method.
        request = builder.post(newBody).build();
        return chain.proceed(request);
    }
}
