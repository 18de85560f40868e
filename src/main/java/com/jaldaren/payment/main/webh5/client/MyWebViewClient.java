/*
 * Forwards each WebView page-load start and finish to two abstract hooks, so subclasses implement
 * only the hooks and not the WebViewClient overrides.
 */
package com.jaldaren.payment.main.webh5.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面开始、结束加载时回调给页面所在的Activity
 */
public abstract class MyWebViewClient extends WebViewClient {

    public MyWebViewClient(Activity activity) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The hook runs after super, so the base class's handling is done before the subclass
        // reacts.
        pageStartedCallBack(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageFinishCallBack(view, url);
    }

    public abstract void pageStartedCallBack(WebView view, String url, Bitmap favicon);

    public abstract void pageFinishCallBack(WebView view, String url);
}
