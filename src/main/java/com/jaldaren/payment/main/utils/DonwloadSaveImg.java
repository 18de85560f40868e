/*
 * Starts a background thread that reads image bytes either from a data: URL or over a URL
 * connection, checks that the MIME type starts with image/, inserts a new MediaStore image row and
 * copies the bytes into it. Any exception along the way ends in the failure toast instead of the
 * success toast. ToastUtil posts to the main thread, so toasting from this thread works.
 */
package com.jaldaren.payment.main.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 后台下载图片（http(s)或data:地址）保存到相册，提示结果
 */
public class DonwloadSaveImg {

    public static void donwloadImg(final Context context, final String url) {
        new Thread(() -> {
            try {
                InputStream in;
                String mime;
                if (url.startsWith("data:")) {
                    int comma = url.indexOf(',');
                    // Example: "data:image/png;base64,…" gives mime "image/png;base64", and the
                    // part after the comma is Base64-decoded; without ";base64" the body is
                    // percent-decoded instead. A URL with no comma throws here and is reported as
                    // a failure.
                    mime = url.substring(5, comma);
                    String body = url.substring(comma + 1);
                    in = new ByteArrayInputStream(mime.endsWith(";base64") ? Base64.decode(body, Base64.DEFAULT) : Uri.decode(body).getBytes());
                } else {
                    URLConnection conn = new URL(url).openConnection();
                    in = conn.getInputStream();
                    // The content type may be null, in which case the split below throws and the
                    // failure toast is shown.
                    mime = conn.getContentType();
                }
                try (InputStream input = in) {
                    // Drops any parameters, so "image/jpeg; charset=x" becomes "image/jpeg".
                    mime = mime.split(";")[0];
                    if (!mime.startsWith("image/")) {
                        throw new IOException("not an image: " + mime);
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, mime);
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = input.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                ToastUtil.show("图片已保存到相册");
            } catch (Exception e) {
                ToastUtil.show("图片保存失败");
            }
        }).start();
    }
}
