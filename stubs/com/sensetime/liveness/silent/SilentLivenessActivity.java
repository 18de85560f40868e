package com.sensetime.liveness.silent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for SenseTime's silent liveness screen: there is no camera here, so it answers its caller with an inner error. */
public class SilentLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result_deal_error_inner", true));
        finish();
    }
}
