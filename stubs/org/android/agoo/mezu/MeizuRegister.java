package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Meizu push channel register of Umeng push: that vendor's push service is not here. */
public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "register");
    }
}
