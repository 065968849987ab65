/*
 * Builds the transport layer's shared objects once per instance: a ServiceHub and four
 * dispatchers. Each dispatcher is given this environment, so the dispatchers can reach one another
 * through its getters. The constructor then makes the hub's PendingItemRouter the listener of the
 * message and item dispatchers, so both report to the same router. The favorite and update-tag
 * dispatchers get no listener here.
 */
package com.ss.android.player.transport.env;

import com.ss.android.player.transport.ServiceHub;
import com.ss.android.player.transport.dispatch.FavoriteDispatcher;
import com.ss.android.player.transport.dispatch.ItemDispatcher;
import com.ss.android.player.transport.dispatch.MessageDispatcher;
import com.ss.android.player.transport.dispatch.PendingItemRouter;
import com.ss.android.player.transport.dispatch.UpdateTagDispatcher;

/**
 * The library's entry point: one ServiceHub and the dispatchers built on it, with the hub's
 * PendingItemRouter as the listener of the item and message dispatchers.
 */
public class AppEnvironment {
    private final ServiceHub serviceHub = new ServiceHub();
    private final MessageDispatcher messageDispatcher;
    private final ItemDispatcher itemDispatcher;
    private final FavoriteDispatcher favoriteDispatcher;
    private final UpdateTagDispatcher updateTagDispatcher;

    public AppEnvironment() {
        messageDispatcher = new MessageDispatcher(this);
        itemDispatcher = new ItemDispatcher(this);
        favoriteDispatcher = new FavoriteDispatcher(this);
        updateTagDispatcher = new UpdateTagDispatcher(this);
        // The router is taken from serviceHub, which its field initializer has already set before
        // this constructor body runs.
        PendingItemRouter router = serviceHub.getPendingItemRouter();
        messageDispatcher.setListener(router);
        itemDispatcher.setListener(router);
    }

    public ServiceHub getServiceHub() {
        return serviceHub;
    }

    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    public ItemDispatcher getItemDispatcher() {
        return itemDispatcher;
    }

    public FavoriteDispatcher getFavoriteDispatcher() {
        return favoriteDispatcher;
    }

    public UpdateTagDispatcher getUpdateTagDispatcher() {
        return updateTagDispatcher;
    }
}
