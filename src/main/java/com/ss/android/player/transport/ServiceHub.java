/*
 * Builds one instance of each shared transport service and hands them out, so every dispatcher
 * holding the same hub sees the same callbacks and the same queue.
 */
package com.ss.android.player.transport;

import com.ss.android.player.transport.core.net.RequestQueue;
import com.ss.android.player.transport.data.callback.CallbackRegistry;
import com.ss.android.player.transport.dispatch.PendingItemRouter;

/**
 * Holds the services the dispatchers share: the callback registry, the request queue and the
 * pending item router.
 */
public class ServiceHub {
    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    private final RequestQueue requestQueue = new RequestQueue();
    /**
     * Declared last: fields initialize in order, so the registry and queue already exist when the
     * router receives this.
     */
    private final PendingItemRouter pendingItemRouter = new PendingItemRouter(this);

    public CallbackRegistry getCallbackRegistry() {
        return callbackRegistry;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public PendingItemRouter getPendingItemRouter() {
        return pendingItemRouter;
    }
}
