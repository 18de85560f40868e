/*
 * Forwards load progress to progressCallback and takes over the page's file chooser.
 * onShowFileChooser stores the WebView's callback and asks the subclass to show a choice panel.
 * takePhoto, openCaram and chosePic start the capture or pick with request codes 15001 and 25001.
 * inputFileResult takes the activity's result arguments and returns the chosen uri to the page or
 * cancels. Only one pending callback is kept, and a new chooser request replaces it.
 */
package com.jaldaren.payment.main.webh5.client;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载进度回调；页面的文件选择（拍照 15001、相册 25001，相机和存储权限 1002），结果交回页面
 */
public abstract class MyWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressCallback(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client handles the chooser, so the callback
        // must later receive a value or null through inputFileResult or cancelInputFile.
        this.filePathCallback = filePathCallback;
        dispatchTakePictureIntent();
        return true;
    }

    public abstract void progressCallback(WebView view, int newProgress);

    /** 显示拍照/相册/取消面板 */
    public abstract void dispatchTakePictureIntent();

    public void takePhoto() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(activity, perms[0]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, perms[1]) != PackageManager.PERMISSION_GRANTED) {
            // When either permission is missing, no camera is opened here; the answer comes back
            // to the activity with request code 1002.
            ActivityCompat.requestPermissions(activity, perms, 1002);
        } else {
            openCaram();
        }
    }

    public void openCaram() {
        // An empty MediaStore row provides the uri the camera writes the full image to; it is kept
        // for the 15001 result.
        photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 15001);
    }

    public void chosePic() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 25001);
    }

    public void inputFileResult(int requestCode, int resultCode, Intent data) {
        // A result other than OK gives null; the camera result uses photoUri, since a camera
        // writing to EXTRA_OUTPUT may return no data; the gallery result uses the uri in data.
        Uri uri = resultCode != Activity.RESULT_OK ? null : requestCode == 15001 ? photoUri : data == null ? null : data.getData();
        if (uri == null) {
            cancelInputFile();
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            // Cleared so that a later result is not delivered to a callback that was already
            // answered.
            filePathCallback = null;
        }
    }

    public void cancelInputFile() {
        if (filePathCallback != null) {
            // A null value tells the WebView that the selection was cancelled.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
