/*
 * Tests WebviewActivity and WebviewOuterActivity under Robolectric. Screens are built from an
 * intent with the IS_INNIT flag and string extras, and page calls are sent through Bridge. The
 * shadows of the WebView, activity, content resolver and toasts record what each screen does. The
 * Debugging shadow records whether a screen turned on WebView debugging. backInPage, storage and
 * storageThenSaved are shared checks for in-page back navigation, the storage permission request
 * and saving an image to the gallery.
 */
package com.jaldaren.payment.main.webh5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.jaldaren.payment.main.Bridge;
import com.jaldaren.payment.main.model.MessageWrap;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreensTest.Debugging.class)
public class WebScreensTest {
    static final String BASE = "https://h5.example/", URL = BASE + "#/home";
    /**
     * The bytes the local server serves and that each image save is expected to write.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    /**
     * kv holds key/value pairs: even indexes are extra names and odd indexes their values.
     */
    static <T extends Activity> T open(Class<T> c, boolean init, String... kv) {
        var i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("IS_INNIT", init);
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static WebviewActivity main() {
        return open(WebviewActivity.class, false);
    }

    /**
     * Gives the short class name, relative to the package, of the next started activity, followed
     * by each named extra, separated by spaces.
     */
    static String started(Activity a, String... extras) {
        var i = shadowOf(a).getNextStartedActivity();
        var s = i.getComponent().getShortClassName();
        for (var k : extras) s += " " + i.getStringExtra(k);
        return s;
    }

    /**
     * Two history entries let the WebView go back, so the back action must call goBack exactly
     * once instead of closing the screen.
     */
    static void backInPage(Activity a, WebView web, ThrowingRunnable back) throws Throwable {
        var w = shadowOf(web);
        w.pushEntryToHistory(URL);
        w.pushEntryToHistory(BASE);
        back.run();
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    /** Whether a screen lets its WebView be debugged (not in a release build). */
    @Implements(WebView.class)
    public static class Debugging extends ShadowWebView {
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    /** Answers the screen's storage request. */
    static void storage(Activity a, int grant) {
        // The permission request appears as an activity started for a result whose extra lists the
        // permission names. grant 0 is granted and -1 refused. The result code -1 is RESULT_OK.
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(r.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0].endsWith("WRITE_EXTERNAL_STORAGE"));
        shadowOf(a).receiveResult(r.intent, -1, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    /** save asks storage: refused, then asked again and granted: saved. */
    static void storageThenSaved(Activity a, ThrowingRunnable save) throws Throwable {
        var out = new ByteArrayOutputStream();
        // The gallery entry is expected at this URI, so whatever the screen writes there is
        // collected in out.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), out);
        save.run();
        storage(a, -1);
        assertEquals("您拒绝了授权", ShadowToast.getTextOfLatestToast());
        save.run();
        storage(a, 0);
        // The save finishes in the background, so the test waits for its toast before comparing
        // bytes.
        Bridge.await(() -> ShadowToast.showedToast("图片已保存到相册"));
        assertArrayEquals(PNG, out.toByteArray());
    }

    @Test
    public void mainScreen() throws Throwable {
        // init true shows the welcome image; topView "YES" shows the navigation bar.
        var a = open(WebviewActivity.class, true, "url", URL, "title", "T", "topView", "YES");
        assertEquals(URL, shadowOf(a.dWebView).getLastLoadedUrl());
        assertEquals("T", "" + a.titleTv.getText());
        assertTrue(a.naviLayout.isShown() && a.welcomeImage.isShown());
        var s = a.dWebView.getSettings(); // file pages reach neither other files nor other origins
        assertFalse(Debugging.enabled || s.getAllowFileAccessFromFileURLs() || s.getAllowUniversalAccessFromFileURLs());
        // The page's htmlLoadFinish call must hide both the welcome image and the loading view.
        Bridge.call(a.dWebView, "htmlLoadFinish", null);
        Bridge.await(() -> !a.welcomeImage.isShown() && !a.progressLoading.isShown());
        backInPage(a, a.dWebView, a::onBackPressed);
        // With no in-page history left, the first back press only toasts and the second closes the
        // screen.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Without init or topView neither view is shown, and one back press closes the screen
        // without the toast.
        var b = main();
        assertFalse(b.naviLayout.isShown() || b.welcomeImage.isShown());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void outerScreen() throws Throwable {
        var a = open(WebviewOuterActivity.class, false, "url", URL, "title", "智能小左", "topView", "YES");
        // The bar is 48 plus the 24 of the status bar, the same height getStatusBarHeight answers
        // in screenCalls.
        assertEquals(48 + 24, a.naviLayout.getLayoutParams().height); // + status bar
        assertEquals("智能小左", "" + a.titleTv.getText());
        assertFalse(Debugging.enabled);
        var w = shadowOf(a.dWebView);
        // The clients are driven by hand: progress 40 shows the bar, and page finished hides it.
        w.getWebViewClient().onPageStarted(a.dWebView, URL, null);
        w.getWebChromeClient().onProgressChanged(a.dWebView, 40);
        assertEquals(40, a.progress.getProgress());
        assertTrue(a.progress.isShown() && a.kefuImg.isShown());
        w.getWebViewClient().onPageFinished(a.dWebView, URL);
        assertFalse(a.progress.isShown());
        a.kefuImg.performClick();
        assertEquals("tel:12345", shadowOf(a).getNextStartedActivity().getDataString());
        backInPage(a, a.dWebView, a.naviBackText::performClick);
        a.closeImg.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileInput() {
        var a = main();
        var s = shadowOf(a);
        List<Uri[]> got = new ArrayList<>();
        for (View button : new View[]{a.takePhotoTV, a.takePhotoTV, a.bomTV, a.cancelTV}) {
            shadowOf(a.dWebView).getWebChromeClient().onShowFileChooser(a.dWebView, got::add, null);
            assertTrue(a.selectImg.isShown());
            button.performClick();
            assertFalse(a.selectImg.isShown());
            for (var r = s.getNextStartedActivityForResult(); r != null; r = s.getNextStartedActivityForResult()) {
                // Refused only while nothing has come back, so the first round ends in null and
                // later rounds are granted.
                int g = got.isEmpty() ? -1 : 0; // refused, then granted
                s.receiveResult(r.intent, -1, new Intent().setData(Uri.parse("content://p/7"))
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{g, g}));
            }
        }
        // The refused round gives null, the granted photo gives the camera's media URI rather than
        // the intent data, bom gives the picked URI, and cancel gives null.
        assertEquals("[null, [content://media/external/images/media/1], [content://p/7], null]",
                Arrays.deepToString(got.toArray()));
    }

    @Test
    public void longPressSavesImage() throws Throwable {
        var a = main();
        var w = shadowOf(a.dWebView);
        // A long press on an image hit must be handled (true) and save the image.
        w.setHitTestResult(w.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,iVBORw=="));
        storageThenSaved(a, () -> assertTrue(w.getOnLongClickListener().onLongClick(a.dWebView)));
    }

    @Test
    public void pushedEvents() throws Exception {
        var a = main();
        for (int code : new int[]{1004, 1011}) {
            // Each bus event must reach the page as a script naming its handler and carrying the
            // code.
            EventBus.getDefault().post(MessageWrap.getInstance("", code, new JSONObject().put("n", code)));
            var s = Bridge.script(a.dWebView);
            assertTrue(s, s.contains(code == 1004 ? "receiveMessageFromNative" : "receiveNativePushEvent") && s.contains("" + code));
        }
    }

    @Test
    public void navigationCalls() throws Throwable {
        var a = main();
        // The route is appended to BASE after "#".
        Bridge.call(a.dWebView, "toNativeH5", new JSONObject().put("routePath", "/pay"));
        assertEquals(".webh5.WebviewActivity " + BASE + "#/pay", started(a, "url"));
        Bridge.call(a.dWebView, "openWebview", new JSONObject().put("title", "T").put("url", URL).put("topView", "YES"));
        assertEquals(".webh5.WebviewOuterActivity T " + URL + " YES", started(a, "title", "url", "topView"));
        backInPage(a, a.dWebView, () -> { // the WebView is left to the UI thread
            // Sent from the bridge thread, goBack must wait for the main looper, so none is
            // counted before it idles.
            Bridge.callOnBridgeThread(a.dWebView, "goBack", null);
            assertEquals(0, shadowOf(a.dWebView).getGoBackInvocations());
            ShadowLooper.idleMainLooper();
        });
        // With no history, goBack closes the screen.
        Bridge.call(a.dWebView, "goBack", null);
        assertTrue(a.isFinishing());
        var b = main();
        var c = open(WebviewOuterActivity.class, false);
        // closeWebview closes only the calling screen, while exitApp also closes the other open
        // screen.
        Bridge.call(b.dWebView, "closeWebview", null);
        assertTrue(b.isFinishing() && !c.isFinishing());
        Bridge.call(b.dWebView, "exitApp", null);
        assertTrue(c.isFinishing());
    }

    @Test
    public void screenCalls() throws Exception {
        var a = open(WebviewOuterActivity.class, false);
        Bridge.call(a.dWebView, "setWindowSecure", new JSONObject().put("isSecure", "1"));
        assertNotEquals(0, a.getWindow().getAttributes().flags & 0x2000); // FLAG_SECURE
        Bridge.call(a.dWebView, "setStatusBarColor", new JSONObject().put("color", "#FF8800"));
        // The page is answered with an empty string.
        assertEquals("cb(\"\")", Bridge.script(a.dWebView));
        assertEquals(0xFFFF8800, a.getWindow().getStatusBarColor());
        // Answered at once, with the height as a string.
        assertEquals("{\"code\":0,\"data\":\"24\"}", Bridge.call(a.dWebView, "getStatusBarHeight", null));
    }

    @Test
    public void downLoadImg() throws Throwable {
        // Answers every path with the PNG bytes as image/png.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, PNG.length);
            ex.getResponseBody().write(PNG);
            ex.close();
        });
        server.start();
        var a = main();
        int port = server.getAddress().getPort();
        var w = shadowOf(a.dWebView); // a refused long-press image is not saved in its place
        w.setHitTestResult(w.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,AAAA"));
        w.getOnLongClickListener().onLongClick(a.dWebView);
        // Refusing here takes the long-press request, so storageThenSaved sees only the requests
        // of downLoadImg.
        storage(a, -1);
        storageThenSaved(a, () -> Bridge.call(a.dWebView, "downLoadImg", "http://127.0.0.1:" + port));
        server.stop(0);
    }
}
