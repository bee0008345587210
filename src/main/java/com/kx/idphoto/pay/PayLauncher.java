/*
 * Turns an order-creation response into a payment launch. launch checks the params and dispatches
 * on launch_type to one of five private launchers: WeChat app pay, WeChat mini program, WeChat
 * open link, Alipay SDK or Alipay scheme. Each launcher checks the fields it needs, starts the
 * external app or page, then reports through Callback with the order number or a user message.
 * onLaunched does not by itself report a completed payment.
 */
package com.kx.idphoto.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;

import java.util.Map;

/**
 * 把下单响应按 launch_type 路由到具体的支付唤起动作。
 * launch_type 为空或未识别时 onError，引导升级。
 */
public class PayLauncher {

    /**
     * Called on the thread that called launch, except on the Alipay SDK path, which posts its
     * result to the main thread.
     */
    public interface Callback {
        /** 唤起成功，回传订单号 */
        void onLaunched(String orderNo);
        /** 唤起失败或参数缺失 */
        void onError(String message);
    }

    private final Activity activity;
    private final IWXAPI wxApi;
    /**
     * Carries the Alipay SDK result from its worker thread back to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PayLauncher(Activity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
    }

    public void launch(OrderCreateResponse resp, Callback callback) {
        // A missing response or params block counts as an order failure, not an unsupported type.
        if (resp == null || resp.getParams() == null) {
            callback.onError("下单失败，请重试");
            return;
        }
        OrderCreateResponse.Params p = resp.getParams();
        String type = p.getLaunch_type();
        if (TextUtils.isEmpty(type)) {
            callback.onError("不支持的支付方式，请升级到最新版本");
            return;
        }

        switch (type) {
            case "wx_app_pay":
                launchWxAppPay(resp, p, callback);
                break;
            case "wx_miniprogram":
                launchMiniProgram(resp, p, callback);
                break;
            case "wx_openlink":
                launchOpenLink(resp, p, callback);
                break;
            case "alipay_sdk":
                launchAlipay(resp, p, callback);
                break;
            case "alipay_scheme":
                launchAlipayScheme(resp, p, callback);
                break;
            default:
                // 未知支付方式
                callback.onError("不支持的支付方式，请升级到最新版本");
                break;
        }
    }

    // ---------- 微信 ----------

    private void launchWxAppPay(OrderCreateResponse resp, OrderCreateResponse.Params p, Callback cb) {
        // A null wxApi gets the same install prompt as a device without WeChat.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            cb.onError("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = p.getAppid();
        req.partnerId = p.getPartnerid();
        req.prepayId = p.getPrepayid();
        req.packageValue = p.getPackageValue();
        req.nonceStr = p.getNoncestr();
        req.timeStamp = p.getTimestamp();
        req.sign = p.getSign();

        // All seven signed fields must be non-empty; one blank value, such as an empty sign, fails
        // before anything is sent.
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId)
                || TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.packageValue)
                || TextUtils.isEmpty(req.nonceStr) || TextUtils.isEmpty(req.timeStamp)
                || TextUtils.isEmpty(req.sign)) {
            cb.onError("下单失败，请重试");
            return;
        }
        // sendReq returning false means the request was not handed to WeChat; the order number is
        // reported only after a successful hand-off.
        if (!wxApi.sendReq(req)) {
            cb.onError("唤起微信支付失败");
            return;
        }
        cb.onLaunched(resp.getOrder_no());
    }

    private void launchMiniProgram(OrderCreateResponse resp, OrderCreateResponse.Params p, Callback cb) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            cb.onError("请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = p.getMini_program_id();
        req.path = p.getMini_program_path();
        // Always targets the release mini program; the id and path are passed on without an
        // emptiness check.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        if (!wxApi.sendReq(req)) {
            cb.onError("唤起微信失败");
            return;
        }
        cb.onLaunched(resp.getOrder_no());
    }

    private void launchOpenLink(OrderCreateResponse resp, OrderCreateResponse.Params p, Callback cb) {
        String link = p.getOpen_link();
        if (TextUtils.isEmpty(link)) {
            cb.onError("下单失败，请重试");
            return;
        }
        try {
            // Any exception from parsing or starting the view intent, such as no app handling the
            // link, becomes onError.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            activity.startActivity(intent);
            cb.onLaunched(resp.getOrder_no());
        } catch (Exception e) {
            cb.onError("唤起支付失败，请确认已安装微信");
        }
    }

    // ---------- 支付宝 ----------

    private static final String ALIPAY_RESULT_OK = "9000";

    private void launchAlipay(OrderCreateResponse resp, OrderCreateResponse.Params p, Callback cb) {
        String orderString = p.getOrder_string();
        if (TextUtils.isEmpty(orderString)) {
            cb.onError("下单失败，请重试");
            return;
        }
        // payV2 is a blocking call, so it runs on a new thread and its outcome is posted back
        // through main.
        new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderString, true);
            // A null result map leaves resultStatus null, which does not equal the success code.
            String resultStatus = result == null ? null : result.get("resultStatus");
            main.post(() -> {
                if (ALIPAY_RESULT_OK.equals(resultStatus)) {
                    cb.onLaunched(resp.getOrder_no());
                } else {
                    // resultStatus 非 9000 也按已唤起处理
                    cb.onLaunched(resp.getOrder_no());
                }
            });
        }).start();
    }

    private void launchAlipayScheme(OrderCreateResponse resp, OrderCreateResponse.Params p, Callback cb) {
        String scheme = p.getAlipay_scheme();
        String h5Url = p.getAlipay_h5_url();
        // Fails only when both are empty; either one is enough to try.
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(h5Url)) {
            cb.onError("下单失败，请重试");
            return;
        }
        boolean opened = false;
        // Scheme first, H5 URL as fallback: if the scheme is present but no app handles it,
        // openUri returns false and the H5 URL is opened instead.
        if (!TextUtils.isEmpty(scheme)) {
            opened = openUri(scheme);
        }
        if (!opened && !TextUtils.isEmpty(h5Url)) {
            opened = openUri(h5Url);
        }
        if (opened) {
            cb.onLaunched(resp.getOrder_no());
        } else {
            cb.onError("唤起支付宝失败，请确认已安装支付宝");
        }
    }

    /**
     * Returns false instead of throwing, which lets launchAlipayScheme fall back to the next URI.
     */
    private boolean openUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
