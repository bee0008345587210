/*
 * Fills in the profile screen of its base fragment: the login state, the membership line and the
 * login and membership actions. setUser shows either a guest view or the stored user's photo and
 * name, depending on whether the saved token is empty. setVipText reads the VIP flag, the ad
 * setting and the user's expiry time from SPUtils.
 */
package com.kx.idphoto.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.kx.idphoto.dialog.LoginDialog;
import com.kx.idphoto.ui.VipActivity;
import com.yc.basis.R;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;

public class MeFragment extends MeBasisFragment {

    @Override
    protected void setUser() {
        vivo();
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }


    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            vipKg.setSelected(SPUtils.getAd());
            User user = SPUtils.getUser();
            long time = user.time;
            // An expiry time of 1000 or less counts as no date, so only the plain label shows.
            // Larger values are formatted as yyyy-MM-dd and appended.
            if (time > 1000) {
                vip.setText("会员中心" + "    到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        TextView linkTv = (TextView) findViewById(R.id.linkTv);
        Linkify.addLinks(linkTv, Linkify.ALL);
    }


    @Override
    protected void login() {
        // This checks SPUtils.isLogin rather than the token, and opens the login dialog only when
        // it is false. Otherwise this override does nothing.
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }
}
