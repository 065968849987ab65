/*
 * Routes favorite results, which arrive as Android Messages, to callbacks looked up by key in the
 * service hub's callback registry. handleMessage chooses the branch by message.what. Code 40
 * expects a FavoriteMessage and calls a FavoriteHandler, and code 41 expects a
 * FavoriteResultMessage and calls a FavoriteListener. In each case the callback gets either
 * onError or onResult. The constructor builds a MessageHandler with this dispatcher as its
 * callback.
 */
package com.ss.android.player.transport.dispatch;

import android.os.Handler;
import android.os.Message;

import com.ss.android.player.transport.ServiceHub;
import com.ss.android.player.transport.core.MessageHandler;
import com.ss.union.base.util.Logger;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.data.callback.FavoriteHandler;
import com.ss.android.player.transport.data.callback.FavoriteListener;
import com.ss.android.player.transport.data.task.message.FavoriteMessage;
import com.ss.android.player.transport.data.task.message.FavoriteResultMessage;

public class FavoriteDispatcher implements MessageHandler.MessageCallback {

    private Handler handler;
    private AppEnvironment appEnvironment;
    private ServiceHub serviceHub;

    public FavoriteDispatcher(AppEnvironment appEnvironment) {
        this.appEnvironment = appEnvironment;
        this.serviceHub = this.appEnvironment.getServiceHub();
        handler = new MessageHandler(this);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 40:
                // A message whose obj is not the expected type is ignored, and so is a key with no
                // registered handler: the result is dropped without any log.
                if (message.obj instanceof FavoriteMessage) {
                    FavoriteMessage vo = (FavoriteMessage) message.obj;
                    FavoriteHandler handler = serviceHub.getCallbackRegistry().getFavoriteHandler(vo.getKey());
                    if (handler != null) {
                        // Code 40 chooses the error path with hasError(), while code 41 checks
                        // getError() against null.
                        if (vo.hasError()) {
                            handler.onError(vo.getError());
                        } else {
                            handler.onResult(vo.getResult());
                        }
                    }
                }
                break;
            case 41:
                if (message.obj instanceof FavoriteResultMessage) {
                    FavoriteResultMessage vo = (FavoriteResultMessage) message.obj;
                    FavoriteListener handler = serviceHub.getCallbackRegistry().getFavoriteListener(vo.getKey());
                    if (handler != null) {
                        if (vo.getError() == null) {
                            handler.onResult(vo.getResult());
                        } else {
                            handler.onError(vo.getError());
                        }
                    }
                }
                break;
            default:
                // Any what value other than 40 or 41 is only logged, under the tag
                // "FavoriteRepository".
                Logger.log("FavoriteRepository", "未知错误");
        }
    }
}
