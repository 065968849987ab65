/*
 * Turns item-request results, posted as Messages, into calls on one Listener or on callbacks
 * looked up by key in the callback registry. sendBatchRequest first reports each ref to the
 * listener with code 21, then queues a BatchRequest that is given this dispatcher's handler. In
 * handleMessage, single-item results (what 15) reach the listener as code 20 or 26, and batch
 * results (what 17) reach it through onBatchResult. Every other what value goes straight to a
 * registry callback. setListener must be called first, because handleMessage drops every message
 * while listener is null and sendBatchRequest calls the listener directly.
 */
package com.ss.android.player.transport.dispatch;

import android.os.Handler;
import android.os.Message;

import com.ss.android.player.transport.ServiceHub;
import com.ss.android.player.transport.core.MessageHandler;
import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.core.net.ItemCacheEntry;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.data.callback.ItemBatchHandler;
import com.ss.android.player.transport.data.callback.ItemHandler;
import com.ss.android.player.transport.data.callback.ItemHolder;
import com.ss.android.player.transport.data.callback.ItemListener;
import com.ss.android.player.transport.data.callback.PageFetcher;
import com.ss.android.player.transport.data.callback.PageItemLoader;
import com.ss.android.player.transport.data.callback.ItemTagLoader;
import com.ss.android.player.transport.data.callback.ShelfItemLoader;
import com.ss.android.player.transport.data.entity.ItemOptions;
import com.ss.android.player.transport.data.entity.ItemRef;
import com.ss.android.player.transport.data.task.message.ItemBatchMessage;
import com.ss.android.player.transport.data.task.message.ItemRequestMessage;
import com.ss.android.player.transport.data.task.message.ItemTagUpdateMessage;
import com.ss.android.player.transport.data.task.message.ItemTagMessage;
import com.ss.android.player.transport.data.task.message.PageItemMessage;
import com.ss.android.player.transport.data.task.message.PageRequestMessage;
import com.ss.android.player.transport.data.task.message.ShelfPageMessage;
import com.ss.android.player.transport.data.task.request.BatchRequest;

import java.util.HashMap;
import java.util.List;

public class ItemDispatcher implements MessageHandler.MessageCallback {

    private Handler handler;
    private Listener listener;
    /**
     * Keyed by item ref; the entry for a ref is removed once its single-item result (what 15) has
     * been reported, whether that result succeeded or failed.
     */
    private HashMap<ItemRef, ItemCacheEntry> cache = new HashMap<>();

    private AppEnvironment appEnvironment;
    private ServiceHub serviceHub;

    /**
     * Implemented by PendingItemRouter, which maps the int codes sent here (21 started, 20
     * success, 26 failure) onto its pending-item list.
     */
    public interface Listener {
        void onItemResult(String sender, ItemRef ref, int code, ApiError error);

        void onBatchResult(String sender, List<ItemRef> items, ApiError error);
    }

    public ItemDispatcher(AppEnvironment appEnvironment) {
        this.appEnvironment = appEnvironment;
        this.serviceHub = appEnvironment.getServiceHub();

        handler = new MessageHandler(this);
    }

