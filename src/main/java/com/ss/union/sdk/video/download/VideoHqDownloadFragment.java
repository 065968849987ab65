/*
 * Builds a single-video page from the high-quality video's URL; a null video gives no paths and so
 * an empty list.
 */
package com.ss.union.sdk.video.download;

import com.ss.union.core.data.MediaInfo;

/**
 * The video page of flow 16, type 2: shows the high-quality video it is given.
 */
public class VideoHqDownloadFragment extends VideoDownloadFragment {

    public static VideoHqDownloadFragment newInstance(int type, MediaInfo.HqVideo video) {
        return withVideos(new VideoHqDownloadFragment(), video == null ? null : new String[] {video.url}, type);
    }
}
