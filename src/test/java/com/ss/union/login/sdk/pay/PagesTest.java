/*
 * Checks the pages MobileActivity shows for announcements and for videos, by building activities
 * from intents and inspecting the fragment in R.id.fragment_container. Announcements are launched
 * through launchAnnounces from a host activity. A later intent with flow_type 13 and a new
 * announces list must replace what is shown. Video pages are chosen by the "type" extra of a
 * flow_type 16 intent, and both MobileActivity and VideoPreviewActivity must map each type to the
 * same fragment, showing one VideoView per path in order. An unknown type leaves the container
 * empty.
 */
package com.ss.union.login.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ss.union.core.data.MediaInfo;
import com.ss.union.gamesdk.R;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.activity.VideoPreviewActivity;
import com.ss.union.login.sdk.model.Announcement;
import com.ss.union.sdk.video.download.VideoDownloadFragment;
import com.ss.union.sdk.video.download.VideoHqDownloadFragment;
import com.ss.union.sdk.video.download.VideoPreDownloadFragment;

import backend.StandInBackend;
import backend.TestBackend;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Flow 13 (announcements) and flow 16 (video pages). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Checks that activity's page lists the announcements given. */
    private static void assertAnnounces(FragmentActivity activity, ArrayList<Announcement> given) {
        // Idling first lets fragment transactions posted by onCreate or onNewIntent run before the
        // page is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up again on every call, so after a new intent this reads whatever
        // fragment the container now holds.
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ViewGroup shown = page.findViewById(R.id.lg_announce_list);
        // Each announcement must give exactly one row in lg_announce_list, so an extra header or
        // stale rows from the previous list fail here.
        assertEquals(given.size(), shown.getChildCount());
        for (int i = 0; i < given.size(); i++) {
            assertEquals(given.get(i).title, text(shown.getChildAt(i), R.id.lg_announce_item_title));
            assertEquals(given.get(i).content, text(shown.getChildAt(i), R.id.lg_announce_item_content));
        }
    }

    @Test
    public void announcementsShowEachGivenAlsoThroughANewIntent() {
        ArrayList<Announcement> given = new ArrayList<>(Arrays.asList(
                new Announcement("停服维护", "今晚 2 点到 4 点停服"), new Announcement("周末活动", "双倍经验")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes 13 as the flow type, the same value the later intent sets by hand.
        MobileActivity.launchAnnounces(host, 13, given);
        ActivityController<MobileActivity> controller =
                Robolectric.buildActivity(MobileActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertAnnounces(controller.get(), given);

        ArrayList<Announcement> later = new ArrayList<>(Arrays.asList(new Announcement("新版本", "已上线")));
        // newIntent delivers the intent to the running activity through onNewIntent instead of
        // creating a new one. The page must then list only the later announcement.
        controller.newIntent(new Intent().putExtra("flow_type", 13).putExtra("announces", later));
        assertAnnounces(controller.get(), later);
    }

    private static Intent video(int type) {
        // Every video intent carries flow_type 16 and its type, and each caller adds the payload
        // extra that type reads: "path", "hq_video" or "paths".
        return new Intent().putExtra("flow_type", 16).putExtra("type", type);
    }

    /** Starts host with intent; checks that it shows page (or none) with the videos at paths. */
    private void assertPage(Class<? extends FragmentActivity> host, Intent intent, Class<?> page, String... paths) {
        // setClass changes the given intent in place, so each call passes a freshly built intent
        // from video() rather than reusing one across both hosts.
        FragmentActivity activity = Robolectric.buildActivity(host, intent.setClass(app, host)).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A null page means the intent must leave fragment_container empty, and the view checks
        // are skipped.
        if (page == null) {
            assertNull(shown);
            return;
        }
        assertEquals(page, shown.getClass());
        ViewGroup videos = activity.findViewById(R.id.lg_video_list);
        assertEquals(paths.length, videos.getChildCount());
        for (int i = 0; i < paths.length; i++) {
            // Paths are compared in order through the VideoView shadow, which records the path or
            // URL each view was given.
            assertEquals(paths[i], shadowOf((VideoView) videos.getChildAt(i)).getVideoPath());
        }
    }

    @Test
    public void videoTypesShowTheirPageInBothActivities() {
        for (Class<? extends FragmentActivity> host : Arrays.asList(MobileActivity.class, VideoPreviewActivity.class)) {
            // Type 1 shows a single local file from "path", type 2 shows the URL of the HqVideo,
            // and type 3 shows one view per entry of "paths".
            assertPage(host, video(1).putExtra("path", "/cache/a.mp4"), VideoDownloadFragment.class, "/cache/a.mp4");
            assertPage(host, video(2).putExtra("hq_video", new MediaInfo.HqVideo("https://cdn.example.com/hq.mp4")),
                    VideoHqDownloadFragment.class, "https://cdn.example.com/hq.mp4");
            assertPage(host, video(3).putExtra("paths", new String[] {"/cache/b.mp4", "/cache/c.mp4"}),
                    VideoPreDownloadFragment.class, "/cache/b.mp4", "/cache/c.mp4");
            // Type 7 has no page, in either activity.
            assertPage(host, video(7), null);
        }
    }
}
