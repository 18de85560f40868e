/*
 * Turns a bitmap into PNG bytes, either Base64-encoded on a single line (NO_WRAP adds no line
 * breaks) or written to a new millisecond-named file in the app's cache directory.
 */
package com.jaldaren.payment.main.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.jaldaren.payment.main.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 图片转base64（PNG）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 图片写入应用缓存目录下的文件
     */
    public static File getFile(Bitmap bitmap) {
        File file = new File(MyApplication.applicationContext.getCacheDir(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is only printed; the file is still returned and may be empty or
            // partial.
            e.printStackTrace();
        }
        return file;
    }
}
