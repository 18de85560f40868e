package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Xiaomi push channel register of Umeng push: that vendor's push service is not here. */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "register");
    }
}
