/*
 * Resolves resource ids by name against the context AppInfo holds, so AppInfo.init must have run
 * first.
 */
package com.ss.union.base.util;

import android.content.Context;

import com.ss.union.common.config.AppInfo;

/**
 * Looks resources up by type and name in the host's package.
 */
public final class ResourceUtils {
    private static final ResourceUtils INSTANCE = new ResourceUtils();

    private ResourceUtils() {
    }

    public static ResourceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The id of the resource name of type (for example "string", "layout"), or 0 if there is none.
     */
    public int getResourceId(String type, String name) {
        Context context = AppInfo.getInstance().getContext();
        // getIdentifier searches the context's package, which is the host's, and returns 0 when
        // nothing matches, so callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * getId and getIdentifier both return exactly what getResourceId returns.
     */
    public int getId(String type, String name) {
        return getResourceId(type, name);
    }

    public int getIdentifier(String type, String name) {
        return getResourceId(type, name);
    }

    public int getLayoutId(String name) {
        return getResourceId("layout", name);
    }
}
