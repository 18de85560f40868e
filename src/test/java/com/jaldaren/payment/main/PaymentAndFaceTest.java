/*
 * Exercises the payment bridge methods, the WeChat mini-program call and face verification. Each
 * external screen the app starts for a result is run, and its answer is fed back. runScreen hands
 * the recorded intent to the target activity and returns its result to the caller. answer polls
 * until the page's last cb script contains an expected text. Pay screens and tasks are steered
 * through static fields (UnifyPayActivity.answer, PayTask.resultStatus) that outlive a single
 * test.
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayActivity;
import com.jaldaren.payment.main.webh5.WebviewActivity;
import com.jaldaren.payment.main.webh5.WebviewOuterActivity;
import com.jaldaren.payment.main.wxapi.WXPayEntryActivity;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.sensetime.liveness.silent.util.SimpleImageStore;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** Payments, startFaceVerify and openWXMiniProgram, called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAndFaceTest {
    private WebviewActivity act;
    private DWebView web;

    @Before
    public void open() {
        act = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        web = act.dWebView;
    }

    /** The page's answer once it contains text. */
    private static JSONObject answer(DWebView w, String text) throws Exception {
        // Polls up to 300 times 10 ms, idling the main looper each time through Bridge.script; if
        // the text never shows up, it still parses whatever script came last.
        for (int i = 0; i < 300 && !String.valueOf(Bridge.script(w)).contains(text); i++) Thread.sleep(10);
        return (JSONObject) Bridge.answer(w);
    }

    /** Runs the screen the caller started for a result and hands back its answer. */
    private static Intent runScreen(Activity caller, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, started.intent).setup().get();
        // The target is built from the recorded intent, then its result code and data go to the
        // caller's onActivityResult; the request intent is returned so its extras can be checked.
        shadowOf(caller).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return started.intent;
    }

    @Test
    public void payThroughRequestCode10() throws Exception { // cloudQuickPay, aliPayUni, wxPayUni
        Bridge.call(web, "cloudQuickPay", new JSONObject().put("tn", "T1"));
        assertEquals("T1", runScreen(act, UPPayActivity.class).getStringExtra("tn"));
        assertEquals(100, answer(web, "支付失败").getInt("code"));
        // Set before runScreen, this static decides the aliPayUni result; the cancel value set
        // afterwards decides the wxPayUni one.
        UnifyPayActivity.answer = "success";
        Bridge.call(web, "aliPayUni", new JSONObject().put("order", 1));
        // aliPayUni uses pay channel 02 and wxPayUni uses 01.
        assertEquals("02", runScreen(act, UnifyPayActivity.class).getStringExtra("payChannel"));
        UnifyPayActivity.answer = "cancel";
        assertEquals(200, answer(web, "支付成功").getInt("code"));
        Bridge.call(web, "wxPayUni", new JSONObject().put("order", 1));
        assertEquals("01", runScreen(act, UnifyPayActivity.class).getStringExtra("payChannel"));
        assertEquals(100, answer(web, "支付失败").getInt("code"));
    }

    @Test
    public void aliPay() throws Exception {
        Bridge.call(web, "aliPay", "order=1");
        assertEquals(100, answer(web, "支付失败").getInt("code"));
        // 9000 is the status the app turns into success; 6001 is left set afterwards so the
        // success status does not carry into later tests.
        PayTask.resultStatus = "9000";
        Bridge.call(web, "aliPay", "order=1");
        assertEquals(200, answer(web, "支付成功").getInt("code"));
        PayTask.resultStatus = "6001";
    }

    @Test
    public void wxPay() throws Exception {
        JSONObject order = new JSONObject().put("appid", "wx1");
        Bridge.call(web, "wxPay", order);
        // The empty text matches at once, and the answer's data is the message for the missing
        // partnerid key.
        assertEquals("No value for partnerid", answer(web, "").getString("data"));
        for (String k : new String[]{"partnerid", "prepayid", "package", "nonceStr", "timeStamp", "paySign"}) order.put(k, "1");
        Bridge.call(web, "wxPay", order);
        // WeChat hands its pay response to WXPayEntryActivity
        Bundle b = new Bundle();
        new PayResp().toBundle(b); // errCode 0: paid
        // The token, package and checksum extras make the intent look as if WeChat sent it; the
        // checksum comes from the SDK's own routine for com.tencent.mm.
        Intent intent = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        // The entry screen closes itself, and the result it posts becomes a success answer for the
        // page.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
        assertEquals(200, answer(web, "支付成功").getInt("code"));
    }

    @Test
    public void openWXMiniProgram() throws Exception {
        Bridge.call(web, "openWXMiniProgram", new JSONObject().put("path", "pages/index"));
        // The error text goes to cb as a plain string, not a JSON object.
        assertEquals("cb(\"No value for miniProgramId\")", Bridge.script(web));
    }

    @Test
    public void startFaceVerify() throws Exception {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Bridge.call(web, "startFaceVerify", null);
        // Robolectric records the permission request as a started-for-result intent carrying code
        // 1007.
        assertEquals(1007, shadowOf(act).getNextStartedActivityForResult().requestCode); // permission request
        act.onRequestPermissionsResult(1007, perms, new int[]{-1, -1});
        assertEquals("您拒绝了授权该功能将无法正常使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        act.onRequestPermissionsResult(1007, perms, new int[]{0, 0});
        Intent request = runScreen(act, SilentLivenessActivity.class); // no camera: nothing posted
        assertNull(Bridge.script(web));
        assertFace(act, request, web);

        // With both permissions granted up front, the outer WebView screen starts liveness without
        // asking, so its next for-result intent is the liveness request.
        shadowOf(act.getApplication()).grantPermissions(perms);
        WebviewOuterActivity outer = Robolectric.buildActivity(WebviewOuterActivity.class).setup().get();
        Bridge.call(outer.dWebView, "startFaceVerify", null);
        assertFace(outer, shadowOf(outer).getNextStartedActivityForResult().intent, outer.dWebView);
    }

    /** A liveness result (480x640 frame, face rect near its right edge): the page gets the cut face (114x240). */
    private static void assertFace(Activity screen, Intent request, DWebView w) throws Exception {
        // The frame is stored under the key the result intent names, so the screen can fetch it
        // from SimpleImageStore.
        SimpleImageStore.getInstance().put("best", Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result_image_key", "best")
                .putExtra("result_face_rect", new Rect(380, 260, 470, 380)).putExtra("result_deal_error_inner", false));
        // Waits for an answer containing 200; its data is image bytes in Base64, decoded with flag
        // 0 (DEFAULT).
        byte[] png = Base64.decode(answer(w, "200").getString("data"), 0);
        Bitmap face = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(114, face.getWidth());
        assertEquals(240, face.getHeight());
    }
}
