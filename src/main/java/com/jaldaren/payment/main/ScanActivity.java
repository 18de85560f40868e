/*
 * Opens the default camera in onCreate, shows its preview on a SurfaceView created in code, and
 * tries to read a QR code from every preview frame. The first successful decode sets done, posts
 * the text through EventBus as a SCAN_RESULT MessageWrap and finishes the activity. onDestroy then
 * detaches the callback, stops the preview and releases the camera. The preview starts only once
 * the surface exists, in surfaceCreated.
 */
package com.jaldaren.payment.main;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaldaren.payment.main.model.MessageWrap;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 扫码：相机预览，从预览帧中识别二维码，读到的第一个结果以事件1000发出后关闭
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    Camera camera;
    /**
     * Set after the first decode so that frames still queued before finish takes effect are
     * ignored; frames arrive on the main thread because the camera was opened there.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera.open returns null when there is no back-facing camera, so both checks lead to the
        // toast and an early finish, with camera left null.
        if (Camera.getNumberOfCameras() == 0 || (camera = Camera.open()) == null) {
            Toast.makeText(this, "未检测到相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Rotates only the on-screen preview for portrait use; the frame bytes given to
        // onPreviewFrame stay in sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The frame is read as a luminance plane of width by height, cropped from origin 0,0
            // to the full size and not mirrored.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            done = true;
            EventBus.getDefault().post(MessageWrap.getInstance(text, MessageWrap.CodeType.SCAN_RESULT));
            finish();
        } catch (Exception e) {
            // 本帧没有可识别的二维码，等下一帧
        }
    }

    @Override
    protected void onDestroy() {
        // camera is null when onCreate bailed out; the callback is removed before release so that
        // no frame reaches a released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        super.onDestroy();
    }
}
