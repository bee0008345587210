/*
 * Full-width sheet at the bottom of the screen offering QQ, WeChat and phone sign-in plus a cancel
 * button. The static login helper builds and shows it. Each sign-in button starts its flow and
 * then closes the dialog, so sign-in results come back outside this class.
 */
package com.kx.idphoto.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.kx.idphoto.R;
import com.kx.idphoto.pay.WeChatPay;
import com.kx.idphoto.ui.LoginActivity;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);
        setWidth();
        setGravity(Gravity.BOTTOM);

        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }
    public static void login(Context context) {
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.myShow();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_dialog_cancel) {
                myDismiss();
        } else if (view.getId() == R.id.iv_login_qq) {
            // The dialog's context is cast to Activity, so for this option the dialog must be
            // created from an Activity.
            QqUtils.getInstance().login((Activity) context);
            myDismiss();
        } else if (view.getId() == R.id.iv_login_wx) {
            WeChatPay.weChatLogin(context);
            myDismiss();
        } else if (view.getId() == R.id.iv_login_sj) {
            // Phone sign-in opens a separate screen instead of a third-party flow.
            context.startActivity(new Intent(context, LoginActivity.class));
            myDismiss();
        }

    }
}
