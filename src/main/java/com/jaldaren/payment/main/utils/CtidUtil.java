/*
 * Wraps a shared CtidAuthService to produce request data, QR content and identity numbers for an
 * identity-verification flow, returning each result as a string. getInstance must be called first,
 * because it records the latest activity and builds the shared service. Each data method builds a
 * request object from ORGANIZE_ID and APP_ID, calls the service and logs the code, message and
 * value. It returns the value as a string when the code is 0 and an empty string otherwise.
 * covertFaceRect is a separate static helper that clamps a face box to a preview, scales it about
 * its center and shifts it.
 */
package com.jaldaren.payment.main.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import cn.anicert.verification.lib_identify.identification.CtidAuthService;
import cn.anicert.verification.lib_identify.identification.IctidAuthService;
import cn.anicert.verification.lib_identify.third.CtidNum;
import cn.anicert.verification.lib_identify.third.Result;

public class CtidUtil {
    /**
     * This is null until the first getInstance call, so calling an instance method that uses it
     * before that throws NullPointerException.
     */
    private static CtidAuthService mAuthService;

    private static Activity activity;
    private static CtidUtil instance;

    private CtidUtil(){

    }

    /**
     * Creates the instance lazily. Every call overwrites the stored activity, even when the
     * instance already exists.
     */
    public static CtidUtil getInstance(Activity activity){
        if (instance == null)
            instance = new CtidUtil();

        CtidUtil.activity = activity;
        // Built once, from the activity of the first call. Only getAuthCodeData uses later ones.
        if (mAuthService == null){
            mAuthService = new CtidAuthService(activity);
        }
        return instance;
    }

    /**
     * These identifiers go into every request object built by this class.
     */
    private String ORGANIZE_ID = "YOUR_ORGANIZE_ID";
    private String APP_ID = "YOUR_APP_ID";

    public String getEnrollmentIDCardData(int verifyMode,String pid_reg_data,String idCardNumber){
        IctidAuthService.IdCardData idCardData;

        // Mode 99 uses the constructor without a verify mode; any other value is passed through to
        // the service.
        if(verifyMode == 99) {
            idCardData = new IctidAuthService.IdCardData(idCardNumber, ORGANIZE_ID, APP_ID);
        } else {
            idCardData = new IctidAuthService.IdCardData(idCardNumber, ORGANIZE_ID, APP_ID, verifyMode);
        }
        Result iCertificationResult = mAuthService.getEnrollmentIDCardData(pid_reg_data, idCardData);

        Log.e("ctcdev", "onNewIntent: " + iCertificationResult.code + " " + iCertificationResult.msg + " \n" + iCertificationResult.value);

        // A failure returns "" rather than null, so callers cannot tell a failure from an empty
        // value by the return alone.
        if (iCertificationResult.code==0)
            return (String)iCertificationResult.value;
        else
            return "";
    }

    public String getApplyData(int verifyMode){
        IctidAuthService.ApplyData applyData = new IctidAuthService.ApplyData(verifyMode, ORGANIZE_ID, APP_ID);
        Result result = mAuthService.getApplyData(applyData);
        Log.e("ctcdev", "onNewIntent: " + result.code + " " + result.msg + " \n" + result.value);

        if (result.code==0)
            return (String)result.value;
        else
            return "";
    }

    public String getReqQRCodeData(String pid_reg_data,String serialNumber){
        IctidAuthService.ReqCodeData reqCodeData = new IctidAuthService.ReqCodeData(serialNumber, ORGANIZE_ID, APP_ID);
        Result result = mAuthService.getReqQRCodeData(pid_reg_data, reqCodeData);
        Log.e("ctcdev", "onNewIntent: " + result.code + " " + result.msg + " \n" + result.value);

        if (result.code==0)
            return (String)result.value;
        else
            return "";
    }

    public String getAuthQRCodeData(String pid_reg,String qrCode){
        IctidAuthService.QRCodeData qrCodeData = new IctidAuthService.QRCodeData(qrCode, ORGANIZE_ID, APP_ID);
        Result result = mAuthService.getAuthQRCodeData(pid_reg, qrCodeData);
        Log.e("ctcdev", "onNewIntent: " + result.code + " " + result.msg + " \n" + result.value);

        if (result.code==0)
            return (String)result.value;
        else
            return "";
    }

    public String getAuthCodeData(String pid_reg_data){
        // Unlike the other methods, this builds a fresh service from the latest activity and
        // passes a fixed mode of 1.
        Result result = new CtidAuthService(activity).getAuthCodeData(pid_reg_data, 1);
        Log.e("ctcdev", "onNewIntent: " + result.code + " " + result.msg + " \n" + result.value);

        if (result.code==0)
            return (String)result.value;
        else
            return "";
    }

