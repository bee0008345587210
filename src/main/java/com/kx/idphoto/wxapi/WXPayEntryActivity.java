/*
 * Receives WeChat Pay results. The WeChat SDK calls onResp through handleIntent for both the first
 * launch and any later intent. onResp turns the result code into a PayEntity event or a toast,
 * then closes the activity with no animation.
 */
package com.kx.idphoto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(),true);
        api.registerApp(BasisInfo.getWxId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other code gets no message but still reaches finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {//支付成功
                // Only the success text travels to EventBus subscribers.
                EventBus.getDefault().post(new PayEntity("支付成功"));
            }
            break;
            case BaseResp.ErrCode.ERR_COMM: {//错误
                Toaster.toast("支付失败");
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {//用户取消
                Toaster.toast("取消支付");
            }
            break;
        }
        finish();
        // Zero resources suppress the closing transition.
        overridePendingTransition(0, 0);
    }

}