    // 按消息类型把结果转发给监听器或已注册的回调
    @Override
    public void handleMessage(Message message) {
        // This early return skips the registry-routed branches too (what 23, 24, 60, 19 and the
        // rest), not only the listener calls.
        if (listener == null) {
            return;
        }
        // The branches are separate ifs, but each tests a different what value, so any one message
        // runs at most one branch.
        if ((message.what == 15) && (message.obj instanceof ItemRequestMessage)) {
            ItemRequestMessage vo = (ItemRequestMessage) message.obj;

            ItemRef ref = vo.getItemRef();
            ApiError error = vo.getError();
            if (error == null) {
                // Code 20 marks success and 26 marks failure; PendingItemRouter removes the ref
                // from its pending list in both cases and calls onItemCompleted or onItemFailed.
                listener.onItemResult(vo.getKey(), ref, 20, null);
            } else {
                listener.onItemResult(vo.getKey(), ref, 26, error);
            }
            // Removal runs after the listener call, on both outcomes.
            cache.remove(ref);
        }
        if ((message.what == 17) && (message.obj instanceof ItemBatchMessage)) {
            ItemBatchMessage vo = (ItemBatchMessage) message.obj;
            ApiError error = vo.getError();
            if (error == null) {
                // The items are passed on even when there is an error, because PendingItemRouter
                // removes them from its pending list either way.
                listener.onBatchResult(vo.getKey(), vo.getItems(), null);
            } else {
                listener.onBatchResult(vo.getKey(), vo.getItems(), error);
            }
        }
        if ((message.what == 23) && (message.obj instanceof ShelfPageMessage)) {
            ShelfPageMessage vo = (ShelfPageMessage) message.obj;
            ApiError error = vo.getError();

            ShelfItemLoader handler = serviceHub.getCallbackRegistry().getShelfItemLoader(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(error);
                }
            }
        }
        if ((message.what == 24) && (message.obj instanceof PageItemMessage)) {
            PageItemMessage vo = (PageItemMessage) message.obj;
            ApiError error = vo.getError();
            // The untyped getCallback result is cast, so a callback of another type registered
            // under this key would throw a ClassCastException here; what 60 and 61 do the same.
            PageItemLoader handler = (PageItemLoader) serviceHub.getCallbackRegistry().getCallback(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(error);
                }
            }
        }
        if ((message.what == 60) && (message.obj instanceof ItemTagMessage)) {
            ItemTagMessage vo = (ItemTagMessage) message.obj;
            ApiError error = vo.getError();
            ItemTagLoader handler = (ItemTagLoader) serviceHub.getCallbackRegistry().getCallback(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(error);
                }
            }
        }

        if ((message.what == 19) && (message.obj instanceof ItemTagUpdateMessage)) {
            ItemTagUpdateMessage vo = (ItemTagUpdateMessage) message.obj;
            ApiError error = vo.getError();
            ItemHolder handler = serviceHub.getCallbackRegistry().getItemHolder(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    // On failure an ItemHolder receives the result object together with the error,
                    // not the error alone.
                    handler.onError(vo.getResult(), vo.getError());
                }
            }
        }

        // What 54 reuses ItemTagUpdateMessage but only reaches holders that are also
        // ItemBatchHandler; a null or plain ItemHolder fails the instanceof test and is skipped.
        if ((message.what == 54) && (message.obj instanceof ItemTagUpdateMessage)) {
            ItemTagUpdateMessage vo = (ItemTagUpdateMessage) message.obj;
            ItemHolder handler = serviceHub.getCallbackRegistry().getItemHolder(vo.getKey());
            if (handler instanceof ItemBatchHandler) {
                ((ItemBatchHandler) handler).onStatusChanged(vo.getResult(), vo.getStatus(), vo.getDetail());
            }
        }
        // What 42 has no error path: the handler just gets the changed item ref.
        if ((message.what == 42) && (message.obj instanceof ItemRequestMessage)) {
            ItemRequestMessage vo = (ItemRequestMessage) message.obj;
            ItemHandler handler = serviceHub.getCallbackRegistry().getItemHandler(vo.getKey());
            if (handler != null) {
                handler.onItemChanged(vo.getItemRef());
            }
        }

        if ((message.what == 53) && (message.obj instanceof ItemRequestMessage)) {
            ItemRequestMessage vo = (ItemRequestMessage) message.obj;
            ItemHandler handler = serviceHub.getCallbackRegistry().getItemHandler(vo.getKey());
            // Status changes reach only handlers that also implement ItemListener.
            if (handler instanceof ItemListener) {
                ((ItemListener) handler).onItemStatusChanged(vo.getItemRef(), vo.getStatus(), vo.getDetail());
            }
        }

        if ((message.what == 61) && (message.obj instanceof PageRequestMessage)) {
            PageRequestMessage vo = (PageRequestMessage) message.obj;
            ApiError error = vo.getError();
            PageFetcher handle = (PageFetcher) serviceHub.getCallbackRegistry().getCallback(vo.getKey());
            // Because this is the last branch, returning here has the same effect as skipping the
            // call.
            if (handle == null) {
                return;
            }
            if (error == null) {
                handle.onResult(vo.getResult());
            } else {
                handle.onError(error);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void sendBatchRequest(List<ItemRef> refs, String key, ItemOptions options) {
        for (ItemRef ref : refs) {
            // Each ref is reported with code 21 and an empty sender before the request is queued,
            // so PendingItemRouter lists it as pending before any result can remove it. A null
            // listener throws a NullPointerException here.
            listener.onItemResult("", ref, 21, null);
        }
        // The request gets this dispatcher's handler together with the refs, key and options.
        BatchRequest request = new BatchRequest(appEnvironment, refs, key, handler, options);
        serviceHub.getRequestQueue().enqueue(request);
    }
}
