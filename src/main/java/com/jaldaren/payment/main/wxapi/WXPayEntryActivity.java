/*
 * Receives WeChat's pay-result intent and has the WeChat SDK turn it back into an onResp call on
 * this handler. The result code is then reposted as a string through the default EventBus, and the
 * screen closes at once without showing anything.
 */
package com.jaldaren.payment.main.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jaldaren.payment.main.model.MessageWrap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页：把微信的支付结果（errCode，0为成功）以1008事件发给JsApi，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK dispatches the parsed response to onResp on this object, and finish() follows in
        // the same onCreate.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other response type is dropped; errCode is turned into text, e.g. 0 becomes "0".
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(MessageWrap.getInstance(String.valueOf(baseResp.errCode), MessageWrap.CodeType.WX_PAY));
        }
    }
}
