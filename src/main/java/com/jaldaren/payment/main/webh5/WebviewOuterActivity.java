/*
 * Hosts a web page in a DSBridge web view inside a native shell. It reads the URL, title and
 * display flags from the launching intent, configures the web view, and exposes a JavaScript API
 * object so the page can call native code. Native results come back as MessageWrap events on
 * EventBus: activity results and permission grants are posted, and onGetMessage either forwards
 * PUSH_PAY and PUSH_TOH5 payloads to JavaScript handlers or starts the welcome-image countdown.
 * The chrome client drives the photo-source sheet and the progress bar. onCreate calls layout,
 * which binds the views before initData touches them.
 */
package com.jaldaren.payment.main.webh5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldaren.payment.main.BaseActivity;
import com.jaldaren.payment.main.R;
import com.jaldaren.payment.main.comfig.CommComfig;
import com.jaldaren.payment.main.model.MessageWrap;
import com.jaldaren.payment.main.utils.AndroidBug5497Workaround;
import com.jaldaren.payment.main.utils.CtidUtil;
import com.jaldaren.payment.main.utils.FileUtil;
import com.jaldaren.payment.main.utils.StatusBarUtil;
import com.jaldaren.payment.main.utils.ToastUtil;
import com.jaldaren.payment.main.webh5.api.OutJsAPi;
import com.jaldaren.payment.main.webh5.client.MyWebChromeClient;
import com.jaldaren.payment.main.webh5.client.MyWebViewClient;
import com.nanchen.compresshelper.CompressHelper;
import com.sensetime.liveness.silent.util.SimpleImageStore;

import java.util.Timer;
import java.util.TimerTask;

