/*
 * Runs an HttpServer on a free loopback port and checks the update prompts and the cloud calls
 * against it. The server answers /ver with reply, /app.apk with "APK", /ok with a status copied
 * from the first query value, and any other path with "not json" (500 for /bad). updateCheck
 * points the update.url property at /ver and counts the AlertDialogs the screen shows. cloudSearch
 * records each CloudListener callback as a string and checks the signed query the server last saw.
 * Both tests wait on hits, the count of finished exchanges, and idle the main looper so posted
 * callbacks run.
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.cloud.*;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;
import com.baidu.platform.comjni.map.cloud.a;
import com.jaldaren.payment.main.utils.AppVersionMgr;
import com.jaldaren.payment.main.webh5.WebviewActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check and the cloud search against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndCloudTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's thread and read by the test thread, hence volatile.
     */
    private volatile String reply, query;
    /**
     * Incremented only after the exchange is closed, so a count above an earlier value means that
     * answer has been fully sent.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private WebviewActivity act;

    @Before
    public void start() throws Exception {
        // Port 0 takes any free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            // For "/ok?st=5&q=..." the split on = and & gives ["st", "5", "q", ...], so the body
            // is {"status":5}.
            byte[] b = (p.equals("/ver") ? reply : p.equals("/app.apk") ? "APK"
                    : p.equals("/ok") ? "{\"status\":" + query.split("[=&]")[1] + "}" : "not json").getBytes("UTF-8");
            ex.sendResponseHeaders(p.equals("/bad") ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            hits.incrementAndGet();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so the update URL set by one test does not reach the next.
        System.clearProperty("update.url");
    }

    private static String dead() throws Exception {
        // Binds a free loopback port and closes it on return, so a connection to the returned URL
        // is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** Idles the main looper until ok, at most 8 s. */
    private static void await(java.util.function.BooleanSupplier ok) throws Exception {
        // At most 160 ticks of 50 ms, about 8 s, before the assertion fails.
        for (int i = 0; !ok.getAsBoolean(); i++) {
            assertTrue(i < 160);
            tick();
        }
    }

    private static void tick() throws Exception {
        Thread.sleep(50);
        // Runs the tasks already posted to the main looper, so work handed back from background
        // threads takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until the next answer is handled. */
    private void settle(int before) throws Exception {
        await(() -> hits.get() > before);
        pause();
    }

    private static void pause() throws Exception {
        // About 300 ms more after the server's count rises, time for the app to read the answer
        // and post its dialog or toast.
        for (int i = 0; i < 6; i++) tick();
    }

    private List<Dialog> dialogs() { // the screen's own prompts
        List<Dialog> l = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Keeps only dialogs whose context wraps act, so prompts shown for other contexts are not
        // counted.
        l.removeIf(d -> ((ContextWrapper) d.getContext()).getBaseContext() != act);
        return l;
    }

    /**
     * Builds the /ver body. Builds are strings, and versionShow "1.0." + b is what the prompt
     * title is expected to show.
     */
    private String ver(String b, String min, String notice) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("projVer", new JSONObject().put("build", b)
                .put("minBuild", min).put("noticeBuild", notice).put("versionShow", "1.0." + b)
                .put("installUrl", base + "/app.apk").put("changelog", "fixes"))).toString();
    }

    /**
     * Shown dialogs are never dismissed, so dialogs is the running total expected after this
     * check, and the newest is returned.
     */
    private AlertDialog check(String b, String min, String notice, boolean home, int dialogs) throws Exception {
        reply = ver(b, min, notice);
        int h = hits.get();
        if (home) AppVersionMgr.checkVersion(act, true);
        else Bridge.call(act.dWebView, "checkVersion", null);
        settle(h);
        assertEquals(dialogs, dialogs().size());
        return (AlertDialog) dialogs().get(dialogs - 1);
    }

    @Test
    public void updateCheck() throws Exception {
        reply = ver("2", "1", "2");
        // Set before the activity is built, so the screen's own check at startup already reaches
        // the local server.
        System.setProperty("update.url", base + "/ver");
        act = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        await(() -> dialogs().size() == 1); // the screen's own (home) check after 3 s
        AlertDialog d = (AlertDialog) dialogs().get(0);
        assertTrue(shadowOf(d).isCancelable());
        assertTrue(shadowOf(d).getTitle().toString().contains("1.0.2"));
        assertEquals("fixes", shadowOf(d).getMessage().toString());
        check("2", "1", "1", true, 1); // home: noticeBuild not above
        check("2", "1", "1", false, 2); // page checkVersion prompts
        check("1", "1", "1", false, 2); // nothing newer
        // put with null removes noticeBuild. The check then fails, a toast containing "input
        // string" is expected, and no dialog is added.
        check("2", "1", null, false, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("input string"));
        // Against the refused port the server gets no hit, so the test waits a fixed pause instead
        // of settle and expects no new dialog.
        System.setProperty("update.url", dead());
        Bridge.call(act.dWebView, "checkVersion", null);
        pause();
        assertEquals(2, dialogs().size());
        System.setProperty("update.url", base + "/ver");
        d = check("2", "2", "1", false, 3); // below minBuild: forced
        assertFalse(shadowOf(d).isCancelable());
        assertNotEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Install downloads /app.apk and starts an ACTION_VIEW for the package MIME type, while
        // the forced dialog stays shown.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] in = new Intent[1];
        await(() -> (in[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertTrue(d.isShowing());
        assertEquals(Intent.ACTION_VIEW, in[0].getAction());
        assertEquals("application/vnd.android.package-archive", in[0].getType());
        // The intent's data is a content URI that reads back the downloaded bytes, "APK".
        try (java.io.InputStream apk = act.getContentResolver().openInputStream(in[0].getData())) {
            assertEquals("APK", new String(apk.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void cloudSearch() throws Exception {
        // Synchronized, since some callbacks arrive off the main thread.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        a cloud = new a();
        cloud.a(new CloudListener() {
            // Adds " main" only when the callback runs on the main looper, so each expected string
            // also checks the thread.
            String main() { return Looper.myLooper() == Looper.getMainLooper() ? " main" : ""; }
            public void onGetSearchResult(CloudSearchResult r, int s) { got.add("search " + s + main()); }
            public void onGetDetailSearchResult(DetailSearchResult r, int s) { got.add("detail " + s + main()); }
            public void onGetCloudRgcResult(CloudRgcResult r, int s) { got.add("rgc " + s + main()); }
        });
        // The space is expected to reach the query form-encoded as "t+k", and only on the third
        // request.
        HttpClient.setAuthToken("t k");
        String[] want = {"search 5 main", "detail 6 main", "rgc 7 main"};
        for (int i = 0; i < 3; i++) {
            // st=5, 6 and 7 come back as the status of each callback. q is the percent-encoded
            // UTF-8 of a non-ASCII character.
            String url = base + "/ok?st=" + (5 + i) + "&q=%E5%B0%8F";
            assertTrue(i == 0 ? cloud.a(url) : i == 1 ? cloud.b(url) : cloud.c(url));
            int n = i + 1;
            await(() -> got.size() == n);
            assertEquals(want[i], got.get(i));
            int sign = query.lastIndexOf("&sign=");
            // Everything before "&sign=" (6 characters) must MD5-sign to the value after it.
            assertEquals(AppMD5.getSignMD5String(query.substring(0, sign)), query.substring(sign + 6));
            assertEquals(i == 2, query.contains("&token=t+k&"));
        }
        // Of the calls below, only /bad and /txt reach this server, which is why the count at the
        // end rises by 2.
        int h = hits.get();
        assertFalse(cloud.a(""));
        // A 500 answer is expected as status 1 off the main looper.
        assertTrue(cloud.b(base + "/bad?x=1"));
        await(() -> got.size() == 4);
        assertEquals("detail 1", got.get(3));
        // A body that is not JSON gives status 1, delivered on the main looper.
        assertTrue(cloud.a(base + "/txt?x=1")); // not JSON: a server error
        await(() -> got.size() == 5);
        assertEquals("search 1 main", got.get(4));
        // A refused connection gives status -3, delivered off the main looper.
        assertTrue(cloud.c(dead() + "/ok?x=1"));
        await(() -> got.size() == 6);
        assertEquals("rgc -3", got.get(5));
        HttpClient.setAuthToken(null);
        assertFalse(cloud.a(base + "/ok?st=0"));
        // With no token, status -4 is delivered on the main looper before the call returns, and no
        // request is sent.
        assertEquals("search -4 main", got.get(6)); // token left null
        assertEquals(h + 2, hits.get());
    }
}
