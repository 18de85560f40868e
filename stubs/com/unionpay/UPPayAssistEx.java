package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for UnionPay's UPPayAssistEx: opens the stand-in pay screen, which answers the caller with request code 10. */
public class UPPayAssistEx {
    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", tn).putExtra("mode", mode), 10);
    }
}