import me.jingbin.progress.WebProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class WebviewOuterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time of the last back press that reached the exit prompt, compared against a 2000 ms window
     * in onBackPressed.
     */
    private   long  preTime   =  0 ;
    /**
     * Timer ticks left before the welcome image hides. It drops by one every 500 ms after
     * HTML_LOAD_FINISH, so with 1 the image goes on the first tick, 500 ms in.
     */
    private int welcomeImgTime  = 1 ;
    /**
     * Welcome countdown timer. It is replaced on each HTML_LOAD_FINISH and cancelled when the
     * count reaches zero or in onDestroy.
     */
    private  Timer   timer ;
    /**
     * Taken from the IS_INNIT extra, default true. It shows the welcome image and makes back
     * require a second press within 2 seconds to leave.
     */
    private  boolean isInit ;
    /**
     * Views bound by ButterKnife.bind in layout stay null until that call, so nothing may use them
     * earlier.
     */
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
    @BindView(R.id.progress)
    public WebProgress progress;
   @BindView(R.id.navi_back_text)
   public TextView naviBackText;
    @BindView(R.id.close_img)
    public ImageView closeImg;//关闭连接
    @BindView(R.id.kefu_img)
    public ImageView kefuImg;


    /**
     * URL loaded when the intent has no extras or no "url" extra.
     */
    private String webUrl = CommComfig.Constant.WEB_BASE_PATH;

   private OutJsAPi jsApi;
    /**
     * Set to "YES" when the intent asks for the native navigation bar; any other value hides the
     * bar.
     */
    private String topView = "NO";
    private Activity mAct;//当前activityContent
    private  String  TAG = "WebviewActivity" ;
    private String titleStr = "" ;

    private String downLoadPic = "";

    /**
     * A file-input request from the page shows the selectImg sheet, and onClick then calls back
     * into this client with the user's choice. Progress updates from the page drive the progress
     * bar.
     */
    private MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this) {
        @Override
        public void dispatchTakePictureIntent() {
            selectImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void progressCallback(WebView view, int newProgress) {
            progress.setProgress(newProgress);

        }
    };

    /**
     * The progress bar appears when each page starts loading and hides when it finishes.
     */
    private MyWebViewClient myWebViewClient = new MyWebViewClient(this) {
        @Override
        public void pageStartedCallBack(WebView view, String url, Bitmap favicon) {
            progress.show();
        }


        @Override
        public void pageFinishCallBack(WebView webView, String url) {
            progress.hide();

        }
    };

    /**
     * Binding must follow setContentView, because the views are looked up in the inflated
     * hierarchy. initData runs last because it reads the bound views. With topView "YES", the
     * status bar icons are switched to dark, and if that call returns false the bar gets a
     * semi-transparent black colour instead.
     */
    @Override
    public void layout(int layoutId, Activity activity) {
        setContentView(layoutId);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null && "YES".equals(extras.getString("topView","NO"))){
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }
        }
        ButterKnife.bind(activity);
        initData();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        // The translucent window format is set before the content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        layout(R.layout.activity_webview_outer, this);
        AndroidBug5497Workaround.assistActivity(this, 0);
    }

    /**
     * The registration check matters because EventBus throws if the same subscriber registers
     * twice.
     */
    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topView = bundle.getString("topView", "NO");
            titleStr = bundle.getString("title","");
            webUrl = bundle.getString("url", CommComfig.Constant.WEB_BASE_PATH);
            titleTv.setText(titleStr);
            isInit =  bundle.getBoolean("IS_INNIT" ,true);
            if(isInit){
                welcomeImage.setVisibility(View.VISIBLE);
            }
            // The customer-service dial button is shown only for one specific page title.
            if ("智能小左".equals(titleStr)){
                kefuImg.setVisibility(View.VISIBLE);
            }

        }
        // The status bar is translucent, so the navigation bar grows by the status bar height and
        // the progress bar's top margin moves down by the same amount. Example: a 48 px bar with a
        // 24 px status bar becomes 72 px.
        if ("YES".equals(topView)) {
            naviLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams navilayoutParams = naviLayout.getLayoutParams();
            navilayoutParams.height += StatusBarUtil.getStatusBarHeight(mContext);
            naviLayout.setLayoutParams(navilayoutParams);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress.getLayoutParams();
            layoutParams.topMargin += StatusBarUtil.getStatusBarHeight(mContext);
            progress.setLayoutParams(layoutParams);

        } else {
            // Without the navigation bar, the progress bar sits at the very top edge.
            naviLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress.getLayoutParams();
            layoutParams.topMargin =0;
            progress.setLayoutParams(layoutParams);
        }

      jsApi = new OutJsAPi(this, dWebView);

        CookieManager.getInstance().acceptThirdPartyCookies(dWebView);
        CookieManager.getInstance().setAcceptThirdPartyCookies(dWebView, true);
        WebSettings settings = dWebView.getSettings();

        // The app cache and the geolocation database both live under the app's internal files
        // directory.
        String appCachePath = mContext.getFilesDir().getAbsolutePath() + "/cache/";
        String dbPath = mContext.getFilesDir().getAbsolutePath() + "/locationPath/";

        //设置H5缓存
        settings.setAppCachePath(appCachePath);
        // The cap is 20 × 1024 × 1024 = 20,971,520 bytes.
        settings.setAppCacheMaxSize(20 * 1024 * 1024);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dbPath);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);

        // Remote debugging of the web contents is on only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        dWebView.setDrawingCacheEnabled(true);
        dWebView.setWebChromeClient(myWebChromeClient);
        dWebView.setWebViewClient(myWebViewClient);

        dWebView.addJavascriptObject(jsApi,null);

        // The mixed-content setting API exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The URL is loaded last, so the first page already has both clients and the JS object in
        // place.
        dWebView.loadUrl(webUrl);
        backImgView.setOnClickListener(this);
        takePhotoTV.setOnClickListener(this);
        bomTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        naviBackText.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        kefuImg.setOnClickListener(this);

    }

    /**
     * Calls the named JavaScript handler with the JSON object as its only argument and ignores the
     * returned value.
     */
    private void callHandlerToJS(String methodName, JSONObject messageBody) {
        dWebView.callHandler(methodName, new Object[]{messageBody}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every choice on the photo sheet hides it again. Cancel also notifies the chrome
            // client that nothing was chosen.
            case R.id.takePhotoTV: {
                myWebChromeClient.takePhoto();
                selectImg.setVisibility(View.GONE);
            }
            break;
            case R.id.bomTV: {
                myWebChromeClient.chosePic();
                selectImg.setVisibility(View.GONE);
            }
            break;
            case R.id.cancelTV: {
                selectImg.setVisibility(View.GONE);
                myWebChromeClient.cancelInputFile();
            }
            break;
            // The back arrow and the back text behave alike: they step back through web history
            // first and leave via goBack only when there is none.
            case R.id.back_imgview: {
                if (dWebView.canGoBack()) {
                    dWebView.goBack();
                } else {
                    goBack();
                }
            }
            break;
            case R.id.navi_back_text: {
                if (dWebView.canGoBack()) {
                    dWebView.goBack();
                } else {
                    goBack();
                }
            }
            break;
            case  R.id.close_img:{
               // Close finishes the activity at once, whatever web history remains.
               finish();
            }break;
            case R.id.kefu_img:{
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // NEW_TASK is set because the intent is started through mContext.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:12345"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }break;

            default:
                break;
        }

    }

    /**
     * Web history comes first. With isInit, two presses within 2000 ms are needed: a press at t=0
     * toasts, one at 1500 ms exits, one at 2500 ms toasts again. Otherwise the activity exits at
     * once.
     */
    @Override
    public void onBackPressed() {
        if (dWebView.canGoBack()) {
            dWebView.goBack();
        } else {
            if(isInit){
                if((System.currentTimeMillis()-preTime)<=2000){
                    super.onBackPressed();
                }else{
                    preTime = System.currentTimeMillis();
                    Toast.makeText(mContext,"再按一次退出",Toast.LENGTH_SHORT).show();
                }
                // preTime is refreshed in both branches, so each press restarts the 2-second
                // window.
                preTime = System.currentTimeMillis();
            }else{
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 15001 and 25001 go to the chrome client's file-input handling; 1007 carries a face
        // capture; 10 carries a payment result.
        if (requestCode == 15001 || 25001 == requestCode) {
            myWebChromeClient.inputFileResult(requestCode, resultCode, data);
        }else if(requestCode == 1007){
            if(data != null){
                boolean result_deal_error_inner = data.getBooleanExtra("result_deal_error_inner", false);
                // Work continues only when result_deal_error_inner is false; a missing image key
                // ends it silently.
                if(!result_deal_error_inner){
                     try{
                         String imageKey = data.getStringExtra("result_image_key");
                         Rect faceRect = data.getParcelableExtra("result_face_rect");
                         if(imageKey == null ){
                             return;
                         }
                         // The captured bitmap is read from the shared image store by the key
                         // returned in the result.
                         Bitmap bitmap = SimpleImageStore.getInstance().get(imageKey);
                         float scale = 2.0f;
                         float roiScale = 1.3f;
                         int realRoiHeight = bitmap.getHeight();
                         int realRoiWidth = bitmap.getWidth();
                         int leftOffset = 0;
                         int topOffset = -40;
                         // The reported face rect is turned into a crop rect inside the stored
                         // bitmap using these fixed scale and offset values. If the crop falls
                         // outside the bitmap, createBitmap throws, and the catch below shows the
                         // message as a toast.
                         Rect innerFaceRect = CtidUtil.covertFaceRect(faceRect,
                                 scale, roiScale, realRoiHeight, realRoiWidth,
                                 leftOffset, topOffset);
                         Bitmap tempFaceBitmap = Bitmap.createBitmap(bitmap,innerFaceRect.left,
                                 innerFaceRect.top,innerFaceRect.width(), innerFaceRect.height());
                          // The crop is compressed, encoded as Base64 and posted on EventBus under
                          // SILENTLIVENESS.
                          tempFaceBitmap = CompressHelper.getDefault(this).compressToBitmap( FileUtil.getFile(tempFaceBitmap));
                         String faceImgBase64 =  FileUtil.bitmapToBase64(tempFaceBitmap);
                         MessageWrap messageWrap = MessageWrap.getInstance(faceImgBase64, MessageWrap.CodeType.SILENTLIVENESS);
                         EventBus.getDefault().post(messageWrap);
                     }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.show(e.getMessage());
                     }


                }
            }
        } else if(requestCode == 10){
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String result =  bundle.getString("pay_result");
         MessageWrap  wrap = null;
        // pay_result is matched ignoring case: success gives "200", fail "500", cancel "9999". Any
        // other value posts nothing.
        if(result.equalsIgnoreCase("success")){
             wrap = MessageWrap.getInstance("200",MessageWrap.CodeType.UNI_PAY);
        }else if (result.equalsIgnoreCase("fail")){
            wrap = MessageWrap.getInstance("500",MessageWrap.CodeType.UNI_PAY);

        }else if (result.equalsIgnoreCase("cancel")){
            wrap = MessageWrap.getInstance("9999",MessageWrap.CodeType.UNI_PAY);
        }
        if(wrap != null){
            EventBus.getDefault().post(wrap);
        }
       }
    }


    /**
     * Each request code maps to its own MessageWrap code, posted when the first permission is
     * granted. A denial mostly shows a toast only, but 1003 also posts a denial event so the
     * waiting side is told.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.SCAN_PERMISSION);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1002:
                // Request 1002 needs both of the first two permissions before the camera opens.
                // Otherwise the pending file input is cancelled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    myWebChromeClient.openCaram();

                } else {
                    myWebChromeClient.cancelInputFile();
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.SYSTEM_INFO_PERMISSION);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    EventBus.getDefault().post(MessageWrap.getInstance("拒绝授权",MessageWrap.CodeType.SYSTEM_INFO_PERMISSION));
                    Toast.makeText(this, "您拒绝了授权", Toast.LENGTH_LONG).show();
                }
                break;
            case 1004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.ACCESS_COARSE_LOCATION);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1005:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.RECORD_AUDIO);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                }
                break;
            case 1006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.WRITE_EXTERNAL_STORAGE);
                    EventBus.getDefault().post(messageWrap);
                } else {
                    Toast.makeText(this, "您拒绝了授权", Toast.LENGTH_LONG).show();
                }
                break;
                case 1007:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        MessageWrap messageWrap = MessageWrap.getInstance("授权成功", MessageWrap.CodeType.SILENTLIVENESS_PER);
                        EventBus.getDefault().post(messageWrap);
                    } else {
                        Toast.makeText(this, "您拒绝了授权该功能将无法正常使用", Toast.LENGTH_LONG).show();
                    }

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Disabling the transition animation before super.onResume makes returning to this screen
        // instant.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * No thread mode is given, so this runs on the posting thread. HTML_LOAD_FINISH cancels any
     * earlier timer, so only one countdown runs. The push codes forward their JSON payload to the
     * page, and a failed cast is caught and logged.
     */
    @Subscribe
    public void onGetMessage(MessageWrap messageWrap) {
        switch (messageWrap.code) {
           case MessageWrap.CodeType.HTML_LOAD_FINISH:{
               // The task runs on the Timer's own thread, so it passes the count to uiHandler
               // instead of touching views.
               TimerTask task = new TimerTask(){
                    public void run(){
                        welcomeImgTime--;
                        Message message = Message.obtain();
                        message.obj = welcomeImgTime;
                        message.what = 1;
                        uiHandler.sendMessage(message);

                    }
               };
               if(timer != null){
                   timer.cancel();
               }
               timer = new Timer();
               // The first tick comes at 500 ms, then one every 500 ms.
               timer.schedule(task, 500, 500);

           }
           break;
           case MessageWrap.CodeType.PUSH_PAY:{
                try {
                    callHandlerToJS("receiveMessageFromNative",(JSONObject) messageWrap.obj);
                }catch (Exception e){
                    Log.e("PUSH_PAY_ERR",e.getMessage());
                }

           }
           ;break;
           case MessageWrap.CodeType.PUSH_TOH5:{

               try {
                   callHandlerToJS("receiveNativePushEvent",(JSONObject) messageWrap.obj);
               }catch (Exception e){
                   Log.e("PUSH_TOH5_ERR",e.getMessage());
               }
           }
           ;break;

        }

    }

   /**
    * Created with no looper argument in a field initializer, so it binds to the thread
    * constructing the activity. When the count reaches zero or below, it stops the timer and hides
    * the welcome image.
    */
   Handler uiHandler = new Handler(){
       public  void  handleMessage(Message message){
           switch (message.what){
               case  1:
                   if((Integer)message.obj<=0){
                       timer.cancel();
                       welcomeImage.setVisibility(View.GONE);
                   }
                   break;
           }
           super.handleMessage(message);

       }

   };
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);

        }
    };


    /**
     * Unregistering stops further events. Destroying the web view and cancelling the timer stop
     * ticks and page work from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(dWebView!=null){
            dWebView.destroy();
        }
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();

    }


}
