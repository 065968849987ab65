/*
 * Handles two tag messages and unregisters the matching callback afterwards, so each registered
 * callback is used for a single result. What 51 with a TagRemoveMessage calls
 * TagHandler.onComplete and then removes that handler. What 52 with a TagUpdateMessage merges the
 * tags into a local map on success, calls onSuccess or onError, then onFinish, and removes the
 * listener. Any other what value is only logged.
 */
package com.ss.android.player.transport.dispatch;

import android.os.Handler;
import android.os.Message;

import com.ss.android.player.transport.core.MessageHandler;
import com.ss.union.base.util.Logger;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.data.callback.TagHandler;
import com.ss.android.player.transport.data.callback.TagListener;
import com.ss.android.player.transport.data.task.message.TagRemoveMessage;
import com.ss.android.player.transport.data.task.message.TagUpdateMessage;

import java.util.HashMap;

public class UpdateTagDispatcher implements MessageHandler.MessageCallback {

    private final String tag = "UpdateTagRepository";
    private Handler handler;
    /**
     * Created on the first what 52 message; putAll lets later updates overwrite earlier values, so
     * receiving {a=1} and then {a=2} leaves a=2.
     */
    private HashMap<String, String> tagCache;

    private AppEnvironment appEnvironment;

    public UpdateTagDispatcher(AppEnvironment appEnvironment) {

        this.appEnvironment = appEnvironment;
        handler = new MessageHandler(this);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 51:
                if (message.obj instanceof TagRemoveMessage) {
                    TagRemoveMessage vo = (TagRemoveMessage) message.obj;
                    // A null environment ends handling before any lookup, so the handler is
                    // neither called nor removed.
                    if (appEnvironment == null) {
                        return;
                    }
                    TagHandler handler = appEnvironment.getServiceHub().getCallbackRegistry().getTagHandler(vo.getKey());
                    if (handler != null) {
                        handler.onComplete();
                    }
                    // Removal happens even when no handler was found under the key.
                    appEnvironment.getServiceHub().getCallbackRegistry().removeTagHandler(vo.getKey());
                }
                break;
            case 52:
                if (message.obj instanceof TagUpdateMessage) {
                    TagUpdateMessage vo = (TagUpdateMessage) message.obj;
                    if (appEnvironment == null) {
                        return;
                    }
                    TagListener handler = appEnvironment.getServiceHub().getCallbackRegistry().getTagListener(vo.getKey());
                    if (tagCache == null) {
                        tagCache = new HashMap<>();
                    }
                    if (vo.getError() == null) {
                        // The tags are merged before onSuccess is called; a null tag map makes
                        // HashMap.putAll throw before any callback runs.
                        tagCache.putAll(vo.getTags());
                        if (handler != null) {
                            handler.onSuccess();
                        }
                    } else {
                        if (handler != null) {
                            handler.onError(vo.getError());
                        }
                    }
                    // onFinish follows both onSuccess and onError, so it is the one call a
                    // listener always gets once it is found.
                    if (handler != null) {
                        handler.onFinish();
                    }
                    appEnvironment.getServiceHub().getCallbackRegistry().removeTagListener(vo.getKey());
                }
                break;
            default:
                Logger.log("UpdateTagRepository", "未知错误");
        }
    }
}
