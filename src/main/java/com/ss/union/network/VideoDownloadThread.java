/*
 * Downloads cross-promotion videos on a background thread. startDownload starts a new thread for
 * each call. The thread first saves the material list to the database store, then downloads each
 * material's video into its cache file, one at a time. Files already recorded as downloaded are
 * skipped. Each success is marked in the store, and start and finish events are tracked.
 */
package com.ss.union.network;

import android.content.Context;
import android.util.Log;

import okio.BufferedSource;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.ss.union.common.config.AppInfo;
import com.ss.union.eventlog.DbStore;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.promotion.PromotionMaterial;

import light.game.sdk.core.data.db.DbStoreProvider;
import light.game.sdk.core.log.LightLog;
import light.game.sdk.core.video.cache.VideoCache;

public class VideoDownloadThread extends Thread {

    private final List<PromotionMaterial> materials;

    /**
     * Fetched once in the constructor, on the thread that calls startDownload.
     */
    private DbStore downloadStore;

    VideoDownloadThread(List<PromotionMaterial> materials) {
        super("DownloadThread");
        this.materials = materials;
        Context context = AppInfo.getInstance().getContext();
        this.downloadStore = DbStoreProvider.get(context);
    }

    /**
     * A cached file is reused only when the store reports a count above 0. For example, if the
     * file exists but the count is 0, the file is deleted and downloaded again. The start event is
     * tracked even when the download is skipped.
     */
    private void downloadVideo(String videoUrl, int recId) {
        LightLog.log("LightGameLog", "handleVideoDownload(): start download; rec_id" + recId);
        EventTracker.track("cross_promotion", "material_download_start", null);
        File videoCacheFile = VideoCache.getCacheFile(AppInfo.getInstance().getContext(), videoUrl, recId);
        if (videoCacheFile != null && videoCacheFile.exists()) {
            int count = this.downloadStore.queryVideoDownload(recId);
            LightLog.log("LightGameLog", "handleVideoDownload(): query video download ; rec_id" + recId + " count =" + count);
            if (count > 0) {
                return;
            } else {
                videoCacheFile.delete();
            }
        }
        // 开始下载
        OkHttpClient okHttpClient = HttpClient.getInstance().getClient();

        Request request = new Request.Builder().url(videoUrl).build();
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            // The source is assigned before the status check, so the finally block also closes it
            // when an error status is thrown.
            source = response.body().source();
            if (!response.isSuccessful()) {
                throw new IOException("video download failed: " + response.code());
            }

            // The file is opened for writing only after a successful response, so a failed request
            // leaves any existing file alone.
            sink = Okio.buffer(Okio.sink(videoCacheFile));
            sink.writeAll(source);
        } catch (IOException ex) {

            // On failure, an error status included, the download status is not updated and no
            // finish event is tracked.
            LightLog.log("LightGameLog", "handleVideoDownload() exception:" + Log.getStackTraceString(ex));
            return;

        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (source != null) {
                try {
                    source.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        LightLog.log("LightGameLog", "handleVideoDownload(): download suc, rec_id=" + recId + " file =" + videoCacheFile.getName());

        // Reached only after the whole body was written. It records the download as done, along
        // with the file's absolute path.
        int result = this.downloadStore.updateDownloadStatus(recId, true, videoCacheFile.getAbsolutePath());
        LightLog.log("LightGameLog", "updateDownloadStatus(): the number of rows affected is " + result);
        EventTracker.track("cross_promotion", "material_download_finish", null);
    }

    public static void startDownload(List<PromotionMaterial> materials) {
        new VideoDownloadThread(materials).start();
    }

    @Override
    public void run() {
        LightLog.log("LightGameLog", "run() : video download thread  start; current thread " + Thread.currentThread().getName());
        // An empty list saves nothing and downloads nothing.
        if (materials.isEmpty()) {
            return;
        }

        if (downloadStore != null) {
            downloadStore.saveMaterials(materials);
        }

        // The downloads run one after another. An IOException in one is caught inside
        // downloadVideo, so the rest still proceed.
        for (PromotionMaterial material : materials) {
            downloadVideo(material.getVideoUrl(), material.getRecId());
        }

        LightLog.log("LightGameLog", "run() : video download thread  end; current thread " + Thread.currentThread().getName());
    }


}
