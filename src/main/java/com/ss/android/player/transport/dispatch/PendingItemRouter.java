/*
 * Implements both dispatcher listeners and keeps a list of item refs whose requests are still in
 * progress. It forwards each outcome to a registry handler keyed by the sender. onItemResult,
 * onBatchResult and onResult only delegate to onItemEvent, onItemsRemoved and onPageEvent. Every
 * access to pendingItems inside the class synchronizes on the list. getPendingItems returns the
 * list itself, so callers have to lock it too while iterating.
 */
package com.ss.android.player.transport.dispatch;

import com.ss.android.player.transport.ServiceHub;
import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.callback.ItemHandler;
import com.ss.android.player.transport.data.callback.PendingHandler;
import com.ss.android.player.transport.data.callback.ShelfHandler;
import com.ss.android.player.transport.data.entity.ItemRef;
import com.ss.android.player.transport.data.entity.PageState;

import java.util.ArrayList;
import java.util.List;

/**
 * 按回调类型维护待处理条目，并通知已注册的处理器。
 */
public class PendingItemRouter implements ItemDispatcher.Listener, MessageDispatcher.Listener {
    private ServiceHub serviceHub;
    /**
     * Duplicates are allowed: if a ref is started twice (code 21 twice), it appears twice, and one
     * remove(ref) drops only the first copy, whereas removeAll drops every equal entry.
     */
    private final List<ItemRef> pendingItems = new ArrayList<>();
    /**
     * Holds the page state from the most recent type 23 event; a failure (27) leaves it unchanged.
     */
    private PageState pageState;

    public PendingItemRouter(ServiceHub serviceHub) {
        this.serviceHub = serviceHub;
    }

    public List<ItemRef> getPendingItems() {
        return pendingItems;
    }

    /**
     * 根据回调类型更新待处理列表并通知对应的处理器
     *
     * @param sender 处理器注册的键
     * @param ref 条目标识
     * @param type 回调类型
     * @param error 出错时的错误，否则为null
     */
    public void onItemEvent(String sender, ItemRef ref, int type, ApiError error) {
        switch (type) {
            // 开始处理，加入待处理列表
            case 21:
                synchronized (pendingItems) {
                    // No handler is notified on start; the senders passed by sendBatchRequest are
                    // empty strings anyway.
                    pendingItems.add(ref);
                }
                break;

            // 成功
            case 20:
                synchronized (pendingItems) {
                    // Removal happens before onItemCompleted, so the handler already sees the ref
                    // gone from the list.
                    pendingItems.remove(ref);
                }
                ItemHandler handler = serviceHub.getCallbackRegistry().getItemHandler(sender);
                if (handler != null) {
                    handler.onItemCompleted(ref);
                }
                break;

            // Code 22 removes the ref without notifying any handler.
            case 22:
                synchronized (pendingItems) {
                    pendingItems.remove(ref);
                }
                break;

            // 失败
            case 26:
                // Unlike code 20, the failure handler runs before removal, so the ref is still
                // pending while onItemFailed executes.
                handler = serviceHub.getCallbackRegistry().getItemHandler(sender);
                if (handler != null) {
                    handler.onItemFailed(ref, error);
                }
                synchronized (pendingItems) {
                    pendingItems.remove(ref);
                }
                break;
            // Codes other than 20, 21, 22 and 26 change nothing.
            default:
                break;
        }
    }

    public void onPageEvent(String sender, PageState pageState, int type, ApiError error) {
        switch (type) {
            // 成功
            case 23:
                this.pageState = pageState;

                // The handler is looked up by sender after the state is stored, so a missing
                // handler still updates pageState.
                ShelfHandler handler = serviceHub.getCallbackRegistry().getShelfHandler(sender);
                if (handler != null) {
                    handler.onResult(pageState);
                }
                break;
            // 失败
            case 27:
                handler = serviceHub.getCallbackRegistry().getShelfHandler(sender);
                if (handler != null) {
                    handler.onError(error);
                }
                break;
            default:
                break;
        }
    }

    public void onItemsRemoved(String sender, List<ItemRef> refs, ApiError error) {
        synchronized (pendingItems) {
            // The refs are removed for success and failure alike; a null list makes
            // ArrayList.removeAll throw a NullPointerException.
            pendingItems.removeAll(refs);
        }
        PendingHandler handler = serviceHub.getCallbackRegistry().getPendingHandler(sender);
        if (handler != null) {
            if (error == null) {
                handler.onResult(refs);
            } else {
                handler.onError(error);
            }
        }
    }

    @Override
    public void onItemResult(String sender, ItemRef ref, int code, ApiError error) {
        onItemEvent(sender, ref, code, error);
    }

    @Override
    public void onBatchResult(String sender, List<ItemRef> items, ApiError error) {
        onItemsRemoved(sender, items, error);
    }

    @Override
    public void onResult(String tag, PageState pageState, int type, ApiError error) {
        onPageEvent(tag, pageState, type, error);
    }
}
