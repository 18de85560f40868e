package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for UnifyPay's pay screen: no pay channel here, so it answers "pay_result" cancel unless a test sets the answer. */
public class UnifyPayActivity extends Activity {
    /** Set only by tests. */
    public static String answer = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}
