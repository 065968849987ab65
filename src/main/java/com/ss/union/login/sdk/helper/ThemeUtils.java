/*
 * Maps a resource id to its night-mode counterpart by looking up a resource of the same type, in
 * the same package, whose name ends in _night.
 */
package com.ss.union.login.sdk.helper;

import android.content.res.Resources;

import com.ss.union.common.config.AppInfo;

/**
 * Picks a resource's night variant: the resource of the same type named with "_night" appended,
 * where there is one.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static int getThemedRes(int resId, boolean nightMode) {
        if (!nightMode || resId == 0) {
            return resId;
        }
        Resources resources = AppInfo.getInstance().getContext().getResources();
        int night = resources.getIdentifier(resources.getResourceEntryName(resId) + "_night",
                resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
        // getIdentifier returns 0 when no such resource exists, so a missing night variant keeps
        // the day resource.
        return night != 0 ? night : resId;
    }
}
