/*
 * Builds the page from an array of downloaded video paths, which may be null or hold several.
 */
package com.ss.union.sdk.video.download;

/**
 * The video page of flow 16, type 3: shows each of the downloaded videos it is given.
 */
public class VideoPreDownloadFragment extends VideoDownloadFragment {

    public static VideoPreDownloadFragment newInstance(String[] paths, int type) {
        return withVideos(new VideoPreDownloadFragment(), paths, type);
    }
}
