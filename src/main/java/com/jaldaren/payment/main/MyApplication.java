/*
 * Sets up the application process: it stores the application context in a static field, starts
 * analytics, registers for push and saves the returned device token, registers extra push channels
 * and installs a push message handler. Custom messages are parsed on the main thread and turned
 * into EventBus events or a system notification. Static fields also hold a shared activity list
 * and a CompletionHandler for JsResult values.
 */
package com.jaldaren.payment.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.jaldaren.payment.main.model.JsResult;
import com.jaldaren.payment.main.model.MessageWrap;
import com.jaldaren.payment.main.utils.NotificationUtil;
import com.jaldaren.payment.main.utils.SPUtils;
import com.jaldaren.payment.main.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class MyApplication extends Application {
    private static final String  TAG    = "MyApplication";
    public static        Context applicationContext;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initOtherSDK(), which passes this static context to the SDK calls and
        // callbacks it sets up.
        applicationContext = getApplicationContext();
        initOtherSDK();
    }

    private void initOtherSDK() {
        UMConfigure.init(applicationContext, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.setLogEnabled(true);
        // AUTO mode lets the analytics SDK record page views without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(applicationContext);
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken，保存下来
                Log.d(TAG, "Umeng 注册成功：deviceToken：-------->  " + deviceToken);
                // Stored under the key UMdeviceToken, so code that reads the token back must use
                // the same key; a failed registration is only logged.
                SPUtils.put(applicationContext, "UMdeviceToken", deviceToken);

            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "Umeng 注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        UMShareAPI.get(this);
        // 创建自定义的消息处理类，可处理通知栏消息和自定义消息
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             *  处理通知栏消息
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // The superclass still handles the notification; this override only adds a log
                // line.
                super.dealWithNotificationMessage(context, uMessage);
                Log.i(TAG, "Umeng notification receiver:" + uMessage.getRaw().toString());
            }

            /**
             * 处理自定义消息
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The work is posted to the main looper so the EventBus posts, the toast and the
                // notification below happen on the main thread, not the thread the message arrived
                // on.
                Log.i(TAG,"Umeng custom receiver:"+msg.getRaw().toString());
                // 使用handler转主线程
                new Handler(getMainLooper())
                        .post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // 自定义消息的点击统计
                                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                                        // Only the extra named data is used; without it nothing
                                        // happens beyond click tracking. Example: data
                                        // {"type":"pay","data":{...}} posts the whole object as
                                        // PUSH_TOH5, then the inner object as PUSH_PAY.
                                        if (msg.extra != null) {
                                            String data = msg.extra.get("data");
                                            if (data != null) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(data);
                                                        // The whole payload is posted first, whatever its
                                                        // type, so PUSH_TOH5 subscribers get it even if the
                                                        // lookups below then fail.
                                                        MessageWrap<JSONObject> messageWrap = MessageWrap.getInstance("推送透传h5", MessageWrap.CodeType.PUSH_TOH5, jsonObject);
                                                        EventBus.getDefault().post(messageWrap);

                                                        // getJSONObject throws JSONException when data is
                                                        // absent or not an object, which reaches the catch
                                                        // and shows the conversion error toast.
                                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                                        if (dataObject != null) {
                                                            // getString throws when type is missing; a type
                                                            // other than pay or goodbad does nothing further.
                                                            if ("pay".equals(jsonObject.getString("type"))) {
                                                                MessageWrap<JSONObject> messageWrapPay = MessageWrap.getInstance("支付", MessageWrap.CodeType.PUSH_PAY, dataObject);
                                                                EventBus.getDefault().post(messageWrapPay);
                                                            } else if ("goodbad".equals(jsonObject.getString("type"))) {
                                                                // title, content and url must all be present, or
                                                                // getString throws and no notification is shown.
                                                                String title = dataObject.getString("title");
                                                                String content = dataObject.getString("content");
                                                                String url = dataObject.getString("url");
                                                                NotificationUtil.notification(getApplicationContext(), title, content, url);
                                                            }
                                                        }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    ToastUtil.show("推送数据转换错误：" + e.getMessage());
                                                }
                                            }
                                        }
                                    }
                                }

                        );
            }

        };
        // The extra push channels are registered before the message handler is attached below.
        registerDeviceChannel(applicationContext);

        //使用自定义的消息处理类
        mPushAgent.setMessageHandler(messageHandler);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load by the time SDK setup runs.
        MultiDex.install(this);
    }

    /**
     * Shared across the app; addActivity appends without checking, so adding the same activity
     * twice stores it twice.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }


    //通道注册
    private static void registerDeviceChannel(Context applicationContext) {
        // 注册小米推送服务
        MiPushRegistar.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 注册华为推送服务
        HuaWeiRegister.register((Application) applicationContext.getApplicationContext());
        MeizuRegister.register(applicationContext, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        OppoRegister.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(applicationContext);
    }


    /**
     * A single static handler shared app-wide; it stays null until some other code assigns it.
     */
    public static CompletionHandler<JsResult> jsHandler;
}
