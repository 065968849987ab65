/*
 * Runs a background thread that uploads analytics events. It takes one message at a time from a
 * blocking queue and routes it by type. A flush message makes it read every stored event from the
 * database store and post them. A batch message posts only the events it carries. Both request
 * bodies embed the same shared header object. That header is serialized while holding this
 * thread's monitor, which is the lock the update methods use, so an upload never writes out a
 * header that is halfway through an update. To stop the thread, call shutdown.
 */
package com.ss.union.eventlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.base.util.Logger;
import com.ss.union.core.util.HttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ss.union.login.sdk.LoginConfig;

import light.game.sdk.core.data.db.DbStoreProvider;

/**
 * Single consumer of the message queue that uploads events. The header object is shared with the
 * synchronized update methods below; an upload writes it out under the same lock.
 */
public class EventReaper extends Thread {

    /**
     * Volatile so the reaper thread sees the write made by shutdown's caller. An interrupt that
     * arrives while this is still false is swallowed, and the loop goes back to waiting.
     */
    private volatile boolean stopped = false;

    /**
     * The header is kept by reference, so later updates made through the synchronized methods
     * change what every later upload sends. The debug flag is read once, here.
     */
    EventReaper(Context context, JSONObject header, BlockingQueue<ReaperMessage> queue) {
        super("LogReaper");
        this.context = context;
        this.header = header;
        this.queue = queue;
        this.debug = Logger.isDebug();
    }

    private final Context context;
    private final BlockingQueue<ReaperMessage> queue;
    private final JSONObject header;
    private final boolean debug;

    private DbStore getEventStore(Context context) {
        return DbStoreProvider.get(context);
    }

