package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/** Stand-in for the vivo push channel register of Umeng push: that vendor's push service is not here. */
public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "register");
    }
}
