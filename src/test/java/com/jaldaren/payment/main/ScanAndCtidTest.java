/*
 * Tests the scan and identity-card calls of WebviewActivity by sending them through Bridge as the
 * page would and reading the answer the page receives. Scan is followed through the camera
 * permission request (code 1001), ScanActivity with no camera, then a blank and a QR preview
 * frame. The card calls go through CtidUtil to the stub CtidAuthService, so each answer is the
 * stub's "name=value" string, or "" when the stub reports an empty field. Each test gets a fresh
 * activity from open().
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldaren.payment.main.utils.CtidUtil;
import com.jaldaren.payment.main.utils.QrcodeUtil;
import com.jaldaren.payment.main.webh5.WebviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** scan and the identity card calls through CtidUtil, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndCtidTest {
    /**
     * The organizeId and appId pair expected at the end of every CtidUtil string that needs them,
     * after the card fields.
     */
    private static final String IDS = "&organizeId=YOUR_ORGANIZE_ID&appId=YOUR_APP_ID";
    private WebviewActivity act;
    private DWebView web;

    @Before
    public void open() {
        act = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        web = act.dWebView;
    }

    /**
     * Sends the call, then takes the reply the page would get, so each answer belongs to the call
     * just made.
     */
    private Object answer(String method, JSONObject data) throws Exception {
        Bridge.call(web, method, data);
        return Bridge.answer(web);
    }

    @Test
    public void scan() throws Exception {
        String[] cam = {Manifest.permission.CAMERA};
        // With the camera refused, scan must ask for the permission instead of opening
        // ScanActivity.
        shadowOf(act.getApplication()).denyPermissions(cam);
        Bridge.call(web, "scan", null);
        assertEquals(1001, shadowOf(act).getLastRequestedPermission().requestCode);
        // Clears what has already been started, so the check after the refusal sees only what the
        // refusal itself started.
        shadowOf(act).clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED; the 0 passed below is PERMISSION_GRANTED.
        act.onRequestPermissionsResult(1001, cam, new int[]{-1});
        assertEquals("您拒绝了授权该功能将无法正常使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        act.onRequestPermissionsResult(1001, cam, new int[]{0});
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        // No CameraInfo has been added yet, so ScanActivity finds no camera, toasts and finishes
        // at once.
        assertTrue(Robolectric.buildActivity(ScanActivity.class, intent).setup().get().isFinishing());
        assertEquals("未检测到相机", ShadowToast.getTextOfLatestToast());

        // Registers camera 0, so the second ScanActivity opens a camera whose preview callback the
        // test can drive.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // 640 * 480 * 3 / 2 = 460800 bytes, the NV21 preview size: a 307200-byte luma plane, then
        // 153600 chroma bytes. Left all zero, the frame holds no code, so the activity must stay
        // open.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        shadowOf(scan.camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());
        BitMatrix m = new QRCodeWriter().encode("https://pay.example/t/42", BarcodeFormat.QR_CODE, 640, 480);
        // Fills only the luma plane: a dark module becomes 0 and a light one 255, with x = i % 640
        // and y = i / 640 (i = 641 gives (1, 1)). The chroma bytes stay 0.
        for (int i = 0; i < 640 * 480; i++) {
            frame[i] = (byte) (m.get(i % 640, i / 640) ? 0 : 255);
        }
        shadowOf(scan.camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        // The decoded frame answers the pending scan call with code 200 and the QR text.
        JSONObject r = (JSONObject) Bridge.answer(web);
        assertEquals(200, r.getInt("code"));
        assertEquals("https://pay.example/t/42", r.getString("data"));
    }

    @Test
    public void identityCard() throws Exception {
        JSONObject card = new JSONObject().put("randomNumber", "r1").put("ctidc", "110101").put("type", 99);
        assertEquals("pidRegData=r1&idCardNumber=110101" + IDS, answer("getEnrollmentIDCardData", card));
        assertEquals("pidRegData=r1&idCardNumber=110101" + IDS + "&verifyMode=2",
                answer("getEnrollmentIDCardData", card.put("type", 2)));
        // getReqQRCodeData passes the same ctidc value as serialNumber instead of idCardNumber.
        assertEquals("pidRegData=r1&serialNumber=110101" + IDS, answer("getReqQRCodeData", card));
        assertEquals("verifyMode=2" + IDS, answer("getApplyData", card));
        // With no type, getApplyData answers with the JSONException text that reading the missing
        // key gives, not a request string.
        assertEquals("No value for type", answer("getApplyData", new JSONObject()));

        // A width of "299.9" is expected to give a 299-pixel image, so the value is parsed and cut
        // toward zero.
        JSONObject qr = new JSONObject().put("bid", "b1").put("width", "299.9").put("imgStream", "ctid:ab12");
        // The answer is a Base64 PNG; flag 0 is Base64.DEFAULT.
        byte[] png = Base64.decode((String) answer("createQRCodeImage", qr), 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(299, bitmap.getWidth());
        assertEquals("ctid:ab12", QrcodeUtil.decodeQR(bitmap));
        assertEquals("ctid:ab12", answer("createQRCodeImageStr", qr));
        // Non-ASCII content must come back unchanged; the stub encodes with the UTF-8 character
        // set hint.
        assertEquals("CTID:张三|440301199001011234", answer("createQRCodeImageStr", qr.put("imgStream", "CTID:张三|440301199001011234")));

        CtidUtil ctid = CtidUtil.getInstance(act);
        assertEquals("pidReg=r1&qrCode=q1" + IDS, ctid.getAuthQRCodeData("r1", "q1"));
        // getAuthCodeData is expected to carry mode 1 and no organizeId/appId suffix.
        assertEquals("pidRegData=r1&mode=1", ctid.getAuthCodeData("r1"));
        assertEquals("1.0", ctid.getAuthIDCardDataVer());
        assertEquals("pidCertData=c1", ctid.getCtidNum("c1"));
        // An empty argument makes the stub answer code 1, and CtidUtil turns that into "".
        assertEquals("", ctid.getCtidNum(""));
        assertEquals("", ctid.getReqQRCodeData("", "s1"));
        // The 100 x 100 rectangle becomes 150 wide and stays 100 high, with its centre x of 150
        // kept (75..225). The 400 x 400 size and zero offsets leave it in place.
        assertEquals(new Rect(75, 50, 225, 150), CtidUtil.covertFaceRect(new Rect(100, 50, 200, 150), 1f, 1.5f, 400, 400, 0, 0));
    }
}
