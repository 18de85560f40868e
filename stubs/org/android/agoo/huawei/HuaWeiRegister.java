package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

/** Stand-in for the Huawei push channel register of Umeng push: that vendor's push service is not here. */
public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register");
    }
}
