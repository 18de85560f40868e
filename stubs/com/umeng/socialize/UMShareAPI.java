package com.umeng.socialize;

import android.content.Context;

/** Stand-in for Umeng share's UMShareAPI: no share service to set up here. */
public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }
}
