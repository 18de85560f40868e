/*
 * Stores one string under a key in the private "share_data" preferences file; apply updates memory
 * at once and writes to disk in the background.
 */
package com.jaldaren.payment.main.utils;

import android.content.Context;

/**
 * 应用的SharedPreferences存储。
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
