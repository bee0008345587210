/*
 * Runs the membership purchase screen on top of BasisVipActivity and fills in that class's
 * inherited fields: the plan list, adapter, selected index, pay type and payment views. initView
 * creates the WeChat API handle and a PayLauncher, then installs an order listener that passes
 * each created order to that launcher. The plan grid shows prices for each enabled payment method
 * and highlights the selected plan. initData opens the login dialog for logged-out users;
 * otherwise it shows the stored user and refreshes it from the server, and a login event updates
 * the same labels.
 */
package com.kx.idphoto.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.idphoto.R;
import com.kx.idphoto.dialog.LoginDialog;
import com.kx.idphoto.pay.PayLauncher;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {
    private GridView gv;
    private User user;
    private TextView vipName;
    private TextView time;
    private PayLauncher payLauncher;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        setTextBlack(false);
        // The handle is registered under the app id from BasisInfo before PayLauncher receives it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), false);
        api.registerApp(BasisInfo.getWxId());
        payLauncher = new PayLauncher(this, api);

        orderListener = new HttpVip.OrderListener() {
            @Override
            public void onOrder(OrderCreateResponse param) {
                removeLoadLayout();
                payLauncher.launch(param, new PayLauncher.Callback() {
                    @Override
                    public void onLaunched(String orderNo) {
                    }

                    @Override
                    public void onError(String message) {
                        Toaster.toast(message);
                    }
                });
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };
        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);
        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {

            @Override
            public void convert(ViewHolder holder, VipEntity entity, int position) {
                View ll_vip_item = holder.getView(R.id.ll_vip_item);
                TextView tv_vip_item_name = holder.getView(R.id.tv_vip_item_name);
                TextView tv_vip_item_zfb = holder.getView(R.id.tv_vip_item_zfb);
                TextView tv_vip_item_wx = holder.getView(R.id.tv_vip_item_wx);
                ImageView iv_vip_tj = holder.getView(R.id.iv_vip_tj);
                // index is the inherited selection that setIndex changes when a grid item is
                // tapped.
                ll_vip_item.setSelected(position == index);
                tv_vip_item_name.setText(entity.name);
                tv_vip_item_zfb.setText(DataUtils.getYuan() + entity.zfbMoney);
                tv_vip_item_wx.setText(DataUtils.getYuan() + entity.wxMoney);
                // Each price row shows only when its payment method is enabled in payType.
                tv_vip_item_wx.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                tv_vip_item_zfb.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);

                // While rows are bound, the header shows the name of the plan whose id equals the
                // user's vipId.
                if (null != user && !DataUtils.isEmpty(user.vipId) && user.vipId.equals(entity.id)) {
                    vipName.setText(entity.name);
                }
                // The recommendation badge is hidden on every row.
                iv_vip_tj.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            setIndex(position);
        });
        TextView xy = findViewById(R.id.tv_vip_agreement);
        xy.getPaint().setUnderlineText(true);//下划线
        xy.setOnClickListener(v -> {
            BasisInfo.startHYXY();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText("会员中心");
        if (!SPUtils.isLogin())
            new LoginDialog(this).myShow();
        else {
            // Shows the stored user at once, then redraws after getUserInfo succeeds by reading
            // the stored user again; on error the first values stay.
            user = SPUtils.getUser();
            setTimeText(user, time);
            setVipName(user, vipName);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                    setVipName(user, vipName);
                }

                @Override
                public void error(String msg) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity entity) {
        // Only flag "1" counts as success and reloads user; otherwise user keeps its previous
        // value, and both labels are redrawn either way.
        if ("1".equals(entity.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else
            Toaster.toast("登录失败");
        setTimeText(user, time);
        setVipName(user, vipName);
    }

    @Override
    protected void login() {
        // Overrides the base login hook by opening LoginDialog, the same dialog initData shows to
        // logged-out users.
        new LoginDialog(this).myShow();
    }

    @Override
    public void baseClick(View v) {

    }
}
