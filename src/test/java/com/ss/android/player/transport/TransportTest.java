/*
 * Checks that the transport dispatchers hand each answer or Message to the callback registered
 * under its key. Callbacks are proxies made by on(), which log every call as "Slot.method(args)"
 * into calls and every argument into results. Request tests go through a MockWebServer and wait
 * with await, while the direct tests call handleMessage themselves and check calls at once.
 */
package com.ss.android.player.transport;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.ss.android.player.transport.core.MessageHandler;
import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.callback.*;
import com.ss.android.player.transport.data.entity.ItemOptions;
import com.ss.android.player.transport.data.entity.ItemRef;
import com.ss.android.player.transport.data.entity.PageState;
import com.ss.android.player.transport.data.task.message.*;
import com.ss.android.player.transport.dispatch.MessageDispatcher;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.model.FlagState;
import com.ss.android.player.transport.model.ResultHolder;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * Responses are handed out in enqueue order, so tests enqueue them in the order their requests
     * go out.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new ArrayList<>();
    /**
     * Every argument of every call, appended flat in call order; index n matches call n only while
     * each call before it had exactly one argument.
     */
    private final List<Object> results = new ArrayList<>();
    private final BaseModel model = new BaseModel();
    private final ApiError err = new ApiError("x");
    private AppEnvironment env;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() builds addresses on it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        env = new AppEnvironment();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Registers under slot and key a callback implementing types that records each call. */
    @SuppressWarnings("unchecked")
    private void on(Class<?> slot, String key, Class<?>... types) {
        // Object is dropped because Proxy accepts only interfaces, so on(Object.class, ...) yields
        // a proxy of just the extra types, and its calls are still logged with the prefix Object.
        Class<?>[] all = Stream.concat(Stream.of(slot), Stream.of(types)).filter(t -> t != Object.class).toArray(Class[]::new);
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), all, (p, m, args) -> {
            List<Object> list = args == null ? Collections.emptyList() : asList(args);
            // ItemRef, ApiError and BaseModel render as ref, err and model, and anything else via
            // String.valueOf. For example, onItemStatusChanged(ref, 3, "e") on an ItemHandler
            // proxy logs "ItemHandler.onItemStatusChanged(ref,3,e)", and a call with no arguments
            // logs "()".
            calls.add(slot.getSimpleName() + "." + m.getName() + list.stream().map(a -> a instanceof ItemRef ? "ref"
                    : a instanceof ApiError ? "err" : a instanceof BaseModel ? "model" : String.valueOf(a))
                    .collect(Collectors.joining(",", "(", ")")));
            results.addAll(list);
            // Returning null fits only callback methods that return void or an object.
            return null;
        });
        env.getServiceHub().getCallbackRegistry().register((Class<Object>) slot, key, callback);
    }

    /**
     * Runs up to 500 rounds of 10 ms, about five seconds, running main-looper work each round so
     * that callbacks posted there fire. On timeout it returns quietly and the later assertions
     * fail.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * The Message has no target, and handleMessage is called directly, so the callback runs before
     * send returns.
     */
    private static void send(MessageHandler.MessageCallback dispatcher, int what, Object obj) {
        dispatcher.handleMessage(Message.obtain(null, what, obj));
    }

    /**
     * Each request kind parses its body into the model its callback receives: ResultHolder for a
     * result object, PageState for an offset and FlagState for enabled.
     */
    @Test
    public void requestsBringTheServersAnswerToTheCallbackUnderTheirKey() throws Exception {
        on(ShelfLoader.class, "shelf");
        on(ShelfHandler.class, "params");
        on(PageLoader.class, "page");
        MessageDispatcher dispatcher = env.getMessageDispatcher();
        server.enqueue(new MockResponse().setBody("{\"result\":{\"available\":true}}"));
        // Waiting between requests fixes the call order, because each call must land before the
        // next request goes out.
        dispatcher.enqueueRequest(url("/shelf"), "shelf");
        await(1);
        server.enqueue(new MockResponse().setBody("{\"offset\":20}"));
        // A GET with offset 10 and one parameter; both are expected in the query string.
        dispatcher.enqueueRequestWithParams("GET", url("/params"), 10, "params", Collections.singletonMap("q", "x"));
        await(2);
        server.enqueue(new MockResponse().setBody("{\"enabled\":true}"));
        // The flag picks the parse: true yields a FlagState, and false below yields a
        // ResultHolder, both for PageLoader under page.
        dispatcher.enqueueRequestWithFlag("page", url("/flag"), true);
        await(3);
        server.enqueue(new MockResponse().setBody("{\"result\":{\"available\":true}}"));
        dispatcher.enqueueRequestWithFlag("page", url("/page"), false);
        await(4);

        assertEquals(asList("ShelfLoader.onResult(model)", "ShelfHandler.onResult(model)",
                "PageLoader.onResult(model)", "PageLoader.onResult(model)"), calls);
        assertTrue(((ResultHolder) results.get(0)).hasResult());
        assertEquals(20, ((PageState) results.get(1)).getOffset());
        assertTrue(((FlagState) results.get(2)).getEnabled());
        assertTrue(((ResultHolder) results.get(3)).hasResult());
        server.takeRequest();
        // The first recorded request is /shelf; the second is /params, whose URL carries the
        // parameters.
        HttpUrl sent = server.takeRequest().getRequestUrl();
        assertEquals("x", sent.queryParameter("q"));
        assertEquals("10", sent.queryParameter("offset"));
    }

    @Test
    public void serverErrorsReachOnError() throws Exception {
        on(ShelfLoader.class, "shelf");
        on(ShelfHandler.class, "params");
        // A 500 status and a body that is not JSON both end in onError with an ApiError.
        server.enqueue(new MockResponse().setResponseCode(500));
        env.getMessageDispatcher().enqueueRequest(url("/shelf"), "shelf");
        await(1);
        server.enqueue(new MockResponse().setBody("not json"));
        env.getMessageDispatcher().enqueueRequestWithParams("POST", url("/params"), 0, "params", null);
        await(2);
        assertEquals(asList("ShelfLoader.onError(err)", "ShelfHandler.onError(err)"), calls);
        // For POST the offset goes in the form body; the /shelf body is empty, so the two bodies
        // joined must read offset=0, and null params add nothing.
        assertEquals("offset=0", server.takeRequest().getBody().readUtf8() + server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void batchItemsStayPendingUntilEachAnswers() throws Exception {
        on(ItemHandler.class, "batch");
        on(PendingHandler.class, "batch");
        // The router's live list, read again after the answers to see it empty.
        List<ItemRef> pending = env.getServiceHub().getPendingItemRouter().getPendingItems();
        ItemRef a = new ItemRef(url("/a"));
        ItemRef b = new ItemRef(url("/b"));
        // The test expects /a to get the 200 and /b the 404.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(404));
        env.getItemDispatcher().sendBatchRequest(asList(a, b), "batch", new ItemOptions());
        // Both refs are pending as soon as sendBatchRequest returns, before any answer.
        assertEquals(asList(a, b), pending);
        // Three calls are expected: the 200 completes a, the 404 fails b, and that failure also
        // reaches PendingHandler.
        await(3);
        assertEquals(asList("ItemHandler.onItemCompleted(ref)", "ItemHandler.onItemFailed(ref,err)",
                "PendingHandler.onError(err)"), calls);
        assertEquals(asList(a, b), asList(results.get(0), results.get(1)));
        assertTrue(pending.isEmpty());
    }

    /**
     * Each what code pairs with one message type, and a null error in the message means onResult
     * while a set error means onError.
     */
    @Test
    public void itemDispatcherRoutesEachWhatAndIgnoresOthers() {
        on(ShelfItemLoader.class, "k");
        on(ItemHandler.class, "k", ItemListener.class);
        on(ItemHolder.class, "k", ItemBatchHandler.class);
        // One proxy for three callback types under k; their calls all log as Object, so the
        // expected list shows which method ran but not on which type.
        on(Object.class, "k", PageItemLoader.class, ItemTagLoader.class, PageFetcher.class);
        ItemRef ref = new ItemRef("u");
        MessageHandler.MessageCallback dispatcher = env.getItemDispatcher();
        send(dispatcher, 23, new ShelfPageMessage("k", model, null));
        send(dispatcher, 24, new PageItemMessage("k", null, err));
        send(dispatcher, 60, new ItemTagMessage("k", model, null));
        send(dispatcher, 61, new PageRequestMessage("k", null, err));
        // What 19 gives onResult(ref) or onError(ref, err); what 54 passes its status and text to
        // onStatusChanged instead.
        send(dispatcher, 19, new ItemTagUpdateMessage("k", ref, 0, null, null));
        send(dispatcher, 19, new ItemTagUpdateMessage("k", ref, 0, null, err));
        send(dispatcher, 54, new ItemTagUpdateMessage("k", ref, 2, "d", null));
        // What 42 and 53 reach ItemHandler: 42 calls onItemChanged(ref), and 53 calls
        // onItemStatusChanged with the status and text.
        send(dispatcher, 42, new ItemRequestMessage("k", ref, 0, null, null));
        send(dispatcher, 53, new ItemRequestMessage("k", ref, 3, "e", null));
        // A wrong obj type, and keys nothing is registered under.
        send(dispatcher, 23, new PageItemMessage("k", model, null));
        send(dispatcher, 42, new ItemRequestMessage("none", ref, 0, null, null));
        send(dispatcher, 61, new PageRequestMessage("none", model, null));
        send(dispatcher, 24, new PageItemMessage("none", model, null));
        send(dispatcher, 60, new ItemTagMessage("none", model, null));
        send(env.getMessageDispatcher(), 22, new PageMessage("none", model, null));
        // Nine calls, one per routed message; the six sends after them added nothing.
        assertEquals(asList("ShelfItemLoader.onResult(model)", "Object.onError(err)", "Object.onResult(model)",
                "Object.onError(err)", "ItemHolder.onResult(ref)", "ItemHolder.onError(ref,err)",
                "ItemHolder.onStatusChanged(ref,2,d)", "ItemHandler.onItemChanged(ref)",
                "ItemHandler.onItemStatusChanged(ref,3,e)"), calls);
    }

    @Test
    public void favoriteAndTagCallbacksAreRoutedAndTagOnesFireOnce() {
        on(FavoriteHandler.class, "k");
        on(FavoriteListener.class, "k");
        on(TagHandler.class, "k");
        on(TagListener.class, "k");
        on(TagListener.class, "bad");
        MessageHandler.MessageCallback favorites = env.getFavoriteDispatcher();
        // What 40 takes a FavoriteMessage for FavoriteHandler and 41 takes a FavoriteResultMessage
        // for FavoriteListener; each answers twice, so both stay registered.
        send(favorites, 40, new FavoriteMessage("k", model, null));
        send(favorites, 40, new FavoriteMessage("k", null, err));
        send(favorites, 41, new FavoriteResultMessage("k", model, null));
        send(favorites, 41, new FavoriteResultMessage("k", null, err));
        // A FavoriteResultMessage under what 40 is the wrong type and is dropped.
        send(favorites, 40, new FavoriteResultMessage("k", model, null));
        MessageHandler.MessageCallback tags = env.getUpdateTagDispatcher();
        // The second pass adds no call, so each tag callback answers only the first message under
        // its key.
        for (int i = 0; i < 2; i++) {
            send(tags, 51, new TagRemoveMessage("k"));
            send(tags, 52, new TagUpdateMessage("k", Collections.singletonMap("t", "v"), null));
            send(tags, 52, new TagUpdateMessage("bad", null, err));
        }
        // Removal calls TagHandler's onComplete; a tag update calls onSuccess or onError, each
        // followed by onFinish.
        assertEquals(asList("FavoriteHandler.onResult(model)", "FavoriteHandler.onError(err)",
                "FavoriteListener.onResult(model)", "FavoriteListener.onError(err)", "TagHandler.onComplete()",
                "TagListener.onSuccess()", "TagListener.onFinish()", "TagListener.onError(err)",
                "TagListener.onFinish()"), calls);
    }
}
