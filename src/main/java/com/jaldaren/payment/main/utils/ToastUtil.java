/*
 * Every call posts to a new main-looper Handler, so a toast can be requested from any thread; it
 * uses the application context, so no activity is held.
 */
package com.jaldaren.payment.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaldaren.payment.main.MyApplication;

/**
 * 在主线程弹出Toast，任何线程都可调用。
 */
public class ToastUtil {
    public static void show(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.applicationContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
