/*
 * Builds a launch request for a released mini program by id and path, and sends it through a
 * WeChat API object created on each call.
 */
package com.jaldaren.payment.main.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信SDK调用
 */
public class WxSDKUtil {

    /** 打开微信小程序，path为空时打开首页 */
    public static void openMiniProgram(Context context, String miniProgramId, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID").sendReq(req);
    }
}
