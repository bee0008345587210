package com.yc.basis.qq;

import android.app.Activity;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * Plain stand-in for QQ sign-in (a sign-in service, not rebuilt here): every login reports
 * failure with a LoginEventEntity whose flag is not "1".
 */
public class QqUtils {
    private static final QqUtils instance = new QqUtils();

    public static QqUtils getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Toaster.toast("QQ登录不可用");
        EventBus.getDefault().post(new LoginEventEntity("0"));
    }
}