    public String getAuthIDCardDataVer(){
        Result result = mAuthService.getAuthIDCardDataVer();
        Log.e("ctcdev", "onNewIntent: " + result.code + " " + result.msg + " \n" + result.value);

        if (result.code==0)
            return (String)result.value;
        else
            return "";
    }

    public String getCtidNum(String pid_cert_data){
        // This is a static service call and does not touch mAuthService.
        Result result = CtidAuthService.getCtidNum(pid_cert_data);
        // The log guards against a null value, while the return path casts the value to CtidNum
        // only when the code is 0.
        Log.e("ctcdev", "onNewIntent: " + result.code + " " + result.msg + " \n" + (result.value == null ? null : ((CtidNum)result.value).ctidNum));

        if (result.code==0)
            return ((CtidNum)result.value).ctidNum;
        else
            return "";
    }

    public String createQRCodeImage(String content,float width){
        // A fixed 500 and the width truncated to int are passed in. The result value is cast to
        // Bitmap and handed to FileUtil.bitmapToBase64.
        Bitmap bitmap = (Bitmap) mAuthService.createQRCodeImage(content, 500, (int) width).value;
        return FileUtil.bitmapToBase64(bitmap);
    }

    public String createQRCodeImageStr(String content,float width){
        // This builds the same image but hands it to QrcodeUtil.decodeQR instead of encoding it.
        Bitmap bitmap = (Bitmap) mAuthService.createQRCodeImage(content, 500, (int) width).value;
        return QrcodeUtil.decodeQR(bitmap);
    }

    /**
     * 人脸识别-坐标转换
     *
     * @param rect  当前的人脸坐标，从检测引擎处获取
     * @param heightScale  纵向缩放比例
     * @param widthScale   横向缩放比例
     * @param previewHeight    屏幕展示的高
     * @param previewWidth     屏幕展示的宽
     *
     * @return 转换后的人脸区域
     */
    public static Rect covertFaceRect(Rect rect, float heightScale, float widthScale,
                                int previewHeight, int previewWidth, int leftOffset, int topOffset) {

        // A null rect or a negative scale returns the input unchanged, with no clamping or offset.
        if (rect == null || widthScale < 0 || heightScale < 0){
            return rect;
        }

        // Clamps the box to the preview: left and top to at least 0, right and bottom to at most
        // the preview width and height.
        int left = rect.left < 0 ? 0 : rect.left;
        int top = rect.top < 0 ? 0 : rect.top;
        int right = rect.right > previewWidth ? previewWidth : rect.right;
        int bottom = rect.bottom > previewHeight ? previewHeight : rect.bottom;

        // An exact scale of 1 on both axes skips scaling. leftOffset shifts horizontally and
        // topOffset vertically. If the shifted box would leave the preview, the unshifted box is
        // returned.
        if (Float.compare(1f, heightScale) == 0 && Float.compare(1f, widthScale) == 0) {
            if (right + leftOffset > previewWidth || left + leftOffset < 0 || bottom + topOffset > previewHeight || top + topOffset < 0) {
                return new Rect(left, top, right, bottom);
            }
            return new Rect(left + leftOffset, top + topOffset, right + leftOffset, bottom + topOffset);
        }
        // Scales the box about its center. Example: left 100, right 200 and widthScale 1.5 give
        // width 100, cx 150 and halfWidth 75, so the new left is 75 and the new right is 225.
        int width = right - left;
        int cx = left + width / 2;
        int height = bottom - top;
        int cy = top + height / 2;
        float halfWidth = width * widthScale / 2.0F;
        left = (int) (cx - halfWidth);
        right = (int) (cx + halfWidth);
        float halfHeight = height * heightScale / 2.0F;
        top = (int) (cy - halfHeight);
        bottom = (int) (cy + halfHeight);

        // Clamps the scaled box to the preview again before the offset is tried.
        Rect re = new Rect(left < 0 ? 0 : left, top < 0 ? 0 : top,
                right > previewWidth ? previewWidth : right, bottom > previewHeight ? previewHeight : bottom);
        // If the shifted box would leave the preview, the scaled box is returned unshifted.
        // Example: with re.right 225, leftOffset 20 and previewWidth 240, the sum 245 exceeds 240,
        // so re is returned.
        if (re.right + leftOffset > previewWidth || re.left + leftOffset < 0 || bottom + topOffset > previewHeight || top + topOffset < 0) {
            return re;
        }

        return new Rect(re.left + leftOffset, top + topOffset, re.right + leftOffset, bottom + topOffset);
    }

}
