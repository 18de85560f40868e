package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

/** Stand-in for the OPPO push channel register of Umeng push: that vendor's push service is not here. */
public class OppoRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("OppoRegister", "register");
    }
}
