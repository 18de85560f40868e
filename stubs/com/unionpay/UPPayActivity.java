package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for UnionPay's pay screen: no UnionPay here, so it answers "pay_result" cancel unless a test sets the answer. */
public class UPPayActivity extends Activity {
    /** Set only by tests. */
    public static String answer = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}
