package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng's in-app splash screen: no in-app message service here, so after onCustomPretreatment it
 * opens the main activity path and closes.
 */
public class UmengSplashMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCustomPretreatment();
        startActivity(new Intent().setClassName(this, InAppMessageManager.getInstance(this).mainActivityPath));
        finish();
    }

    public boolean onCustomPretreatment() {
        return false;
    }
}
