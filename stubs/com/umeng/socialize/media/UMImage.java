package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the UMeng share SDK's image: an image given by its url. */
public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
