package com.ss.union.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.bytedance.applog.a_2;
import com.ss.union.core.util.HttpUtils;
import com.ss.union.sdk.GameSdk;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own server, which tearDown
     * shuts down.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Bundle settings = new Bundle();
        settings.putString("app_id", "1234");
        settings.putString("channel", "test");
        GameSdk.init(RuntimeEnvironment.getApplication(), settings);
        // Port 0 lets the system choose a free port, and server.url builds every request URL from
        // it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void formRequestGetsCommonParamsAfterItsOwn() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The caller already sends app_id "own". That field is kept, and the common app_id is
        // appended after it, so the body carries both.
        String answer = HttpClient.getInstance().request(server.url("/form").toString(),
                Arrays.asList(new NameValuePair("app_id", "own"), new NameValuePair("k", "v")));
        assertEquals("ok", answer);
        // The expected order is the caller's fields, then app_id, channel and device_id, with
        // device_id being whatever a_2.h() returns.
        assertEquals("app_id=own&k=v&app_id=1234&channel=test&device_id=" + a_2.h(),
                server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void multipartRequestGetsCommonParamsAsParts() throws Exception {
        server.enqueue(new MockResponse());
        // The multipart call goes straight through getClient(), not HttpClient.request, so any
        // extra part must come from the client itself.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "a.txt", RequestBody.create(MediaType.parse("text/plain"), "abc")).build();
        HttpClient.getInstance().getClient().newCall(new Request.Builder().url(server.url("/m")).post(body).build())
                .execute().close();
        RecordedRequest request = server.takeRequest();
        String sent = request.getBody().readUtf8();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The file part must come before the app_id part. Content-Length 4 is the byte length of
        // "1234", and the CRLF separators are those of the multipart format.
        assertTrue(sent.indexOf("filename=\"a.txt\"") < sent.indexOf("name=\"app_id\"\r\nContent-Length: 4\r\n\r\n1234"));
        assertTrue(sent.contains("name=\"device_id\""));
    }

    @Test
    public void gzipTypeIsCompressedOtherTypesAreNot() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        String url = server.url("/events").toString();
        // The GZIP type is expected to add Content-Encoding gzip and compress the JSON bytes; the
        // reply body comes back as the return value.
        assertEquals("{}", HttpUtils.post(url, "{\"a\":1}".getBytes("UTF-8"), HttpUtils.CompressType.GZIP, "application/json; charset=utf-8"));
        RecordedRequest zipped = server.takeRequest();
        assertEquals("gzip", zipped.getHeader("Content-Encoding"));
        Buffer plain = new Buffer();
        // GzipSource inflates the recorded body, and one read with Long.MAX_VALUE takes this short
        // body in full.
        new GzipSource(zipped.getBody()).read(plain, Long.MAX_VALUE);
        assertEquals("{\"a\":1}", plain.readUtf8());

        HttpClient.getInstance().getClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/plain"), "as sent")).build()).execute().close();
        RecordedRequest other = server.takeRequest();
        // A text/plain body sent outside HttpUtils gets no Content-Encoding and arrives byte for
        // byte.
        assertNull(other.getHeader("Content-Encoding"));
        assertEquals("as sent", other.getBody().readUtf8());
    }
}