    /**
     * When the batch is null or the network is down, this returns without sending, and this method
     * keeps no copy of the batch.
     */
    private void sendBatch(EventBatch batch) {
        if (batch == null) {
            return;
        }
        // 判断网络有效性
        if (!HttpUtils.isNetworkAvailable(this.context)) {
            return;
        }

        try {
            JSONObject body = new JSONObject();
            body.put("header", this.header);
            body.put("event", batch.events);
            String content;
            // Serializing walks the shared header, so it must hold the same monitor as the update
            // methods. Otherwise a concurrent put could interleave with the traversal.
            synchronized (this) {
                content = body.toString();
            }

            // 只有网络异常才重试
            for (int i = 0; i < 2; ++i) {
                try {
                    postEvents(LoginConfig.batchEventUrl, content);
                    return;
                } catch (IOException ex) {
                    // 网络异常，重试
                } catch (Throwable t) {
                    Log.e("LGAppLog", "send event exception: " + t);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error("LGAppLog", "send event exception: " + e);
        }
    }

    /**
     * A null message is ignored, a flush already marked handled is skipped, and any other message
     * subclass is dropped without action.
     */
    private void dispatch(ReaperMessage message) {
        if (message == null) {
            return;
        }
        if (message instanceof FlushMessage) {
            FlushMessage flushMessage = (FlushMessage) message;
            if (!flushMessage.handled) {
                this.sendEvents();
            }
        } else if (message instanceof BatchMessage) {
            this.sendBatch(((BatchMessage) message).batch);
        }

    }

    private String getEventUrl() {
        return LoginConfig.eventUrl;
    }

    /**
     * 上报日志
     *
     * @param url 上报的url
     * @param content 上报的内容
     * @return 返回结果
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private boolean postEvents(String url, String content) throws UnsupportedEncodingException, JSONException {
        // Success needs a non-empty reply whose magic_tag is "ss_app_log" and whose message is
        // "success". For example, {"magic_tag":"ss_app_log","message":"success"} returns true,
        // while message "fail" or an empty body returns false. The body is sent as gzip-compressed
        // UTF-8 JSON.
        boolean success = false;
        String response = HttpUtils.post(url, content.getBytes("UTF-8"), HttpUtils.CompressType.GZIP,
                "application/json; charset=utf-8");
        if (response != null && response.length() != 0) {
            if (this.debug) {
                Logger.debug("LGAppLog", "app_log response: " + response);
            }

            JSONObject result = new JSONObject(response);
            String magicTag = result.optString("magic_tag");
            String message = result.optString("message");
            success = "ss_app_log".equals(magicTag) && "success".equals(message);
            if (success) {
                try {
                    long serverTime = result.optLong("server_time");
                    if (serverTime > 0L) {
                        JSONObject timeInfo = new JSONObject();
                        timeInfo.put("server_time", serverTime);
                        timeInfo.put("local_time", System.currentTimeMillis() / 1000L);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return success;
    }

    /**
     * Posts all stored events in one request. Unlike sendBatch, the body also carries magic_tag.
     * If the network is down or the store has no events, no request is made.
     */
    private void sendEvents() {
        if (!HttpUtils.isNetworkAvailable(this.context)) {
            return;
        }

        try {
            DbStore eventStore = getEventStore(this.context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("magic_tag", "ss_app_log");
            jsonObject.put("header", this.header);
            JSONArray events = eventStore.getEvents();
            if (events.length() <= 0) {
                return;
            }

            jsonObject.put("event", events);

            String content;
            synchronized (this) {
                content = jsonObject.toString();
            }
            if (this.debug) {
                Log.e("LGAppLog", "sendEvent: log ---" + content);
            }

            // 只有网络异常才重试
            for (int i = 0; i < 2; i++) {
                try {
                    // 是否发送成功
                    boolean sent = postEvents(getEventUrl(), content);
                    if (this.debug) {
                        Log.e("LGAppLog", "sendEvent:  the result of event for send is " + sent);
                    }
                    return;
                } catch (IOException ex) {
                    // 网络异常，重试
                } catch (Throwable t) {
                    Log.e("LGAppLog", "send event exception: " + t);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error("LGAppLog", "send event exception: " + e);

        }
    }

    /**
     * The flag is set before the interrupt so that, when run catches the InterruptedException, it
     * already sees stopped and returns instead of waiting again.
     */
    public void shutdown() {

        this.stopped = true;
        this.interrupt();
    }

    /**
     * Synchronized on this thread object, the monitor that uploads hold while serializing the
     * header.
     */
    synchronized void updateOaid(String oaid) {
        try {
            this.header.put("oaid", oaid);
        } catch (Exception e) {
            Logger.error("LGAppLog", "updateOaid exception: " + e);
        }

    }

    /**
     * Failures are logged only in debug mode, otherwise they are silent.
     */
    synchronized void updateDeviceIds(String deviceId, String installId) {
        try {
            this.header.put("bd_did", deviceId);
            this.header.put("install_id", installId);
        } catch (Exception e) {
            if (this.debug) {
                Logger.error("LGAppLog", "updateDeviceIDAndInstallID exception: " + e);
            }
        }

    }

    /**
     * 添加header默认的参数
     *
     * @param headerInfo
     */
    synchronized void addHeaderInfo(Map<String, Object> headerInfo) {

        // Entries with an empty key or a null value are skipped, and existing keys are
        // overwritten. For example, {"channel":"x", "":"y", "a":null} adds only channel.
        try {
            if (headerInfo != null && !headerInfo.isEmpty()) {
                Iterator<Map.Entry<String, Object>> iterator = headerInfo.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        this.header.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("LGAppLog", "addHeaderInfo()" + Log.getStackTraceString(e));
        }


    }

    @Override
    public void run() {
        // The inner loop blocks in take until a message arrives. An interrupt without the stopped
        // flag falls back to the outer loop and resumes waiting.
        while (true) {
            try {
                while (true) {
                    this.dispatch(this.queue.take());
                }
            } catch (InterruptedException e) {

                if (this.stopped) {
                    return;
                }
            }
        }
    }
}
