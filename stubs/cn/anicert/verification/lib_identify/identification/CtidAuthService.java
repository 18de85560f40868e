/*
 * Before any field is joined, each method's answer is checked for an empty field in order.
 * getEnrollmentIDCardData adds verifyMode only after the required fields have passed.
 */
package cn.anicert.verification.lib_identify.identification;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Collections;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.anicert.verification.lib_identify.third.CtidNum;
import cn.anicert.verification.lib_identify.third.Result;

/**
 * Stand-in for the identity SDK's CtidAuthService (no card reader here): each request-data call answers
 * code 0 with its fields as "name=value&..." data, or code 1 naming the first empty field;
 * createQRCodeImage draws the content as a QR code.
 */
public class CtidAuthService {
    public CtidAuthService(Activity activity) {
    }

    private static Result answer(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (TextUtils.isEmpty(kv[i + 1])) {
                return new Result(1, kv[i] + "不能为空", null);
            }
            sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(kv[i + 1]);
        }
        return new Result(0, "成功", sb.toString());
    }

    public Result getEnrollmentIDCardData(String pidRegData, IctidAuthService.IdCardData d) {
        Result r = answer("pidRegData", pidRegData, "idCardNumber", d.idCardNumber, "organizeId", d.organizeId, "appId", d.appId);
        if (r.code == 0 && d.verifyMode != null) {
            r.value = r.value + "&verifyMode=" + d.verifyMode;
        }
        return r;
    }

    public Result getApplyData(IctidAuthService.ApplyData d) {
        return answer("verifyMode", "" + d.verifyMode, "organizeId", d.organizeId, "appId", d.appId);
    }

    public Result getReqQRCodeData(String pidRegData, IctidAuthService.ReqCodeData d) {
        return answer("pidRegData", pidRegData, "serialNumber", d.serialNumber, "organizeId", d.organizeId, "appId", d.appId);
    }

    public Result getAuthQRCodeData(String pidReg, IctidAuthService.QRCodeData d) {
        return answer("pidReg", pidReg, "qrCode", d.qrCode, "organizeId", d.organizeId, "appId", d.appId);
    }

    public Result getAuthCodeData(String pidRegData, int mode) {
        return answer("pidRegData", pidRegData, "mode", "" + mode);
    }

    public Result getAuthIDCardDataVer() {
        return new Result(0, "成功", "1.0");
    }

    /** value is a CtidNum on success, null on failure. */
    public static Result getCtidNum(String pidCertData) {
        Result r = answer("pidCertData", pidCertData);
        r.value = r.code == 0 ? new CtidNum((String) r.value) : null;
        return r;
    }

    public Result createQRCodeImage(String content, int height, int width) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            return new Result(0, "成功", Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            return new Result(1, e.getMessage(), null);
        }
    }
}
