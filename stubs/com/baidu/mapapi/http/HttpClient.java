package com.baidu.mapapi.http;

import android.os.Build;

import com.baidu.mapsdkplatform.comjni.util.AppMD5;

/** Stand-in for the Baidu map SDK's HttpClient: callback types, the device facts as query parameters, and the auth token. */
public class HttpClient {
    private static String token;

    public enum HttpStateError { NETWORK_ERROR, SERVER_ERROR, INNER_ERROR }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String data);

        public abstract void onFailed(HttpStateError error);
    }

    /** The key-auth (sign-in) service isn't here: no token until one is given. */
    public static void setAuthToken(String authToken) { token = authToken; }

    public static String getAuthToken() { return token; }

    public static String getPhoneInfo() {
        return "&os=android&sv=" + AppMD5.encodeUrlParamsValue(Build.VERSION.RELEASE)
                + "&mb=" + AppMD5.encodeUrlParamsValue(Build.MODEL)
                + "&manufacturer=" + AppMD5.encodeUrlParamsValue(Build.MANUFACTURER);
    }
}
