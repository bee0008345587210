/*
 * Runs the login screen in two modes that share the same two input fields: phone number plus SMS
 * code, or account plus password. initView wires the views and builds the agreement sentence, and
 * initData turns its two policy titles into coloured tappable links and resets the agreement tick.
 * baseClick handles taps: toggling the agreement, requesting an SMS code (which starts a 60-second
 * resend countdown), switching modes through setPswMode, and submitting the login. Both login
 * paths check the input and the agreement, show a loading layer, and finish the screen on success.
 */
package com.kx.idphoto.ui;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kx.idphoto.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

public class LoginActivity extends BasisBaseActivity {

    private EditText phone;
    /**
     * Holds the SMS code in code mode and the password in password mode; setPswMode swaps its
     * hint, input type and length limit.
     */
    private EditText yzm;
    private TextView send;
    private TextView xy;
    private ImageView ivAgree;
    private TextView psw;
    /**
     * False means SMS-code login; only setPswMode changes it.
     */
    private boolean pswMode = false;
    /**
     * Original label of the send button, captured in initView so setPswMode can restore it when
     * leaving password mode.
     */
    private CharSequence sendText;
    /**
     * Resend countdown; null until the first successful SMS request, and replaced on each later
     * one.
     */
    private CountDownTimer timer;
    /**
     * Full agreement sentence; initData finds desc and desc2 inside it to place the link spans.
     */
    private String value;
    private String desc = "用户协议";
    private String desc2 = "隐私政策";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);
        ivAgree = findViewById(R.id.iv_login_agree);
        psw = findViewById(R.id.tv_login_psw);

        sendText = send.getText();

        // With an app name A the sentence reads 我已阅读并同意 + A + 用户协议 + 与 + 隐私政策, so both titles are
        // part of it; indexOf in initData returns their first occurrence.
        value = "我已阅读并同意" + getString(R.string.app_name) + desc + "与" + desc2;
        send.setOnClickListener(this);
        ivAgree.setOnClickListener(this);
        psw.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both titles are built into value, so neither index is -1, a value setSpan would reject.
        int index = value.indexOf(desc);
        int index2 = value.indexOf(desc2);
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Disables the whole agreement text for 200 ms after a tap, so further link taps
                // are ignored until the posted runnable enables it again.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> {
                    xy.setEnabled(true);
                }, 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // No super call, so the default link colour and underline are not applied; the
                // colour spans below supply the colour.
                ds.setUnderlineText(false);
            }
        }, index, index + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //文字点击事件
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                xy.setEnabled(false);
                // Same 200 ms pause as the first link, but this one calls startZC.
                BasisInfo.startZC();
                xy.postDelayed(() -> {
                    xy.setEnabled(true);
                }, 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //文字点击事件
        // Colour spans cover exactly the same ranges as the click spans.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), index, index + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //文字颜色修改
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), index2, index2 + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //文字颜色修改
        xy.setText(spannable);
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // Without LinkMovementMethod the ClickableSpans receive no touch events.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // Clears the stored agreement each time the screen opens, so the user must tick it again;
        // the branch below picks the image from the stored flag.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree())
            ivAgree.setImageResource(R.drawable.login_y);
        else
            ivAgree.setImageResource(R.drawable.login_n);
    }

    /**
     * Counts down 60 000 ms in 1 000 ms ticks, showing whole seconds left (for example 45 300 ms
     * remaining shows 45S) with the button disabled; onFinish re-enables it with the fixed label
     * 获取, not sendText.
     */
    private void time() {
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                send.setEnabled(false);
                send.setText(l / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the send button after the screen is gone.
        if (null != timer)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.iv_login_agree) {
            // The stored flag decides the state; each tap flips it and shows the matching image.
            if (SPUtils.getAgree()) {
                ivAgree.setImageResource(R.drawable.login_n);
                SPUtils.setAgree(false);
            } else {
                ivAgree.setImageResource(R.drawable.login_y);
                SPUtils.setAgree(true);
            }
        } else if (view.getId() == R.id.tv_login_send) {
            // Only the length is checked, so any 11-character entry is sent.
            if (phone.getText().toString().length() != 11) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            showLoadLayout();
            HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable.
                    time();
                    Toaster.toast("发送成功");
                    removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    // On failure only the loading layer is removed; msg is not shown here.
                    removeLoadLayout();
                }
            });
        } else if (view.getId() == R.id.tv_login_psw) {
            setPswMode(!pswMode);
        } else if (view.getId() == R.id.tv_login_dl) {
            // Password mode skips the phone and 6-digit checks and relies on passwordLogin's own
            // validation.
            if (pswMode) {
                passwordLogin();
                return;
            }
            if (phone.getText().toString().length() != 11) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            if (yzm.getText().toString().length() != 6) {
                Toaster.toast("请输入正确的验证码");
                return;
            }
            // The agreement is checked last, after both field checks pass.
            if (!SPUtils.getAgree()) {
                Toaster.toast("请先阅读和同意协议");
                return;
            }

            showLoadLayout();
            HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    Toaster.toast("登录成功");
                    finish();
                    removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    removeLoadLayout();
                }
            });
        }
    }

    /**
     * Reuses yzm for the password. Entering password mode cancels any countdown, so onFinish never
     * runs and the button is re-enabled by hand. It also hides the send button and raises the
     * limit from 6 to 32 characters. Leaving the mode restores the captured label, numeric input
     * and the 6-character limit.
     */
    private void setPswMode(boolean pswMode) {
        this.pswMode = pswMode;
        if (pswMode) {
            if (null != timer)
                timer.cancel();
            send.setVisibility(View.GONE);
            send.setEnabled(true);
            // Clearing the field on each switch keeps a typed code from being sent as a password,
            // or a password as a code.
            yzm.setText("");
            yzm.setHint("密码");
            yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            yzm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            psw.setText("验证码登录");
        } else {
            send.setVisibility(View.VISIBLE);
            send.setText(sendText);
            yzm.setText("");
            yzm.setHint("验证码");
            yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
            yzm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            psw.setText("账号密码登录");
        }
    }

    /**
     * Trims spaces around the account but sends the password exactly as typed; an empty field or a
     * missing agreement stops with a toast before any request.
     */
    private void passwordLogin() {
        String account = phone.getText().toString().trim();
        String password = yzm.getText().toString();
        if (account.isEmpty()) {
            Toaster.toast("请输入账号");
            return;
        }
        if (password.isEmpty()) {
            Toaster.toast("请输入密码");
            return;
        }
        if (!SPUtils.getAgree()) {
            Toaster.toast("请先阅读和同意协议");
            return;
        }
        showLoadLayout();
        HttpCommon.passwordLogin(account, password, new BaseHttpListener() {
            @Override
            public void success(Object data) {
                Toaster.toast("登录成功");
                finish();
                removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                removeLoadLayout();
            }
        });
    }
}
