/*
 * Reads a bitmap's ARGB pixels row by row into an array and runs ZXing's QR reader on them; any
 * failure, including no code found, returns an empty string.
 */
package com.jaldaren.payment.main.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrcodeUtil {

    /**
     * 识别图片中的二维码，没有识别到时返回""
     */
    public static String decodeQR(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
