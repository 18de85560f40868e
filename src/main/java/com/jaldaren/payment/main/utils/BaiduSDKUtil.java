/*
 * Wraps one LocationClient, built on the application context, with a listener that forwards every
 * result to the subclass's positionResult; startPosion starts that client. isOPen separately
 * reports whether GPS or network location is enabled.
 */
package com.jaldaren.payment.main.utils;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 百度定位：startPosion定位一次，结果交给positionResult（主线程）。
 */
public abstract class BaiduSDKUtil {
    private LocationClient locationClient;

    public BaiduSDKUtil(Context context) {
        // The application context keeps the client from holding the calling activity.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(location -> positionResult(location));
    }

    public abstract void positionResult(BDLocation bdLocation);

    public void startPosion() {
        locationClient.start();
    }

    /** GPS或网络定位是否打开 */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
