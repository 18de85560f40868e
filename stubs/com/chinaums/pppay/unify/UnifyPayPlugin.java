package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stand-in for ChinaUMS UnifyPay's plugin: opens the stand-in pay screen, which answers the caller with request code 10. */
public class UnifyPayPlugin {
    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    public void sendPayRequest(UnifyPayRequest request) {
        ((Activity) context).startActivityForResult(new Intent(context, UnifyPayActivity.class)
                .putExtra("payChannel", request.payChannel).putExtra("payData", request.payData), 10);
    }
}
