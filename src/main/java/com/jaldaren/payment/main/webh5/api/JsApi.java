/*
 * Connects JavaScript running in a DSBridge DWebView to native Android features. These include
 * opening and closing web screens, device and version info, payments, QR scanning, speech input,
 * face liveness, location, sharing and ID-card helpers. Synchronous methods return a value
 * directly, while asynchronous ones receive a CompletionHandler, usually kept in the single
 * completionHandler field (unified payments keep theirs in MyApplication.jsHandler). When a
 * permission is missing, a method only requests it; the work resumes in onGetMessage when the
 * matching MessageWrap arrives on EventBus, which also carries scan, face and WeChat pay results.
 * Subclasses implement callBackJSApi for requests the host screen handles itself.
 */
package com.jaldaren.payment.main.webh5.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.jaldaren.payment.main.MyApplication;
import com.jaldaren.payment.main.PdfActivity;
import com.jaldaren.payment.main.ScanActivity;
import com.jaldaren.payment.main.comfig.CommComfig;
import com.jaldaren.payment.main.component.NavSelectPopuWindow;
import com.jaldaren.payment.main.model.JsResult;
import com.jaldaren.payment.main.model.MessageWrap;
import com.jaldaren.payment.main.utils.AppVersionMgr;
import com.jaldaren.payment.main.utils.BaiduSDKUtil;
import com.jaldaren.payment.main.utils.CommUtil;
import com.jaldaren.payment.main.utils.CtidUtil;
import com.jaldaren.payment.main.utils.DataClearUtil;
import com.jaldaren.payment.main.utils.DonwloadSaveImg;
import com.jaldaren.payment.main.utils.NetWorkUtil;
import com.jaldaren.payment.main.utils.NotificationUtil;
import com.jaldaren.payment.main.utils.StatusBarUtil;
import com.jaldaren.payment.main.utils.ToastUtil;
import com.jaldaren.payment.main.utils.WxSDKUtil;
import com.jaldaren.payment.main.webh5.WebviewActivity;
import com.jaldaren.payment.main.webh5.WebviewOuterActivity;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * 1、该类中所有的方法必须声明带有@JavascriptInterface注解，不带注解的方法只可在app内部调用
 * 2、js异步调用android方法时，所对应的方法必须有两个参数
 * 其中第一个参数是固定类型：为Object ，可改为其他具体类型，但必须为同一类型，或兼容类型
 * 第二个参数是wendu.dsbridge的CompletionHandler类型
 */
public  abstract  class JsApi {
    private static final String TAG = "JsApi";

    private Activity mActivity;
    private Context mContext;
    private DWebView mWebView;
    /**
     * Type code that setStatusBarColor hands to callBackJSApi, so a subclass can tell this request
     * apart.
     */
    public static final int STATUS_BAR_COLOR = 10000;
    /**
     * Handler of the latest asynchronous call that stores one; each such call overwrites it, so a
     * result that arrives later goes to whichever caller stored it last.
     */
    private CompletionHandler<JsResult> completionHandler;

    /**
     * Created on the first share call and reused afterwards, so its display list, text and
     * listener are fixed by that first call.
     */
    private ShareAction shareAction;

    //百度地图实例
    private BaiduSDKUtil baiduSDKUtil;
    /**
     * Kept in a field because, when storage permission is missing, the download resumes later in
     * onGetMessage, which has no access to the original argument.
     */
    private String imgUrl; //下载图片地址
    private AlertDialog dialog;
    private int error_num = 0;
    private String nlsToken = "";


