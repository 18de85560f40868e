/*
 * Before the in-app message splash runs, turns on in-app message debug mode and sets the activity
 * to open afterwards by its full class name, then returns whatever the superclass decides.
 */
package com.jaldaren.payment.main;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

/**
 * 应用内消息自定义SplashMessageActivity
 */
public class SplashMessageActivity extends UmengSplashMessageActivity {
    /**
     * 打开应用内消息调试模式、设置应用主页面路径，再调用父类方法。
     */
    @Override
    public boolean onCustomPretreatment() {
        // 获取到InAppMessageManager
        InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(this);
        // 开启应用内消息调试模式
        inAppMessageManager.setInAppMsgDebugMode(true);
        // 设置应用内消息将要打开的主Activity
        inAppMessageManager.setMainActivityPath("com.jaldaren.payment.main.webh5.WebviewActivity");
        return super.onCustomPretreatment();
    }
}
