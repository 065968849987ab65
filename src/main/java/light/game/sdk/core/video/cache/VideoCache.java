/*
 * Creates the promotion_video folder in the cache directory, then returns the path for a rec id
 * and URL without creating the file itself.
 */
package light.game.sdk.core.video.cache;

import android.content.Context;

import java.io.File;

/**
 * Where promotion videos are cached: one file per material and video URL in the app's cache folder.
 */
public final class VideoCache {
    private VideoCache() {
    }

    public static File getCacheFile(Context context, String videoUrl, int recId) {
        File dir = new File(context.getCacheDir(), "promotion_video");
        dir.mkdirs();
        // The name is recId, an underscore and the URL's hashCode in unsigned hex, so a hashCode
        // of -1 with recId 7 gives "7_ffffffff".
        return new File(dir, recId + "_" + Integer.toHexString(videoUrl.hashCode()));
    }
}
