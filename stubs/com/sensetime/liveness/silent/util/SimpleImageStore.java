package com.sensetime.liveness.silent.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for SenseTime's SimpleImageStore: hands frames from the liveness screen to its caller by key. */
public class SimpleImageStore {
    private static final SimpleImageStore INSTANCE = new SimpleImageStore();
    private final Map<String, Bitmap> images = new HashMap<>();

    public static SimpleImageStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Bitmap image) {
        images.put(key, image);
    }

    public synchronized Bitmap get(String key) {
        return images.get(key);
    }
}
