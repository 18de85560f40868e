/*
 * Extends JsApi for the outer web page and overrides callBackJSApi to act only on
 * STATUS_BAR_COLOR, whose message is a JSONObject with a "color" string.
 */
package com.jaldaren.payment.main.webh5.api;

import android.app.Activity;
import android.graphics.Color;

import com.jaldaren.payment.main.utils.StatusBarUtil;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * WebviewOuterActivity的JS桥：页面可设置状态栏颜色
 */
public class OutJsAPi extends JsApi {
    private Activity activity;

    public OutJsAPi(Activity activity, DWebView webView) {
        super(activity, webView);
        this.activity = activity;
    }

    @Override
    public void callBackJSApi(int type, Object msg) {
        if (type == STATUS_BAR_COLOR) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB"; a wrong message type, a
                // missing key or a bad colour is caught and only printed.
                StatusBarUtil.setStatusBarColor(activity, Color.parseColor(((JSONObject) msg).getString("color")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
