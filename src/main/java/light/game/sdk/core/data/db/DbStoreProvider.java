/*
 * State lives in two static fields shared by all callers. The store is built from the application
 * context, never the passed one, and is rebuilt only when that application changes.
 */
package light.game.sdk.core.data.db;

import android.content.Context;

import com.ss.union.eventlog.DbStore;

/**
 * Hands out the one DbStore of the application that context belongs to.
 */
public final class DbStoreProvider {
    private static Context owner;
    private static DbStore store;

    private DbStoreProvider() {
    }

    /**
     * Synchronized so that concurrent first calls build only one store.
     */
    public static synchronized DbStore get(Context context) {
        Context application = context.getApplicationContext();
        // The first call finds store null and builds it; later calls from any context of the same
        // application get that same instance.
        if (store == null || owner != application) {
            owner = application;
            store = new DbStore(application);
        }
        return store;
    }
}
