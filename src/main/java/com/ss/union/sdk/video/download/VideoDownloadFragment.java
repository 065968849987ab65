/*
 * Video page that reads a list of paths and a type from its arguments. For each path, it inflates
 * a VideoView with its own playback controls into the page's list. The subclasses differ only in
 * how they build that list before calling withVideos.
 */
package com.ss.union.sdk.video.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ss.union.base.util.ResourceUtils;
import com.ss.union.login.sdk.pay.BaseFragment;

/**
 * The video page of flow 16, type 1: shows the video at the path it is given, with playback
 * controls. The pages of types 2 and 3 show theirs the same way.
 */
public class VideoDownloadFragment extends BaseFragment {

    public static VideoDownloadFragment newInstance(String path, int type) {
        return withVideos(new VideoDownloadFragment(), new String[] {path}, type);
    }

    /** Hands fragment the videos it shows (paths or URLs) and the video type. */
    static <T extends VideoDownloadFragment> T withVideos(T fragment, String[] paths, int type) {
        Bundle args = new Bundle();
        args.putStringArray("paths", paths);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_video_fragment";
    }

    @Override
    protected void initViews() {
        bindView("title").setTextByName("lg_video_title");
        String[] paths = getArguments().getStringArray("paths");
        ViewGroup list = (ViewGroup) findView("lg_video_list");
        // The paths != null check lets a page built with null paths show an empty list.
        for (int i = 0; paths != null && i < paths.length; i++) {
            // Inflated without attaching and then added explicitly; the item layout's root must be
            // a VideoView for the cast to hold.
            VideoView video = (VideoView) LayoutInflater.from(getActivity())
                    .inflate(ResourceUtils.getInstance().getLayoutId("lg_video_item"), list, false);
            video.setMediaController(new MediaController(getActivity()));
            video.setVideoPath(paths[i]);
            list.addView(video);
        }
    }
}
