/*
 * Tests the event log against StandInBackend. Tracked events stay stored until a FlushMessage
 * posted to EventLog has the reaper upload them to /service/app_log with a header, and a
 * BatchMessage goes to /service/app_log_batch. The backend queues each upload as "path json",
 * which nextUpload splits apart. Other tests cover offline flushes, the reaper's interrupt and
 * shutdown, and promotion video downloads recorded in DbStore.
 */
package com.ss.union.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.StandInBackend;
import backend.TestBackend;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.promotion.PromotionMaterial;

import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import light.game.sdk.core.data.db.DbStoreProvider;
import light.game.sdk.core.video.cache.VideoCache;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        EventLog.reaper.shutdown();
        backend.stop();
    }

    private JSONObject nextUpload(String path) throws Exception {
        // Waits up to ten seconds; a null result means nothing was uploaded, which fails the
        // assertion.
        String upload = backend.uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        // The path is checked on the text up to the space, with the whole upload as the failure
        // message.
        assertTrue(upload, upload.startsWith(path + " "));
        return new JSONObject(upload.substring(path.length() + 1));
    }

    private static void awaitWaiting(Thread reaper) throws InterruptedException {
        // Returns only once the interrupt flag is clear and the thread waits, so after an
        // interrupt it returns only when the reaper has handled it and waits again.
        while (reaper.isInterrupted() || reaper.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
    }

    /**
     * A one-event batch whose event is {"tag": tag}.
     */
    private static BatchMessage batch(String tag) throws Exception {
        BatchMessage message = new BatchMessage();
        message.batch = new EventBatch();
        message.batch.events = new JSONArray().put(new JSONObject().put("tag", tag));
        return message;
    }

    @Test
    public void flushUploadsTrackedEventsWithHeaderUnlessHandledOrEmpty() throws Exception {
        EventTracker.track("Light_GAME", "login_success", "GUEST", "manual");
        FlushMessage handled = new FlushMessage();
        handled.handled = true;
        // A flush already marked handled is skipped, so login_success stays stored for the later
        // flush.
        EventLog.post(handled);
        // 6001 arrives as the second element of the event's extra array.
        EventTracker.onEvent("Light_GAME", "pay_result", "client_pay_result", "fail", 6001);
        // oaid and the lgsdk_header entry are set before the flush, and the test expects both in
        // the upload's header.
        EventLog.updateOaid("oaid-1");
        a_2.a(Collections.singletonMap("lgsdk_header", new JSONObject().put("is_adult", 1)));
        EventLog.post(new FlushMessage());
        EventLog.post(new FlushMessage());
        EventLog.post(batch("b"));

        JSONObject upload = nextUpload("/service/app_log");
        JSONObject header = upload.getJSONObject("header");
        // bd_did and install_id must equal what a_2.h() and a_2.j() return.
        assertEquals(a_2.h(), header.getString("bd_did"));
        assertEquals(a_2.j(), header.getString("install_id"));
        assertEquals("oaid-1", header.getString("oaid"));
        assertEquals(1, header.getJSONObject("lgsdk_header").getInt("is_adult"));
        JSONArray events = upload.getJSONArray("event");
        assertEquals(2, events.length());
        assertEquals("login_success", events.getJSONObject(0).getString("tag"));
        assertEquals(6001, events.getJSONObject(1).getJSONArray("extra").getInt(1));
        // Neither the handled flush nor the flush of the emptied store sent anything.
        JSONObject batch = nextUpload("/service/app_log_batch");
        assertEquals("b", batch.getJSONArray("event").getJSONObject(0).getString("tag"));
        assertEquals(a_2.h(), batch.getJSONObject("header").getString("bd_did"));
    }

    @Test
    public void offlineFlushSendsNothingAndKeepsTheEvents() throws Exception {
        EventTracker.track("cross_promotion", "material_get", null);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the device looks offline; the saved info is put back below.
        shadowOf(manager).setActiveNetworkInfo(null);
        EventLog.post(new FlushMessage());
        EventLog.post(batch("offline"));
        // Gives the reaper half a second; the non-blocking poll must then find nothing.
        Thread.sleep(500);
        assertNull(backend.uploads.poll());

        shadowOf(manager).setActiveNetworkInfo(online);
        EventLog.post(new FlushMessage());
        // The first upload after going online carries the event tracked before the offline flush,
        // so that event was kept.
        assertEquals("material_get", nextUpload("/service/app_log").getJSONArray("event").getJSONObject(0).getString("tag"));
    }

    @Test
    public void onlyShutdownEndsTheReaper() throws Exception {
        EventReaper reaper = EventLog.reaper;
        // Interrupted while it waits for a message; the batch comes once it waits again.
        awaitWaiting(reaper);
        reaper.interrupt();
        awaitWaiting(reaper);
        EventLog.post(batch("after interrupt"));
        nextUpload("/service/app_log_batch");
        assertTrue(reaper.isAlive());

        reaper.shutdown();
        // join waits at most five seconds, so a reaper that ignored shutdown fails the assertion
        // instead of hanging the test.
        reaper.join(5000);
        assertFalse(reaper.isAlive());
    }

    @Test
    public void parseMaterialsDownloadsEachVideoOnceAndNothingFromAMalformedFeedOrAFailedAnswer() throws Exception {
        MockWebServer videos = new MockWebServer();
        videos.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every video path answers with "video " plus the path, except /v4, which gets a
                // 404.
                return request.getPath().equals("/v4") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("video " + request.getPath());
            }
        });
        videos.start(InetAddress.getByName("127.0.0.1"), 0);
        String one = material(videos, 1);
        String two = material(videos, 2);
        // The bare 5 makes the feed malformed, so material 9 is never downloaded.
        PromotionMaterial.parseMaterials(feed(material(videos, 9) + ", 5"));
        PromotionMaterial.parseMaterials(feed(one + "," + two));
        awaitDownload(1);
        awaitDownload(2);
        assertEquals("video /v2", new String(Files.readAllBytes(
                VideoCache.getCacheFile(app, videos.url("/v2").toString(), 2).toPath()), "UTF-8"));

        // Repeats 1 and 2 and adds a failing 4 and a good 3. Four requests in all means 1 and 2
        // were not fetched again and 9 never was.
        PromotionMaterial.parseMaterials(feed(one + "," + two + "," + material(videos, 4) + "," + material(videos, 3)));
        awaitDownload(3);
        assertEquals(4, videos.getRequestCount());
        assertEquals(0, DbStoreProvider.get(app).queryVideoDownload(9));
        // The 404 for /v4 leaves its record at 0.
        assertEquals(0, DbStoreProvider.get(app).queryVideoDownload(4));
        videos.shutdown();
    }

    private static String material(MockWebServer videos, int recId) {
        return "{\"rec_id\":" + recId + ",\"title\":\"Game " + recId + "\",\"video_url\":\"" + videos.url("/v" + recId) + "\"}";
    }

    private static String feed(String recommendations) {
        return "{\"data\":{\"button_text\":\"Play\",\"recommendations\":[" + recommendations + "]}}";
    }

    private void awaitDownload(int recId) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then requires the record to be
        // exactly 1.
        for (int i = 0; i < 100 && DbStoreProvider.get(app).queryVideoDownload(recId) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, DbStoreProvider.get(app).queryVideoDownload(recId));
    }
}