    /**
     * The same Activity serves as both mContext and mActivity, so the instanceof Activity checks
     * on mContext hold whenever it is non-null.
     */
    public JsApi(Activity activity, DWebView webView) {
        mContext = activity;
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Opens the app's own web page at a hash route: a routePath of "/home" gives the URL
     * WEB_BASE_PATH + "#/home". The handler is completed only when routePath is missing, with the
     * JSON error message.
     */
    @JavascriptInterface
    public void toNativeH5(Object msg, CompletionHandler<String> handler) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        JSONObject o = (JSONObject) msg;
        try {
            intent.putExtra("topView","NO");
            intent.putExtra("IS_INNIT",false);
            intent.putExtra("url", CommComfig.Constant.WEB_BASE_PATH+"#"+o.getString("routePath"));
            mContext.startActivity(intent);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * Finishes every Activity recorded in MyApplication.activities and skips null entries; nothing
     * is sent back to JavaScript.
     */
    @JavascriptInterface
    public void exitApp(Object msg){
        List<Activity> activities = MyApplication.activities;
        for(Activity activity :activities){
            if(activity!=null){
                activity.finish();
            }
        }
    }

    /**
     * 设置屏幕是否显示
     * @param msg
     */
    @JavascriptInterface
    public void setWindowSecure(Object msg) {
        // Only the exact string "1" turns secure mode on; any other value turns it off. A missing
        // key or non-object argument is caught and leaves the window unchanged.
        JSONObject o = (JSONObject) msg;
        try {
            boolean isSecure = "1".equals(o.getString("isSecure"));
            CommUtil.setWindowSecure(mActivity,isSecure);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Records an analytics event with the fixed id "um-event-count" and the serviceId under the
     * key "type"; if serviceId is missing, only a debug log is written.
     */
    @JavascriptInterface
    public void umCountEvent(Object msg) {
        try {
            String serviceId = ((JSONObject) msg).getString("serviceId");
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("type", serviceId);
            MobclickAgent.onEvent(mContext, "um-event-count", map);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * 打开新的webview
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void openWebview (Object msg ,CompletionHandler<String> handler) {
        // Needs title, url and topView; if any is missing no screen opens and the handler gets the
        // error message. On success the handler is never completed.
        Intent intent = new Intent(mContext, WebviewOuterActivity.class);
        JSONObject o = (JSONObject) msg;
        try {
            intent.putExtra("title", o.getString("title"));
            intent.putExtra("url", o.getString("url"));
            intent.putExtra("topView",o.getString("topView"));
            intent.putExtra("IS_INNIT",false);
            mContext.startActivity(intent);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * 关闭当前的webview
     * @param msg
     */
    @JavascriptInterface
    public void closeWebview (Object msg) {
        // Finishes the host Activity given to the constructor, which also ends the page running in
        // it.
        if (mContext instanceof Activity) {
            ((Activity)mContext).finish();
        }
    }


    /**
     * 发送通知
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void testNotification(Object msg, CompletionHandler<String> handler) {
        // Shows a local notification from title and content; as with the other launchers, the
        // handler is completed only on a missing key.
        JSONObject o = (JSONObject) msg;
        try {
            NotificationUtil.testNotification(mContext, o.getString("title"), o.getString("content"));
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * Runs on the UI thread because JavascriptInterface calls arrive on a bridge thread and
     * WebView must be touched from the main thread. It walks back through the page history, and
     * once none is left it finishes the host Activity.
     */
    @JavascriptInterface
    public void goBack(Object msg) {
        mActivity.runOnUiThread(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mContext instanceof Activity) {
                    ((Activity)mContext).finish();
                }
            }
        });
    }


    /**
     * Synchronous check that returns the strings "YES" or "NO" rather than a boolean.
     */
    @JavascriptInterface
    public String isNetworkAvalible(Object msg) {
        return NetWorkUtil.isNetworkAvalible(mContext) ? "YES" : "NO";
    }

    /**
     * Hands the raw argument to the subclass and completes with an empty string at once, without
     * waiting for the colour to be applied.
     */
    @JavascriptInterface
    public void setStatusBarColor(Object msg, CompletionHandler<String> handler) {
        callBackJSApi(STATUS_BAR_COLOR, msg);
        handler.complete("");
    }

    @JavascriptInterface
    public void previewPDF (Object msg ,CompletionHandler<String> handler) {
        // Opens the PDF viewer with the given url; only a missing url completes the handler, with
        // the error text.
        Intent intent = new Intent(mContext, PdfActivity.class);
        JSONObject o = (JSONObject) msg;
        try {
            intent.putExtra("url", o.getString("url"));
            mContext.startActivity(intent);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * Hook for work the concrete web screen must do itself; type is one of this class's codes such
     * as STATUS_BAR_COLOR and msg is the untouched JavaScript argument.
     */
    public abstract void callBackJSApi(int type, Object msg);


    @JavascriptInterface
    public String getStatusBarHeight(Object msg) {
        // Converts the status bar height from pixels to dip, so the web page can use it as a CSS
        // size. The number comes back as a string.
        return String.valueOf(CommUtil.px2dip(mContext, StatusBarUtil.getStatusBarHeight(mContext)));
    }


    /*************************************************以下为异步可调用的JS API方法**************************************************/

    @JavascriptInterface
    public void scan(Object msg, CompletionHandler<JsResult> completionHandler){
        // The handler is stored first, so the scan result delivered later through SCAN_RESULT can
        // reach it. Registration is guarded because EventBus throws when the same subscriber
        // registers twice.
        this.completionHandler = completionHandler;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Without camera permission this only asks for it; ScanActivity is then started by
        // onGetMessage on a SCAN_PERMISSION message.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CAMERA}, 1001);
        } else {
            Intent intent = new Intent(mContext, ScanActivity.class);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void getSystemInfo(Object msg, CompletionHandler<JsResult> completionHandler){
        this.completionHandler = completionHandler;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // With permission already granted the answer is sent right away; otherwise it waits for a
        // SYSTEM_INFO_PERMISSION message in onGetMessage.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1003);
        }else{
            systemInfoBack();
        }
    }
    /**
     * Answers the stored completionHandler, so it must run only after getSystemInfo has set it.
     * The data is the object returned by CommUtil.getSystemInfo.
     */
    private void systemInfoBack() {
        JSONObject sj = CommUtil.getSystemInfo(mContext);
        JsResult result = new JsResult();
        result.put("data",sj);
        result.put("code",JsResult.SUCCESS);
        completionHandler.complete(result);
    }

    @JavascriptInterface
    public void htmlLoadFinish(Object msg){
        // Broadcasts that the page finished loading; onGetMessage in this class has no case for
        // this code and ignores it.
        MessageWrap instance = MessageWrap.getInstance(MessageWrap.CodeType.HTML_LOAD_FINISH);
        EventBus.getDefault().post(instance);
    }

    /**
     * 获取版本信息
     * @param msg
     * @return
     */
    @JavascriptInterface
    public JSONObject getVersionInfo(Object msg){
        // Synchronous call whose JsResult is returned as a JSONObject. versionCode is put as a
        // string, for example 12 becomes "12". If building the object fails, null is returned.
        try{
           int versionCode = CommUtil.getVersionCode(mContext);
           String versionName = CommUtil.getVersionName(mContext);
           JSONObject data = new JSONObject();
           data.put("versionCode",versionCode+"");
           data.put("versionName",versionName);
            JsResult result = new JsResult();
            result.put("data",data);
            result.put("code",JsResult.SUCCESS);
            return result;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /** 银联支付 */
    @JavascriptInterface
    public void cloudQuickPay(Object msg,CompletionHandler<JsResult> jsHandler){
        // Starts UnionPay with the tn field. The handler goes into the static
        // MyApplication.jsHandler, which onGetMessage completes on a UNI_PAY message, rather than
        // into completionHandler.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        JSONObject object = (JSONObject) msg;
        try{
            String tn = object.getString("tn");
            UPPayAssistEx.startPay(mActivity, null, null, tn, "");
            MyApplication.jsHandler = jsHandler;
        }catch (JSONException e){
            // With no tn no payment starts, but the handler is still stored, and nothing in this
            // class completes it for this call.
            MyApplication.jsHandler = jsHandler;
            e.printStackTrace();
        }
    }

    /** 支付宝支付 */
    @JavascriptInterface
    public void aliPayUni(Object msg,CompletionHandler<JsResult> jsHandler){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        try{
            // The whole argument is passed on as text: a JSON object becomes its JSON string form.
            String payData = String.valueOf(msg);
            UnifyPayRequest request = new UnifyPayRequest();
            request.payChannel = "02";
            request.payData = payData;
            UnifyPayPlugin.getInstance(mActivity).sendPayRequest(request);
            // Stored only after sendPayRequest returns, so if the request throws, jsHandler keeps
            // whatever handler it held before.
            MyApplication.jsHandler = jsHandler;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 微信支付 */
    @JavascriptInterface
    public void wxPayUni(Object msg,CompletionHandler<JsResult> jsHandler){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        try{
            // Same flow as aliPayUni; only the payChannel value differs.
            String payData = String.valueOf(msg);
            UnifyPayRequest request = new UnifyPayRequest();
            request.payChannel = "01";
            request.payData = payData;
            UnifyPayPlugin.getInstance(mActivity).sendPayRequest(request);
            MyApplication.jsHandler = jsHandler;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void aliPay(final Object msg,CompletionHandler<JsResult> completionHandler){
        this.completionHandler = completionHandler;
        // PayTask.payV2 blocks until the payment screen closes, so it runs on its own thread. The
        // result map reaches mHandler, which answers on the thread that owns that Handler.
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(String.valueOf(msg),
                        true);
                Message message = new Message();
                message.what = 1000;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructed this JsApi.
     * handleMessage ignores msg.what and treats every message as a payment result map.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Map<String, String> result = (Map<String, String>) msg.obj;
            JsResult jsResult = new JsResult();
            // Success only when resultStatus is exactly the string "9000"; any other value or a
            // missing key gives a failure result.
            if ("9000".equals(result.get("resultStatus"))) {
                jsResult.put("data","支付成功");
                jsResult.put("code",JsResult.SUCCESS);
            }else{
                jsResult.put("data","支付失败");
                jsResult.put("code",JsResult.Fail);
            }
            completionHandler.complete(jsResult);
        }
    };

    @JavascriptInterface
    public void wxPay(Object msg,CompletionHandler<JsResult> completionHandler){
        // Sends a WeChat pay request built from the page's appid, partnerid, prepayid, package,
        // nonceStr, timeStamp and paySign. The outcome arrives later as a WX_PAY message.
        JSONObject o = (JSONObject) msg;
        this.completionHandler = completionHandler;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        // The event handler passed here does nothing, so results are not read here; they are read
        // only from the WX_PAY message.
        api.handleIntent(mActivity.getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
            }
        });
        api.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        try {
            request.appId = o.getString("appid");
            request.partnerId = o.getString("partnerid");
            request.prepayId = o.getString("prepayid");
            request.packageValue = o.getString("package");
            request.nonceStr = o.getString("nonceStr");
            request.timeStamp = o.getString("timeStamp");
            request.sign = o.getString("paySign");
            api.sendReq(request);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            JsResult jsResult = new JsResult();
            jsResult.put("data",e.getMessage());
            jsResult.put("code",JsResult.Fail);
            this.completionHandler.complete(jsResult);
        }
    }

    /**
     * 语音识别 开始监听语音
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void startSpeechRecognition(Object msg,CompletionHandler<JsResult> handler){
        // The handler is stored before the permission check so that both the direct path and the
        // RECORD_AUDIO message path answer the same caller.
        this.completionHandler = handler;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 1005);
        } else {
            startSpeechRecognition();
        }
    }

    /**
     * 开始语音识别
     */
    private void startSpeechRecognition(){
        // SpeechRecognizer must be created and used on the main thread, so the whole setup is
        // posted there. A new recognizer is built for each request.
        mActivity.runOnUiThread(() -> {
            final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            recognizer.setRecognitionListener(new RecognitionListener() {
                @Override public void onReadyForSpeech(Bundle params) {}
                @Override public void onBeginningOfSpeech() {}
                @Override public void onRmsChanged(float rmsdB) {}
                @Override public void onBufferReceived(byte[] buffer) {}
                @Override public void onEndOfSpeech() {}
                @Override public void onPartialResults(Bundle partialResults) {}
                @Override public void onEvent(int eventType, Bundle params) {}

                // The numeric error code from SpeechRecognizer is sent to JavaScript as data with
                // code Fail.
                @Override
                public void onError(int error) {
                    answer(JsResult.Fail, error);
                }

                @Override
                public void onResults(Bundle results) {
                    List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Only the first recognition candidate is returned; a null or empty list gives
                    // an empty string with code SUCCESS.
                    answer(JsResult.SUCCESS, texts == null || texts.isEmpty() ? "" : texts.get(0));
                }

                // Shared by both outcomes so the recognizer is destroyed exactly once per request
                // before the single answer goes out.
                private void answer(int code, Object data) {
                    recognizer.destroy();
                    JsResult result = new JsResult();
                    result.put("code", code);
                    result.put("data", data);
                    completionHandler.complete(result);
                }
            });
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizer.startListening(intent);
        });
    }

    /**
     * 指纹验证，直接返回成功
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void fingerprint(Object msg,CompletionHandler<JsResult> completionHandler){
        // Answers synchronously within the call, with code SUCCESS and data "成功".
        this.completionHandler = completionHandler;
        JsResult result = new JsResult();
        result.put("code",JsResult.SUCCESS);
        result.put("data","成功");
        this.completionHandler.complete(result);
    }

    /** 活体检测 */
    @JavascriptInterface
    public void startFaceVerify(Object msg,CompletionHandler<JsResult> completionHandler){
        this.completionHandler = completionHandler;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Both camera and storage permission are needed. If either is missing, both are requested
        // together and the check resumes on a SILENTLIVENESS_PER message.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1007);
        }else{
            Intent intent = new Intent(mContext, SilentLivenessActivity.class);
            // Started for a result on the host Activity with request code 1007; the outcome
            // reaches JavaScript later as a SILENTLIVENESS message.
            mActivity.startActivityForResult(intent, 1007);
        }
    }

    /**
     * 获取总的缓存大小
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getTotalCacheSize(Object msg,CompletionHandler<JsResult> handler){
        // Answers at once with whatever DataClearUtil reports as the total cache size.
        JsResult result = new JsResult();
        result.put("code",JsResult.SUCCESS);
        result.put("data",DataClearUtil.getTotalCacheSize(mContext));
        handler.complete(result);
    }

    /**
     * 清除APP所有数据
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void cleanAllCache(Object msg,CompletionHandler<JsResult> handler){
        // Clears synchronously before answering; the text goes under "message", not "data" as in
        // the other results.
        DataClearUtil.cleanAllCache(mContext);
        JsResult result = new JsResult();
        result.put("code",JsResult.SUCCESS);
        result.put("message","清除成功");
        handler.complete(result);
    }

    /**
     * APP版本检测
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void checkVersion(Object msg,CompletionHandler<JsResult> handler){
        // Starts the version check and completes the handler immediately with no value, so
        // JavaScript is not told the outcome of the check.
        AppVersionMgr.checkVersion(mActivity,false);
        handler.complete();
    }

    /**
     * 获取定位信息
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void getPosionInfo(Object msg,CompletionHandler<JsResult> completionHandler){
        // The GPS prompt is informational only; the location request below still proceeds whether
        // or not GPS is on.
        if(!BaiduSDKUtil.isOPen(mContext)){
            mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                    .setTitle("温馨提示")
                    .setMessage("手机GPS未打开定位信息可能异常、如定位信息异常请打开GPS后重新刷新位置信息")
                    .setNegativeButton("确定",null).show());
        }
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Set before startPosionInfo can run, because the location callback answers through this
        // field.
        this.completionHandler = completionHandler;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
        } else {
            startPosionInfo();
        }
    }
    /**
     * Each call creates a new BaiduSDKUtil and replaces the field. The result carries latitude,
     * longitude and address at the top level of the JsResult, with no "data" key.
     */
    private void startPosionInfo(){
        baiduSDKUtil = new BaiduSDKUtil(mContext) {
            @Override
            public void positionResult(BDLocation bdLocation) {
                JsResult result = new JsResult();
                result.put("code",JsResult.SUCCESS);
                result.put("latitude",bdLocation.getLatitude());
                result.put("longitude",bdLocation.getLongitude());
                result.put("address",bdLocation.getAddress().address);
                completionHandler.complete(result);
            }
        };
        baiduSDKUtil.startPosion();
    }

    /**
     * 图片下载保存
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void downLoadImg(Object msg,CompletionHandler<JsResult> completionHandler){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        this.completionHandler = completionHandler;
        // The argument is taken as plain text, for example a URL string; a JSON object would
        // become its JSON text.
        imgUrl = String.valueOf(msg);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1006);
        }else{
            // This method never completes the stored handler itself.
            DonwloadSaveImg.donwloadImg(mContext, imgUrl);
        }
    }

    /**
     * 调用百度或者高德地图进行导航
     * @param msg
     * @return
     */
    @JavascriptInterface
    public String navOuterMap(Object msg){
        // Synchronous and always returns an empty string. The popup must be built on the UI thread
        // and is anchored to the bottom of the WebView. A missing coordinate only shows a toast.
        try{
            JSONObject object = (JSONObject) msg;
            String latitude = object.getString("latitude");
            String longitude = object.getString("longitude");
            mActivity.runOnUiThread(() -> {
                NavSelectPopuWindow selectPopuWindow = new NavSelectPopuWindow(mContext,latitude,longitude,"");
                selectPopuWindow .showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
            });
        }catch (JSONException e){
            ToastUtil.show(e.getMessage());
        }
        return "";
    }

    /**
     * 调用微信小程序
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void openWXMiniProgram(Object msg,CompletionHandler<String> handler){
        JSONObject o = (JSONObject) msg;
        try {
            // path is optional: if reading it fails for any reason it stays null, while a missing
            // miniProgramId goes to the outer catch and completes the handler with the error.
            String path = null;
            try{
               path = o.getString("path");
            }catch (Exception e){
            }
            WxSDKUtil.openMiniProgram(mContext,o.getString("miniProgramId"),path);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * 非接触式CTIC读卡
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getEnrollmentIDCardData(Object msg,CompletionHandler<String> handler){
        // type is read with getInt, which in org.json also accepts numeric strings such as "2".
        // The result string from CtidUtil goes back unchanged.
        JSONObject o = (JSONObject) msg;
        try {
            String randomNumber = o.getString("randomNumber");
            String ctidc = o.getString("ctidc");
            int type = o.getInt("type");
            String rs =  CtidUtil.getInstance(mActivity).getEnrollmentIDCardData(type,randomNumber,ctidc);
            handler.complete(rs);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            // The error text is completed as the same kind of string as a real result, so
            // JavaScript cannot tell the two apart by type.
            handler.complete(e.getMessage());
        }
    }

    /**
     * 获取二维码数据
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getReqQRCodeData(Object msg,CompletionHandler<String> handler){
        JSONObject o = (JSONObject) msg;
        try {
            String randomNumber = o.getString("randomNumber");
            String ctidc = o.getString("ctidc");
            String rs =  CtidUtil.getInstance(mActivity).getReqQRCodeData(randomNumber,ctidc);
            handler.complete(rs);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * 生成二维码图片
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void createQRCodeImage(Object msg,CompletionHandler<String> handler){
        JSONObject o = (JSONObject) msg;
        try {
            String bid = o.getString("bid");
            String width = o.getString("width");
            String imgStream = o.getString("imgStream");
            // width is sent as text and parsed here, for example "300" becomes 300.0f. Text that
            // is not a number throws NumberFormatException, which this catch for JSONException
            // does not handle.
            String rs =  CtidUtil.getInstance(mActivity).createQRCodeImage(imgStream,Float.parseFloat(width));
            handler.complete(rs);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * 生成二维码图片（base64）
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void createQRCodeImageStr(Object msg,CompletionHandler<String> handler){
        JSONObject o = (JSONObject) msg;
        try {
            String bid = o.getString("bid");
            String width = o.getString("width");
            String imgStream = o.getString("imgStream");
            // Same inputs as createQRCodeImage; only the CtidUtil call differs, and its string
            // result is returned as is.
            String rs =  CtidUtil.getInstance(mActivity).createQRCodeImageStr(imgStream,Float.parseFloat(width));
            handler.complete(rs);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    /**
     * 获取办卡申请
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getApplyData(Object msg,CompletionHandler<String> handler){
        JSONObject o = (JSONObject) msg;
        try {
            // Passes the numeric type to CtidUtil and returns its string result directly.
            int type = o.getInt("type");
            String rs =  CtidUtil.getInstance(mActivity).getApplyData(type);
            handler.complete(rs);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    @JavascriptInterface
    public void share(Object msg,CompletionHandler<JsResult> completionHandler){
        // Builds a web-page share from title, thumbImg, description and webUrl; a missing field
        // answers at once with code Fail and the error text.
        JSONObject o = (JSONObject) msg;
        this.completionHandler = completionHandler;
        try {
            String title = o.getString("title");
            String thumbImg = o.getString("thumbImg");
            String description = o.getString("description");
            String webUrl = o.getString("webUrl");
            UMImage image  = new UMImage(mActivity, thumbImg);
            //分享网页
            UMWeb web = new UMWeb(webUrl);
            web.setTitle(title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(description);//描述
            // Display list and listener are set only on first use; later calls just swap in the
            // new web media before opening the share panel.
            if(shareAction == null){
                shareAction = new ShareAction(mActivity);
                shareAction.withText("xx");
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
                shareAction.setCallback(shareListener);
            }
            shareAction.withMedia(web);
            shareAction.open();
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            JsResult jsResult = new JsResult();
            jsResult.put("data",e.getMessage());
            jsResult.put("code",JsResult.Fail);
            this.completionHandler.complete(jsResult);
        }
    }

    // 设置分享监听
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            JsResult result = new JsResult();
            // Both platform branches are empty, so every successful share answers code SUCCESS
            // with no data.
            if(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE){

            }else if(platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE){

            }
            result.put("code",JsResult.SUCCESS);
            completionHandler.complete(result);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            JsResult result = new JsResult();
            // data is filled only for QQ or WeChat platforms; other platforms fail with code
            // alone.
            if(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE){
                ToastUtil.show("未安装QQ");
                result.put("data", "未安装QQ");
            }else if(platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE){
                ToastUtil.show("未安装微信");
                result.put("data", "未安装微信");
            }
            result.put("code",JsResult.Fail);
            completionHandler.complete(result);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling is reported as code Fail with data "取消分享".
            JsResult result = new JsResult();
            result.put("data", "取消分享");
            result.put("code",JsResult.Fail);
            completionHandler.complete(result);
        }
    };

    /** 调用系统界面所有的返回都会执行 */
    @Subscribe
    public void onGetMessage(MessageWrap messageWrap){
        // Every EventBus MessageWrap reaches this method while the object is registered, and the
        // switch picks the work by code. Without a thread mode in @Subscribe, EventBus runs this
        // on the posting thread.
        switch (messageWrap.code){
            // Permission-granted follow-ups (scan, face, audio, storage, location) repeat the step
            // their method would have taken had permission already been granted.
            case MessageWrap.CodeType.SCAN_PERMISSION: //相机授权成功，打开扫码
                Intent intent = new Intent(mContext, ScanActivity.class);
                mContext.startActivity(intent);
                break;
            case MessageWrap.CodeType.SILENTLIVENESS_PER: //开始活体检测
                Intent faceVerifyIntent = new Intent(mContext, SilentLivenessActivity.class);
                mActivity.startActivityForResult(faceVerifyIntent, 1007);
                break;
            case MessageWrap.CodeType.RECORD_AUDIO: //语音识别
                startSpeechRecognition();
                break;
            case MessageWrap.CodeType.SILENTLIVENESS: //活体检测结果
                // The liveness result text is passed through as data with code SUCCESS.
                JsResult faceReulst = new JsResult();
                faceReulst.put("code",JsResult.SUCCESS);
                faceReulst.put("data",messageWrap.message);
                completionHandler.complete(faceReulst);
                break;
            case MessageWrap.CodeType.WRITE_EXTERNAL_STORAGE: //存储授权成功，下载图片
                DonwloadSaveImg.donwloadImg(mContext, imgUrl);
                break;
            case MessageWrap.CodeType.ACCESS_COARSE_LOCATION: //刷新定位
                startPosionInfo();
                break;
            case MessageWrap.CodeType.WX_PAY: //微信支付结果
                JsResult wxPayResult = new JsResult();
                String message = messageWrap.message;
                // Only the exact message "0" counts as success; any other text, including null, is
                // reported as failure.
                if("0".equals(message)){
                    wxPayResult.put("data", "支付成功");
                    wxPayResult.put("code", JsResult.SUCCESS);
                }else{
                    wxPayResult.put("data", "支付失败");
                    wxPayResult.put("code", JsResult.Fail);
                }
                this.completionHandler.complete(wxPayResult);
                break;
            case MessageWrap.CodeType.SCAN_RESULT: //扫码结果
                JsResult scanResult = new JsResult();
                scanResult.put("data", messageWrap.message);
                scanResult.put("code", JsResult.SUCCESS);
                completionHandler.complete(scanResult);
                break;
            case MessageWrap.CodeType.SYSTEM_INFO_PERMISSION: //读取系统信息
                // The message is compared to the exact text "授权成功"; any other value answers with
                // code NO_PERMISSION and empty data.
                String pemssionResult = messageWrap.message;
                if("授权成功".equals(pemssionResult)){
                    systemInfoBack();
                }else{
                    JsResult systemInfoResult = new JsResult();
                    systemInfoResult.put("data", "");
                    systemInfoResult.put("code", JsResult.NO_PERMISSION);
                    completionHandler.complete(systemInfoResult);
                }
                break;
            case MessageWrap.CodeType.UNI_PAY: //统一支付结果
                JsResult unifyPayResult = new JsResult();
                // Only "200" is success. The answer goes to MyApplication.jsHandler, set by the
                // three unified payment methods, and is skipped when none is stored.
                if("200".equals(messageWrap.message)){
                    unifyPayResult.put("data", "支付成功");
                    unifyPayResult.put("code", JsResult.SUCCESS);
                }else{
                    unifyPayResult.put("data", "支付失败");
                    unifyPayResult.put("code", JsResult.Fail);
                }
                if(MyApplication.jsHandler != null){
                    MyApplication.jsHandler.complete(unifyPayResult);
                }
                break;
            default:
                break;
        }
    }
}
