/*
 * Robolectric tests of sign-in, the me tab, the VIP centre and the payment paths, against the
 * replacement server. Tests that register on EventBus record login and pay events as text in
 * events through onLogin and onPay, then compare the whole list. login creates a server account
 * and signs in by password, then waits for the stored login state. launch feeds one order answer
 * to PayLauncher and waits for its callback.
 */
package com.kx.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kx.idphoto.dialog.LoginDialog;
import com.kx.idphoto.pay.PayLauncher;
import com.kx.idphoto.pay.ZFBPay;
import com.kx.idphoto.ui.LoginActivity;
import com.kx.idphoto.ui.MainActivity;
import com.kx.idphoto.ui.VipActivity;
import com.kx.idphoto.utils.BuildConfigUtils;
import com.kx.idphoto.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

public class AccountTest extends AppTest {
    /**
     * Filled by the subscribers only after EventBus.getDefault().register(this) in a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by launch's callback; null means no answer yet.
     */
    private String result;

    @Subscribe
    public void onLogin(LoginEventEntity event) {
        events.add("login " + event.flag);
    }

    @Subscribe
    public void onPay(PayEntity event) {
        events.add("pay " + event.msg);
    }

    private void login() throws Exception {
        // The listener ignores the answer; completion is judged by polling SPUtils.isLogin, and
        // the test fails if it never turns true within until's 400 tries.
        StubServer.addAccount("zhangsan", "secret12");
        HttpCommon.passwordLogin("zhangsan", "secret12", new BaseHttpListener() {
            @Override
            public void success(Object object) {
            }

            @Override
            public void error(String msg) {
            }
        });
        until(SPUtils::isLogin);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // Returns the class name of the next activity started from this activity; it throws if
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabShowsLoginStateAndVipExpiryAndLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the third tab and idles so the me page is laid out before its texts are
        // read.
        main.findViewById(R.id.tv_main_three).performClick();
        idle();
        // Logged out, the name shows not-logged-in and the button offers login.
        assertEquals("未登录 登录", text(main, R.id.tv_me_name) + " " + text(main, R.id.tv_me_login));
        main.findViewById(R.id.tv_me_login).performClick();
        // While logged out, the login button opens LoginDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        login();
        idle();
        // After login for account zhangsan the name shows 用户gsan, and the same button now offers
        // logout.
        assertEquals("用户gsan 退出登录", text(main, R.id.tv_me_name) + " " + text(main, R.id.tv_me_login));
        User user = SPUtils.getUser();
        // Stores a VIP expiry one day (86400000 ms) ahead, then posts a login event with flag 1,
        // after which the tab shows the new expiry.
        user.time = System.currentTimeMillis() + 86400000L;
        SPUtils.setUser(user);
        EventBus.getDefault().post(new LoginEventEntity("1"));
        idle();
        // The expiry is shown as yyyy-MM-dd of the stored time after the member-centre label.
        assertEquals("会员中心    到期时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.time)), text(main, R.id.tv_me_vip));
        main.findViewById(R.id.ll_me_vip).performClick();
        assertEquals(VipActivity.class.getName(), started(main));
        // Clicking the button again logs out, and the name returns to not-logged-in.
        main.findViewById(R.id.tv_me_login).performClick();
        assertEquals("未登录", text(main, R.id.tv_me_name));
    }

    @Test
    public void loginDialogOffersQqWeChatAndPhone() throws Exception {
        // Registers the test so login events land in events.
        EventBus.getDefault().register(this);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each choice gets a fresh dialog, and every click, cancel included, must close it.
        int[] choices = {R.id.iv_login_wx, R.id.iv_login_qq, R.id.iv_login_sj, R.id.iv_dialog_cancel};
        for (int choice : choices) {
            LoginDialog dialog = new LoginDialog(main);
            dialog.myShow();
            dialog.findViewById(choice).performClick();
            assertFalse(dialog.isShowing());
            // The WeChat choice toasts install-first at once in this environment.
            if (choice == R.id.iv_login_wx) assertEquals("请先安装微信", toast());
        }
        // The latest toast after the loop is QQ-unavailable, so the choices clicked after QQ
        // showed no toast.
        assertEquals("QQ登录不可用", toast());
        // Exactly one login event, with flag 0, is posted across the four choices.
        assertEquals("[login 0]", events.toString());
        // One of the choices started LoginActivity from the main activity.
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void vipCentreOrdersUnpaidAndOnlyAPaidOrderMakesVip() throws Exception {
        // Opening the VIP centre while logged out shows LoginDialog at once; reset clears it, so
        // the assertion after the pay click sees a dialog raised by that click.
        VipActivity loggedOut = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.reset();
        loggedOut.findViewById(R.id.tv_vip_pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        login();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        GridView plans = vip.findViewById(R.id.gv_vip);
        // Waits for the three plans from the server before reading the first plan's Alipay price.
        until(() -> plans.getCount() == 3);
        idle();
        assertEquals("¥19.9", text(vip, R.id.tv_vip_item_zfb));
        // Selecting position 1 moves the highlight from plan 0 to plan 1.
        plans.performItemClick(null, 1, 1);
        idle();
        assertTrue(plans.getChildAt(1).findViewById(R.id.ll_vip_item).isSelected());
        assertFalse(plans.getChildAt(0).findViewById(R.id.ll_vip_item).isSelected());
        // With the starting payment method, paying toasts install-WeChat; clicking the Alipay row
        // then selects that method.
        vip.findViewById(R.id.tv_vip_pay).performClick();
        until(() -> "请先安装微信".equals(toast()));
        vip.findViewById(R.id.fl_vip_zfb).performClick();
        assertTrue(vip.findViewById(R.id.tv_vip_zfb).isSelected());
        // lastOrder is cleared so the wait below ends only on the order this click creates.
        StubServer.lastOrder = null;
        vip.findViewById(R.id.tv_vip_pay).performClick();
        until(() -> StubServer.lastOrder != null);
        // A failure event must leave the user non-VIP, with the no-VIP time text and the
        // ordinary-user name.
        EventBus.getDefault().post(new PayEntity("支付失败"));
        idle();
        assertFalse(SPUtils.isVip());
        assertEquals("未开通会员 普通用户", text(vip, R.id.tv_vip_time) + " " + text(vip, R.id.tv_vip_name));

        // Only once the server marks the order paid does the success event give VIP status, with
        // an expiry shown and the quarterly-member name of plan 1.
        StubServer.markPaid(StubServer.lastOrder);
        EventBus.getDefault().post(new PayEntity("支付成功"));
        until(SPUtils::isVip);
        until(() -> text(vip, R.id.tv_vip_time).startsWith("到期时间:") && text(vip, R.id.tv_vip_name).equals("季度会员"));
        vip.findViewById(R.id.tv_vip_agreement).performClick();
        // The agreement link starts, from the application, a view whose data URI ends in /xy/vip.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("/xy/vip"));
    }

    /**
     * Builds a bare activity and WeChat API and parses response with Gson; a null string gives a
     * null order. Returns the error message, or launched, the order number and, if an activity was
     * started, its data URI.
     */
    private String launch(String response) throws Exception {
        result = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayLauncher(activity, WXAPIFactory.createWXAPI(activity, "wx0000000000000000", false))
                .launch(new Gson().fromJson(response, OrderCreateResponse.class), new PayLauncher.Callback() {
                    @Override
                    public void onLaunched(String orderNo) {
                        // Reads the started activity inside the callback, so each URI belongs to
                        // this launch.
                        Intent started = shadowOf(activity).getNextStartedActivity();
                        result = "launched " + orderNo + (started == null ? "" : " " + started.getDataString());
                    }

                    @Override
                    public void onError(String message) {
                        result = message;
                    }
                });
        until(() -> result != null);
        return result;
    }

    @Test
    public void payLauncherRoutesEachLaunchTypeAndReportsWhatIsMissing() throws Exception {
        String failed = "下单失败，请重试", upgrade = "不支持的支付方式，请升级到最新版本";
        // A null order, or an order without params, fails with the order error. A missing or
        // unknown launch_type asks to upgrade, and both WeChat types report install-first. Each
        // other type fails without its link or order string. alipay_scheme prefers the scheme over
        // alipay_h5_url and falls back to the H5 URL.
        assertEquals(failed, launch(null));
        assertEquals(failed, launch("{order_no:'1'}"));
        assertEquals(upgrade, launch("{params:{}}"));
        assertEquals(upgrade, launch("{params:{launch_type:'card'}}"));
        assertEquals("请先安装微信", launch("{params:{launch_type:'wx_app_pay',appid:'a'}}"));
        assertEquals("请先安装微信", launch("{params:{launch_type:'wx_miniprogram'}}"));
        assertEquals(failed, launch("{params:{launch_type:'wx_openlink'}}"));
        assertEquals("launched 3 weixin://dl/x", launch("{order_no:'3',params:{launch_type:'wx_openlink',open_link:'weixin://dl/x'}}"));
        assertEquals(failed, launch("{params:{launch_type:'alipay_sdk'}}"));
        assertEquals("launched 4", launch("{order_no:'4',params:{launch_type:'alipay_sdk',order_string:'a=1'}}"));
        assertEquals(failed, launch("{params:{launch_type:'alipay_scheme'}}"));
        assertEquals("launched 5 https://h5/pay", launch("{order_no:'5',params:{launch_type:'alipay_scheme',alipay_h5_url:'https://h5/pay'}}"));
        assertEquals("launched 6 alipays://x", launch("{order_no:'6',params:{launch_type:'alipay_scheme',alipay_scheme:'alipays://x',alipay_h5_url:'https://h5/pay'}}"));
    }

    @Test
    public void alipayResultPostsSuccessOnlyFor9000() throws Exception {
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first payment gets resultStatus 6001 and posts a failure event; startAlipay answers
        // asynchronously, so each payment is awaited before the next.
        ZFBPay.startAlipay(activity, "a=1");
        until(() -> events.size() == 1);
        // 9000 is set only for the second payment and put back to 6001 in finally, so other tests
        // start from the failure status.
        PayTask.resultStatus = "9000";
        try {
            ZFBPay.startAlipay(activity, "a=1");
            until(() -> events.size() == 2);
        } finally {
            PayTask.resultStatus = "6001";
        }
        assertEquals("[pay 支付失败, pay 支付成功]", events.toString());
    }

    private WXPayEntryActivity weChatPayResult(int errCode) {
        // Packs a PayResp with the given errCode into a bundle and sends it through the SDK's
        // message channel to WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.targetPkgName = "com.kx.idphoto";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The intent the channel started is taken from the application, given the token extra, and
        // used to build the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatPayResultPostsSuccessOrToastsAndFinishes() throws Exception {
        EventBus.getDefault().register(this);
        // errCode 0 posts a success event and finishes the screen; -1 and -2 toast failure and
        // cancellation.
        assertTrue(weChatPayResult(0).isFinishing());
        assertEquals("[pay 支付成功]", events.toString());
        weChatPayResult(-1);
        assertEquals("支付失败", toast());
        weChatPayResult(-2);
        assertEquals("取消支付", toast());
    }

    @Test
    public void channelCheckNeedsHuaweiAndADayBeforeBuildConfigTime() {
        // Today is formatted as an eight-digit yyyyMMdd number, which orders like the date, so
        // isTime must hold exactly when today is before BuildConfig.time; isHuaWei must be false
        // here whatever the day.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        assertEquals(today < BuildConfig.time, BuildConfigUtils.isTime());
        assertFalse(BuildConfigUtils.isHuaWei());
    }
}
