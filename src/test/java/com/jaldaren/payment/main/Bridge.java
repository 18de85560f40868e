package com.jaldaren.payment.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.json.JSONTokener;

import wendu.dsbridge.DWebView;

/** Calls the page's bridge entry as the page does, and reads what native code hands back to the page. */
public final class Bridge {
    public static String call(DWebView web, String method, Object data) throws Exception {
        Object entry = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = entry.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONObject args = new JSONObject().put("data", data == null ? JSONObject.NULL : data).put("_dscbstub", "cb");
        return (String) call.invoke(entry, method, args.toString());
    }

    /** Calls from another thread, as the page's bridge thread does; what it hands to the UI thread waits for idle(). */
    public static String callOnBridgeThread(DWebView web, String method, Object data) throws Exception {
        ExecutorService bridge = Executors.newSingleThreadExecutor();
        try {
            return bridge.submit(() -> call(web, method, data)).get();
        } finally {
            bridge.shutdown();
        }
    }

    /** Idles the main looper until done, at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last script the WebView evaluated: an async answer cb(...) or a callHandler. */
    public static String script(DWebView web) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The value the last async answer cb(value) handed to the page. */
    public static Object answer(DWebView web) throws Exception {
        String s = script(web);
        return new JSONTokener(s.substring(3, s.length() - 1)).nextValue();
    }
}
