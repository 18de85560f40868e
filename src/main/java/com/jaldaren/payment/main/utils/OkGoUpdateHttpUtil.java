/*
 * Implements the update library's HttpManager with plain HttpURLConnection. Each request or
 * download runs on a new thread, and its result or the exception text is posted back to the main
 * thread. asyncGet appends the encoded params to the URL, asyncPost sends them as a form body, and
 * download streams the response into path/fileName.
 */
package com.jaldaren.payment.main.utils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 版本更新的网络请求：HttpURLConnection 在子线程完成，回调回到主线程。
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // query runs on the caller's thread, so a null map throws here rather than reaching
        // onError.
        String query = query(params);
        // Example: "/check?v=1" with {k: "a b"} becomes "/check?v=1&k=a+b"; an empty map leaves
        // the URL unchanged.
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        // An empty map still gives a non-null empty body, so this is always a POST.
        request(url, query(params), callBack);
    }

    @Override
    public void download(final String url, final String path, final String fileName, final FileCallback callback) {
        new Thread(() -> {
            try {
                File file = new File(path, fileName);
                // The mkdirs result is ignored; a missing directory surfaces as an exception from
                // FileOutputStream and goes to onError.
                file.getParentFile().mkdirs();
                copy(open(url, null), new FileOutputStream(file));
                onMain(() -> callback.onResponse(file));
            } catch (Exception e) {
                onMain(() -> callback.onError(e.toString()));
            }
        }).start();
    }

    private void request(final String url, final String body, final Callback callBack) {
        new Thread(() -> {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(open(url, body), out);
                String result = out.toString("UTF-8");
                onMain(() -> callBack.onResponse(result));
            } catch (Exception e) {
                onMain(() -> callBack.onError(e.toString()));
            }
        }).start();
    }

    /** body 非空时以表单 POST 发送 */
    private static InputStream open(String url, String body) throws IOException {
        // A 4xx or 5xx status makes getInputStream throw, which lands in onError.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes("UTF-8"));
            }
        }
        return c.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed when copying ends or fails; the loop stops at the end of the
        // stream.
        try (InputStream i = in; OutputStream o = out) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) o.write(buf, 0, n);
        }
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet())
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        } catch (IOException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
