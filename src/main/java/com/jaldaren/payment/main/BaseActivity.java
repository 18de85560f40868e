/*
 * Base class for screens. In onCreate it records the activity through MyApplication.addActivity
 * and keeps it as mContext. A subclass then calls layout, which sets the content view, binds the
 * ButterKnife fields and only after that runs initData, so bound views are already assigned when
 * initData runs.
 */
package com.jaldaren.payment.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * 所有页面的基类：登记到MyApplication.activities，设置布局、绑定控件后调用initData。
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyApplication.addActivity(this);
    }

    public void layout(int layoutId, Activity activity) {
        setContentView(layoutId);
        ButterKnife.bind(activity);
        initData();
    }

    public abstract void initData();

    public void goBack() {
        finish();
    }
}
