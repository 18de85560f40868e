package com.baidu.mapapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** Stand-in for the Baidu map SDK's AsyncHttpClient: a GET on its own thread, answered on that thread. */
public class AsyncHttpClient {
    public void get(final String url, final HttpClient.ProtoResultCallback callback) {
        new Thread(() -> {
            HttpClient.HttpStateError error;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (c.getResponseCode() / 100 == 2) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    callback.onSuccess(out.toString("UTF-8"));
                    return;
                }
                error = HttpClient.HttpStateError.SERVER_ERROR;
            } catch (MalformedURLException e) {
                error = HttpClient.HttpStateError.INNER_ERROR;
            } catch (IOException e) {
                error = HttpClient.HttpStateError.NETWORK_ERROR;
            }
            callback.onFailed(error);
        }).start();
    }
}
