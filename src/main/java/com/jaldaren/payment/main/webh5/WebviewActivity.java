/*
 * Hosts an H5 page in a DSBridge DWebView and relays events between that page and native code.
 * initData reads the extras "url", "title", "topView" and "IS_INNIT", configures the WebView,
 * exposes a JsApi object to the page and wires long-press image saving and the photo-picker
 * buttons. Activity results and permission results are turned into MessageWrap posts on the
 * default EventBus. onGetMessage receives MessageWrap events while this activity is registered,
 * and either forwards JSON to page handlers through callHandlerToJS or starts the countdown that
 * hides the welcome image. The subscription is added in initData and removed in onDestroy.
 */
package com.jaldaren.payment.main.webh5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jaldaren.payment.main.BaseActivity;
import com.jaldaren.payment.main.R;
import com.jaldaren.payment.main.comfig.CommComfig;
import com.jaldaren.payment.main.model.MessageWrap;
import com.jaldaren.payment.main.utils.AppVersionMgr;
import com.jaldaren.payment.main.utils.CtidUtil;
import com.jaldaren.payment.main.utils.DonwloadSaveImg;
import com.jaldaren.payment.main.utils.FileUtil;
import com.jaldaren.payment.main.utils.ToastUtil;
import com.jaldaren.payment.main.webh5.api.JsApi;
import com.jaldaren.payment.main.webh5.client.MyWebChromeClient;
import com.jaldaren.payment.main.webh5.client.MyWebViewClient;
import com.nanchen.compresshelper.CompressHelper;
import com.sensetime.liveness.silent.util.SimpleImageStore;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.dWebview)
    public DWebView dWebView;
    @BindView(R.id.back_imgview)
    public ImageView backImgView;
    @BindView(R.id.title_tv)
    public TextView titleTv;
    @BindView(R.id.select_img)
    public LinearLayout selectImg;
    @BindView(R.id.takePhotoTV)
    public TextView takePhotoTV;
    @BindView(R.id.bomTV)
    public TextView bomTV;
    @BindView(R.id.cancelTV)
    public TextView cancelTV;
    @BindView(R.id.navi_layout)
    public RelativeLayout naviLayout;
    @BindView(R.id.welcomeImage)
    public ImageView welcomeImage;
    @BindView(R.id.progressLoading)
    public RelativeLayout progressLoading;
    //定义退出标志
    private long preTime = 0;
    /**
     * Drives the welcome-image countdown. It is replaced on each HTML_LOAD_FINISH that finds the
     * image visible, and cancelled by uiHandler at zero or by onDestroy.
     */
    private Timer timer;
    /**
     * Decremented once per 500 ms tick. Starting from 3, ticks at 500, 1000 and 1500 ms give 2, 1
     * and 0, so the overlays hide about 1.5 s after the page reports it has finished loading.
     */
    private int welcomeImgTime = 3;
    private Activity mAct;
    private String webUrl = CommComfig.Constant.WEB_BASE_PATH;
    /**
     * Only the exact string "YES" shows the navigation bar; any other value, including a missing
     * extra, hides it.
     */
    private String topView = "NO";// 默认关闭顶部导航栏
    private String TAG = "WebviewActivity";
    /**
     * True shows the welcome image and turns on the double-press exit in onBackPressed. False
     * hides the overlays at once and lets back exit on the first press.
     */
    private boolean isInit = true;
    private JsApi jsApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        layout(R.layout.activity_webview, this);
        // The version check runs on a separate thread after a 3 s sleep, so onCreate is not
        // blocked. An interrupt during the sleep skips the check entirely.
        Thread thread = new Thread(new Runnable() {
            /**
             * 线程主体方法
             */
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    AppVersionMgr.checkVersion(mAct, true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void initData() {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras the field defaults stay: base URL, hidden navigation bar and isInit true.
        // The welcome image then keeps whatever visibility the layout gives it.
        if (null != bundle) {
            topView = bundle.getString("topView", "NO");
            titleTv.setText(bundle.getString("title", ""));
            webUrl = bundle.getString("url", CommComfig.Constant.WEB_BASE_PATH);
            isInit = bundle.getBoolean("IS_INNIT", true);
            // When isInit is false both overlays are hidden here, so the visibility check in
            // onGetMessage never starts a countdown for this screen.
            if (isInit) {
                welcomeImage.setVisibility(View.VISIBLE);
            } else {
                progressLoading.setVisibility(View.GONE);
                welcomeImage.setVisibility(View.GONE);
            }
        }

        if ("YES".equals(topView)) {
            naviLayout.setVisibility(View.VISIBLE);
        } else {
            naviLayout.setVisibility(View.GONE);
        }

        // The empty callBackJSApi override means anything JsApi routes through that hook is
        // dropped by this activity.
        jsApi = new JsApi(this, dWebView) {
            @Override
            public void callBackJSApi(int cb_code, Object object) {
            }
        };

        // 支持第三方Cookies
        CookieManager.getInstance().acceptThirdPartyCookies(dWebView);
        // Third-party cookies are accepted for this WebView so pages can use cookies set by other
        // origins.
        CookieManager.getInstance().setAcceptThirdPartyCookies(dWebView, true);

        WebSettings settings = dWebView.getSettings();
        settings.setAppCachePath(mContext.getFilesDir().getAbsolutePath() + "/cache/");
        settings.setAppCacheMaxSize(20 * 1024 * 1024);//缓存大小
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);//支持当前Viewport
        // File access is allowed for the WebView itself, but pages loaded from file URLs may not
        // read other files or cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        // Remote debugging of page content is switched on only when the app's FLAG_DEBUGGABLE bit
        // is set.
        DWebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        dWebView.setDrawingCacheEnabled(true);
        // Both clients are field initializers, so they already exist when initData attaches them.
        dWebView.setWebChromeClient(myWebChromeClient);
        dWebView.setWebViewClient(myWebViewClient);
        // Registers jsApi with no namespace, which makes its methods callable by the page through
        // the bridge.
        dWebView.addJavascriptObject(jsApi, null);
        // setMixedContentMode exists only from Lollipop, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loading starts only after the clients and the JS object are attached, so the first page
        // already sees the bridge and its callbacks.
        dWebView.loadUrl(webUrl);
        // 长按图片时保存图片
        dWebView.setOnLongClickListener(view -> {
            // Only image hits are handled. For any other target, returning false lets the default
            // long-press behaviour run.
            final WebView.HitTestResult hitTestResult = dWebView.getHitTestResult();
            if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false;
            }

            // The image URL is held in downLoadPic so that the 1006 permission result can finish
            // the download once access is granted.
            downLoadPic = hitTestResult.getExtra();
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1006);
            } else {
                DonwloadSaveImg.donwloadImg(mContext, downLoadPic);
            }
            // Returning true consumes the long press for images, whether the download started now
            // or waits for permission.
            return true;
        });
        backImgView.setOnClickListener(this);
        takePhotoTV.setOnClickListener(this);
        bomTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
    }

    /**
     * Passes jsonData as the only argument to the named page handler. The handler's return value
     * is received and ignored.
     */
    private void callHandlerToJS(String method, JSONObject jsonData) {
        dWebView.callHandler(method, new Object[]{jsonData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
            }
        });
    }

    /******************************************** 点击事件 ******************************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imgview:
                goBack();
                break;
            // 拍照
            case R.id.takePhotoTV:
                // selectImg is shown by dispatchTakePictureIntent. Each choice delegates to the
                // chrome client and then hides the sheet.
                myWebChromeClient.takePhoto();
                selectImg.setVisibility(View.GONE);
                break;
            // 选择图片
            case R.id.bomTV:
                myWebChromeClient.chosePic();
                selectImg.setVisibility(View.GONE);
                break;
            // 取消
            case R.id.cancelTV:
                selectImg.setVisibility(View.GONE);
                // Cancelling must also tell the chrome client, so the pending file input is closed
                // rather than left waiting.
                myWebChromeClient.cancelInputFile();
                break;
        }
    }

    /******************************************** 物理键回退 ********************************************/

    /**
     * 物理键回退监听
     */
    @Override
    public void onBackPressed() {
        if (dWebView.canGoBack()) {
            // goBack()表示返回WebView的上一页面
            dWebView.goBack();
        } else {
            if (isInit) {
                // A second press within 2000 ms of the previous one finishes the activity. Presses
                // at t=0 and t=1500 exit; presses at t=0 and t=2500 only show the toast twice.
                if ((System.currentTimeMillis() - preTime) <= 2000) {
                    super.onBackPressed();
                } else {
                    preTime = System.currentTimeMillis();
                    Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_SHORT).show();
                }
                // preTime is refreshed on every press, so the 2 s window always counts from the
                // latest press.
                preTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     * 处理文件选择、人脸识别和支付的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both file-chooser request codes are handed back to the chrome client, which owns the
        // pending file input.
        if ((requestCode == 15001 || 25001 == requestCode)) {
            myWebChromeClient.inputFileResult(requestCode, resultCode, data);
        } else if (requestCode == 1007) {
            if (data == null) {
                return;
            }
            MessageWrap messageWrap;
            final boolean errorInner = data.getBooleanExtra("result_deal_error_inner", false);
            if (!errorInner) {
                try {
                    String imageKey = data.getStringExtra("result_image_key");
                    if (imageKey == null) {
                        return;
                    }
                    Rect faceRect = data.getParcelableExtra("result_face_rect");
                    // The best frame is fetched from SimpleImageStore by key. The face rectangle
                    // is reshaped by CtidUtil within the frame's size, and that region is cropped
                    // out.
                    Bitmap imageBestFrame = SimpleImageStore.getInstance().get(imageKey);
                    Rect newRect = CtidUtil.covertFaceRect(faceRect, 2.0f, 1.3f, imageBestFrame.getHeight(),
                            imageBestFrame.getWidth(), 0, -40);
                    Bitmap submitBitmap = Bitmap.createBitmap(imageBestFrame, newRect.left, newRect.top,
                            newRect.width(), newRect.height());
                    // The crop is compressed, Base64-encoded and posted as a SILENTLIVENESS event
                    // for subscribers to forward.
                    messageWrap = MessageWrap.getInstance(FileUtil.bitmapToBase64(CompressHelper.getDefault(this).compressToBitmap(FileUtil.getFile(submitBitmap))), MessageWrap.CodeType.SILENTLIVENESS);
                    EventBus.getDefault().post(messageWrap);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage());
                }
            }
        } else if (requestCode == 10) {//支付的回调
            // Request code 10 is the payment result. "success", "fail" and "cancel" map to "200",
            // "500" and "9999", compared ignoring case; any other value posts nothing.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            MessageWrap wrap = null;
            if (result.equalsIgnoreCase("success")) {// 支付成功
                wrap = MessageWrap.getInstance("200", MessageWrap.CodeType.UNI_PAY);
            } else if (result.equalsIgnoreCase("fail")) {// 支付失败
                wrap = MessageWrap.getInstance("500", MessageWrap.CodeType.UNI_PAY);
            } else if (result.equalsIgnoreCase("cancel")) {// 支付取消
                wrap = MessageWrap.getInstance("9999", MessageWrap.CodeType.UNI_PAY);
            }
            if (wrap != null) {
                EventBus.getDefault().post(wrap);
            }
        }
    }

    /******************************************** 权限回调 ********************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each request code belongs to one permission flow. On a grant, most codes post a
        // MessageWrap. On a denial only 1003 posts an event (a refusal); the others just show a
        // toast, and 1002 also cancels the file input.
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.SCAN_PERMISSION);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1002:
                // Code 1002 opens the camera only when both of the first two permissions in the
                // request were granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    myWebChromeClient.openCaram();
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    myWebChromeClient.cancelInputFile();
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.SYSTEM_INFO_PERMISSION);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    EventBus.getDefault().post(MessageWrap.getInstance("拒绝授权", MessageWrap.CodeType.SYSTEM_INFO_PERMISSION));
                    Toast.makeText(this, "您拒绝了授权", Toast.LENGTH_LONG).show();
                }
                break;
            case 1004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.ACCESS_COARSE_LOCATION);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1005:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.RECORD_AUDIO);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            //下载照片权限
            case 1006:
                // If a long press stored a URL in downLoadPic, the image is downloaded here.
                // Otherwise the request came from the page, as the note below says.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ("".equals(downLoadPic)) {// 页面downLoadImg申请的权限，由JsApi下载
                        EventBus.getDefault().post(MessageWrap.getInstance("授权成功", MessageWrap.CodeType.WRITE_EXTERNAL_STORAGE));
                    } else {
                        DonwloadSaveImg.donwloadImg(mContext, downLoadPic);
                    }
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    Toast.makeText(this, "您拒绝了授权", Toast.LENGTH_LONG).show();
                }
                // downLoadPic is cleared after every 1006 result, so a later page-initiated
                // request is not mistaken for a long press.
                downLoadPic = "";
                break;
            case 1007:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.SILENTLIVENESS_PER);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    // 在申请的时候 拒绝或点了 不在提示
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Passing 0 for both animations removes the transition when the activity resumes.
        this.overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onGetMessage(MessageWrap msg) {
        // PUSH_PAY and PUSH_TOH5 expect msg.obj to be a JSONObject. A failed cast or bridge call
        // is logged and not rethrown.
        switch (msg.code) {
            case MessageWrap.CodeType.PUSH_PAY:
                try {
                    callHandlerToJS("receiveMessageFromNative", (JSONObject) msg.obj);
                } catch (Exception e) {
                    Log.e("PUSH_PAY_ERR", e.getMessage());
                }
                break;
            case MessageWrap.CodeType.HTML_LOAD_FINISH:
                // The countdown starts only while the welcome image is still showing, so a repeat
                // load finish after the image is hidden does nothing.
                if (welcomeImage.getVisibility() == View.VISIBLE) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            welcomeImgTime--;
                            Message message = Message.obtain();
                            message.obj = welcomeImgTime;
                            message.what = 1;
                            // The tick runs on the Timer's thread, so the new count is handed to
                            // uiHandler, which changes the views on the thread that created it.
                            uiHandler.sendMessage(message);
                        }
                    };
                    // Cancelling the old timer stops two countdowns from decrementing the same
                    // counter at once.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // The first tick comes after 500 ms and then one every 500 ms until it is
                    // cancelled.
                    timer.schedule(task, 500, 500);
                }
                break;
            case MessageWrap.CodeType.PUSH_TOH5:
                try {
                    callHandlerToJS("receiveNativePushEvent", (JSONObject) msg.obj);
                } catch (Exception e) {
                    Log.e("PUSH_TOH5_ERR", e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created during construction with no Looper argument, so it is bound to the thread that
     * builds the activity.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int time = (int) msg.obj;
                // At zero the countdown stops and both overlays are hidden together.
                if (time <= 0) {
                    timer.cancel();
                    welcomeImage.setVisibility(View.GONE);
                    progressLoading.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The selectImg sheet is looked up only when dispatchTakePictureIntent runs, after the views
     * have been bound.
     */
    private MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this) {

        //进度回调
        @Override
        public void progressCallback(WebView view, int newProgress) {
        }

        @Override
        public void dispatchTakePictureIntent() {
            selectImg.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Holds the URL from a long-pressed image while write permission is being requested; it is
     * empty when the request came from the page.
     */
    private String downLoadPic = "";

    private MyWebViewClient myWebViewClient = new MyWebViewClient(this) {
        @Override
        public void pageStartedCallBack(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void pageFinishCallBack(WebView view, String url) {

        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering first stops events that would call into a destroyed WebView. Cancelling
        // the timer stops further countdown ticks.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != dWebView) {
            dWebView.destroy();
        }
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
