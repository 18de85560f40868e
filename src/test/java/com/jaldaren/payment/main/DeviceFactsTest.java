/*
 * Drives WebviewActivity's bridge methods the way the page does and checks what the page gets
 * back. Robolectric shadows stand in for permissions, network, telephony, notifications, files and
 * speech. Each test gets a fresh activity from open(). Synchronous calls are read from the
 * returned JSON's data field, asynchronous ones from the last cb(...) script through answer().
 * Permission-gated methods are tested by denying the permission first, then replaying the user's
 * answer with permissionResult, which checks the request code before feeding the result back.
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;

import com.jaldaren.payment.main.webh5.WebviewActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** Device facts, testNotification, fingerprint, the cache calls and speech recognition, as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    static final String PHONE = "android.permission.READ_PHONE_STATE", MIC = "android.permission.RECORD_AUDIO";
    /**
     * The cast to Application lets shadowOf return the ShadowApplication used to grant and deny
     * permissions.
     */
    private final Application app = (Application) MyApplication.applicationContext;
    private WebviewActivity act;
    private DWebView web;

    @Before
    public void open() {
        act = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        web = act.dWebView;
    }

    private JSONObject answer() throws Exception {
        return (JSONObject) Bridge.answer(web);
    }

    /**
     * The pending request must carry the expected code before the answer is replayed; result -1 is
     * PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
     */
    private void permissionResult(int code, String perm, int result) {
        assertEquals(code, shadowOf(act).getLastRequestedPermission().requestCode);
        act.onRequestPermissionsResult(code, new String[]{perm}, new int[]{result});
    }

    /**
     * Synchronous bridge methods return a JSON string whose data field holds the answer.
     */
    private String sync(String method) throws Exception {
        return new JSONObject(Bridge.call(web, method, null)).getString("data");
    }

    @Test
    public void isNetworkAvalible() throws Exception {
        assertEquals("YES", sync("isNetworkAvalible"));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("NO", sync("isNetworkAvalible"));
    }

    @Test
    public void getSystemInfo() throws Exception {
        // Denying first makes the call request READ_PHONE_STATE with code 1003, and a denied
        // answer yields code 300.
        shadowOf(app).denyPermissions(PHONE);
        Bridge.call(web, "getSystemInfo", null);
        permissionResult(1003, PHONE, -1);
        assertEquals(300, answer().getInt("code"));

        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("86001");
        Bridge.call(web, "getSystemInfo", null);
        permissionResult(1003, PHONE, 0);
        JSONObject info = answer().getJSONObject("data");
        assertEquals("86001", info.getString("deviceId"));
        assertEquals("1.0.0", info.getString("versionName"));
    }

    @Test
    public void getVersionInfo() throws Exception {
        // Comparing the whole string also pins the key order and checks that versionCode is sent
        // as a string.
        assertEquals("{\"data\":{\"versionCode\":\"1\",\"versionName\":\"1.0.0\"},\"code\":200}", sync("getVersionInfo"));
    }

    @Test
    public void testNotification() throws Exception {
        Bridge.call(web, "testNotification", new JSONObject().put("title", "Hi").put("content", "Body"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));

        // Without content, the page gets an error that mentions the missing key and no second
        // notification is posted, so the count stays 1.
        Bridge.call(web, "testNotification", new JSONObject().put("title", "Hi"));
        assertTrue(Bridge.script(web).contains("content"));
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void fingerprint() throws Exception {
        Bridge.call(web, "fingerprint", null);
        assertEquals("{\"code\":200,\"data\":\"成功\"}", answer().toString());
    }

    private File file(File dir, long length) throws Exception {
        dir.mkdirs();
        File f = new File(dir, "f" + length);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(length);
        }
        return f;
    }

    @Test
    public void getTotalCacheSizeAndCleanAllCache() throws Exception {
        // 1 MiB in the internal cache plus 512 KiB in a subfolder of the external cache gives
        // 1048576 + 524288 = 1572864 bytes, shown as 1.5MB, so both folders are counted,
        // subfolders included.
        File a = file(app.getCacheDir(), 1024 * 1024), b = file(new File(app.getExternalCacheDir(), "img"), 512 * 1024);
        Bridge.call(web, "getTotalCacheSize", null);
        assertEquals("1.5MB", answer().getString("data"));
        Bridge.call(web, "cleanAllCache", null);
        assertEquals("清除成功", answer().getString("message"));
        // Cleaning removes the img subfolder itself, not just the files in it.
        assertFalse(a.exists() || b.getParentFile().exists());
    }

    /**
     * Idling the main looper first makes sure the recognizer created on the UI thread exists
     * before its shadow is taken.
     */
    private ShadowSpeechRecognizer recognizer() {
        Bridge.script(web);
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void startSpeechRecognition() throws Exception {
        shadowOf(app).denyPermissions(MIC);
        Bridge.call(web, "startSpeechRecognition", null);
        permissionResult(1005, MIC, -1);
        assertEquals("您拒绝了授权该功能将无法正常使用", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        Bridge.call(web, "startSpeechRecognition", null);
        permissionResult(1005, MIC, 0);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好", "你号")));
        recognizer().triggerOnResults(results);
        // Only the first candidate in the results list reaches the page.
        assertEquals("{\"code\":200,\"data\":\"你好\"}", answer().toString());

        // Because the permission is granted up front, no request is made and the recognizer starts
        // at once; ERROR_NO_MATCH (7) comes back as data with code 100.
        shadowOf(app).grantPermissions(MIC);
        Bridge.call(web, "startSpeechRecognition", null);
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("{\"code\":100,\"data\":7}", answer().toString());
    }
}
