/*
 * Static helpers for the app's own package version, the window's screen-capture block flag,
 * pixel-to-dp conversion and a JSON summary of device and app details; getSystemInfo reuses the
 * two version getters.
 */
package com.jaldaren.payment.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommUtil {

    /**
     * Looking up the app's own package is not expected to fail, so the checked exception is
     * rethrown unchecked instead of being declared by every caller.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** 开启或关闭窗口的防截屏标志 */
    public static void setWindowSecure(final Activity activity, final boolean isSecure) {
        // Window flags are changed on the UI thread, so this can be called from any thread and
        // takes effect later.
        activity.runOnUiThread(() -> {
            if (isSecure) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the cast rounds to nearest: 100px at density 3.0 gives 33.33 + 0.5 =
        // 33.83, which becomes 33.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 设备与APP信息，deviceId 需要 READ_PHONE_STATE 权限 */
    public static JSONObject getSystemInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject info = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null deviceId or operator
            // name leaves that field out; a SecurityException from getDeviceId is not caught here.
            info.put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("systemVersion", Build.VERSION.RELEASE)
                    .put("sdkInt", Build.VERSION.SDK_INT)
                    .put("deviceId", tm.getDeviceId())
                    .put("operator", tm.getNetworkOperatorName())
                    .put("versionCode", getVersionCode(context))
                    .put("versionName", getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
