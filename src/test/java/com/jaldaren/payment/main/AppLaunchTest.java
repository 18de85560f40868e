/*
 * Walks the app's cold start under Robolectric. It checks the device token the application stored
 * and resolves the manifest's launcher intent. It then runs the splash screen and follows the
 * activity it starts into WebviewActivity, whose WebView must load the configured base URL.
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaldaren.payment.main.comfig.CommComfig;
import com.jaldaren.payment.main.webh5.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Android starts MyApplication, then the launcher, which hands on to the main screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    @Test
    public void launcherOpensMainScreenWithH5Site() {
        Context app = MyApplication.applicationContext;
        // The application's startup must have saved a device token under UMdeviceToken in the
        // share_data preferences; null means nothing was stored.
        assertNotNull(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("UMdeviceToken", null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashMessageActivity.class, launch).setup().get();
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built by hand from that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());

        WebviewActivity main = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        String loaded = shadowOf(main.dWebView).getLastLoadedUrl();
        System.out.println("Showing: " + main.getClass().getName() + ", its WebView loaded: " + loaded);
        assertEquals(CommComfig.Constant.WEB_BASE_PATH, loaded);
        main.onBackPressed(); // the home screen asks for a second press
        assertFalse(main.isFinishing());
    }
}
