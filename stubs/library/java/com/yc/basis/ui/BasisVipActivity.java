package com.yc.basis.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's library (com.yc.basis): VIP centre. Loads the plans and pay types,
 * keeps the chosen plan (index) and pay type, orders through orderListener with the buy button
 * (R.id.tv_vip_pay), and refreshes the user after PayEntity 支付成功.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {
    protected List<VipEntity> mData = new ArrayList<>();
    protected CommonAdapter<VipEntity> adapter;
    protected int index = 0;
    protected PayType payType = new PayType();
    protected HttpVip.OrderListener orderListener;
    protected TextView zfbZf, wxZf;
    protected View wxZfLayout, zfbZfLayout;
    private boolean wxPay = true;
    private User user;
    private TextView timeText, vipName;

    public static class PayType {
        public boolean isWxPay;
        public boolean isZfbPay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        wxZfLayout.setOnClickListener(v -> setPayType(true));
        zfbZfLayout.setOnClickListener(v -> setPayType(false));
        findViewById(R.id.tv_vip_pay).setOnClickListener(v -> buy());
        HttpVip.vipList(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                HttpVip.VipList list = (HttpVip.VipList) object;
                payType.isWxPay = list.wx;
                payType.isZfbPay = list.zfb;
                wxZfLayout.setVisibility(list.wx ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(list.zfb ? View.VISIBLE : View.GONE);
                setPayType(list.wx);
                mData.clear();
                mData.addAll(list.list);
                setIndex(0);
                if (vipName != null) setVipName(user, vipName);
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    protected abstract void login();

    public void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
    }

    private void setPayType(boolean wx) {
        wxPay = wx;
        wxZf.setSelected(wx);
        zfbZf.setSelected(!wx);
    }

    private void buy() {
        if (!SPUtils.isLogin()) {
            login();
        } else if (!mData.isEmpty()) {
            showLoadLayout();
            HttpVip.order(mData.get(index).id, wxPay ? "wx" : "zfb", orderListener);
        }
    }

    public void setTimeText(User user, TextView textView) {
        timeText = textView;
        textView.setText(user != null && SPUtils.isVip() ? "到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd") : "未开通会员");
    }

    public void setVipName(User user, TextView textView) {
        this.user = user;
        vipName = textView;
        String name = user == null ? "未登录" : "普通用户";
        if (user != null && SPUtils.isVip()) {
            name = "会员";
            for (VipEntity entity : mData) {
                if (entity.id.equals(user.vipId)) name = entity.name;
            }
        }
        textView.setText(name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEntity entity) {
        if (!"支付成功".equals(entity.msg)) return;
        HttpCommon.getUserInfo(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                setTimeText(SPUtils.getUser(), timeText);
                setVipName(SPUtils.getUser(), vipName);
            }

            @Override
            public void error(String msg) {
            }
        });
    }
}
