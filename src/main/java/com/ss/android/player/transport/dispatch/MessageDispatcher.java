/*
 * Queues shelf, parameterised, flag and page requests, each given this dispatcher's handler, and
 * routes the results that come back as Messages. Shelf item results (what 14) go to the single
 * Listener as type 23 on success or 27 on failure. PendingItemRouter.onPageEvent turns these into
 * ShelfHandler onResult or onError calls. The other what values (22, 18, 21, 13, 25) go to typed
 * callbacks looked up by key in the callback registry. The listener must be set first:
 * handleMessage returns at once while it is null, which drops the registry-routed results as well.
 */
package com.ss.android.player.transport.dispatch;

import android.os.Handler;
import android.os.Message;

import com.ss.android.player.transport.ServiceHub;
import com.ss.android.player.transport.core.MessageHandler;
import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.core.net.ApiRequest;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.data.callback.PageLoader;
import com.ss.android.player.transport.data.callback.ItemLoader;
import com.ss.android.player.transport.data.callback.ShelfListener;
import com.ss.android.player.transport.data.callback.ShelfLoader;
import com.ss.android.player.transport.data.callback.TagLoader;
import com.ss.android.player.transport.data.entity.PageState;
import com.ss.android.player.transport.data.task.message.ShelfItemMessage;
import com.ss.android.player.transport.data.task.message.ShelfMessage;
import com.ss.android.player.transport.data.task.message.ShelfMessageBatch;
import com.ss.android.player.transport.data.task.message.PageMessage;
import com.ss.android.player.transport.data.task.message.ItemMessage;
import com.ss.android.player.transport.data.task.message.TagMessage;
import com.ss.android.player.transport.data.task.request.ParamsRequest;
import com.ss.android.player.transport.data.task.request.FlagRequest;
import com.ss.android.player.transport.data.task.request.PageRequest;
import com.ss.android.player.transport.data.task.request.ShelfRequest;

import java.util.Map;

/**
 * 消息分发类
 *
 * <p>
 * 按消息类型把请求结果转发给监听器或已注册的回调
 */
public class MessageDispatcher implements MessageHandler.MessageCallback {

    /**
     * Passed to every request built by the enqueue methods.
     */
    private Handler handler;
    private Listener listener;

    private AppEnvironment appEnvironment;
    private ServiceHub serviceHub;

    public interface Listener {
        /**
         * In the code shown, type is always 23 (success) or 27 (failure).
         */
        void onResult(String tag, PageState pageState, int type, ApiError error);
    }

    public MessageDispatcher(AppEnvironment appEnvironment) {
        this.appEnvironment = appEnvironment;
        serviceHub = appEnvironment.getServiceHub();

        handler = new MessageHandler(this);
    }


    @Override
    public void handleMessage(Message message) {
        // A missing listener stops every branch below, including those that never use the
        // listener.
        if (listener == null) {
            return;
        }
        if ((message.what == 14) && (message.obj instanceof ShelfItemMessage)) {
            ShelfItemMessage vo = (ShelfItemMessage) message.obj;
            ApiError error = vo.getError();
            if (error == null) {
                listener.onResult(vo.getKey(), vo.getPageState(), 23, null);
            } else {
                // The page state is forwarded even on failure; PendingItemRouter only stores it on
                // type 23.
                listener.onResult(vo.getKey(), vo.getPageState(), 27, error);
            }
        }
        if ((message.what == 22) && (message.obj instanceof PageMessage)) {
            PageMessage vo = (PageMessage) message.obj;
            // Lookup uses the key carried in the message; a key with no registered loader drops
            // the result without notice.
            PageLoader handler = serviceHub.getCallbackRegistry().getPageLoader(vo.getKey());
            ApiError error = vo.getError();
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(error);
                }
            }
        }
        if ((message.what == 18) && (message.obj instanceof ItemMessage)) {
            ItemMessage vo = (ItemMessage) message.obj;
            ApiError error = vo.getError();
            ItemLoader handler = serviceHub.getCallbackRegistry().getItemLoader(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(vo.getError());
                }
            }
        }
        if ((message.what == 21) && (message.obj instanceof ShelfMessage)) {
            ShelfMessage vo = (ShelfMessage) message.obj;
            ApiError error = vo.getError();
            ShelfLoader handler = serviceHub.getCallbackRegistry().getShelfLoader(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(error);
                }
            }
        }
        if ((message.what == 13) && (message.obj instanceof ShelfMessageBatch)) {
            ShelfMessageBatch vo = (ShelfMessageBatch) message.obj;
            ApiError error = vo.getError();
            ShelfListener handler = serviceHub.getCallbackRegistry().getShelfListener(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.getResult());
                } else {
                    handler.onError(error);
                }
            }
        }
        if ((message.what == 25) && (message.obj instanceof TagMessage)) {
            TagMessage vo = (TagMessage) message.obj;
            // TagMessage is read through its error and result fields rather than through getters
            // like the other message types.
            ApiError error = vo.error;
            TagLoader handler = serviceHub.getCallbackRegistry().getTagLoader(vo.getKey());
            if (handler != null) {
                if (error == null) {
                    handler.onResult(vo.result);
                } else {
                    handler.onError(error);
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void enqueueRequest(String url, String key) {
        // Only a ShelfRequest is built here, from the url and key.
        serviceHub.getRequestQueue().enqueue(new ShelfRequest(url, key, appEnvironment, handler));
    }

    public void enqueueRequestWithParams(String method, String url, int offset, String key, Map<String, String> params) {
        // method, url, offset and params are passed unchanged to ParamsRequest, together with the
        // key and this dispatcher's handler.
        ParamsRequest request = new ParamsRequest(appEnvironment, key, handler, method, url, offset, params);
        serviceHub.getRequestQueue().enqueue(request);
    }

    public void enqueueRequestWithFlag(String key, String url, boolean flagRequest) {
        ApiRequest request;
        // flagRequest true queues a FlagRequest with its last argument false. Otherwise a
        // PageRequest is queued with the same key and url.
        if (flagRequest) {
            request = new FlagRequest(appEnvironment, key, url, handler, false);
        } else {
            request = new PageRequest(appEnvironment, key, url, handler);
        }
        // Both branches produce an ApiRequest, so one enqueue call covers either type.
        serviceHub.getRequestQueue().enqueue(request);
    }
}
