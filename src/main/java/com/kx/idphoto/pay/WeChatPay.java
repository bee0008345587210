/*
 * Starts WeChat sign-in through the WeChat open SDK, using the app id from BasisInfo.
 */
package com.kx.idphoto.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

public class WeChatPay {
    /** Asks WeChat to sign the user in. */
    public static void weChatLogin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BasisInfo.getWxId(), true);
        api.registerApp(BasisInfo.getWxId());
        // When WeChat is missing, an install-first toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toaster.toast("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state value login is sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
