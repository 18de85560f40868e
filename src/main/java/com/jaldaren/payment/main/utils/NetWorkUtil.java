/*
 * Reports whether an active default network exists and is connected; getActiveNetworkInfo returns
 * null when there is none, which yields false.
 */
package com.jaldaren.payment.main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /** 当前是否有已连接的网络 */
    public static boolean isNetworkAvalible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
