/*
 * Robolectric tests of LoginActivity's two modes. In SMS mode the server sends a code to an
 * accepted number, and the send button counts down while disabled. Login then checks the code and
 * the agreement tick before finishing. In password mode the same two fields take an account and
 * password created on the server. open builds the activity and keeps the two fields for the tests.
 */
package com.kx.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.idphoto.ui.LoginActivity;
import com.yc.basis.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.StubServer;

public class LoginActivityTest extends AppTest {
    private LoginActivity activity;
    private EditText phone, yzm;

    private LoginActivity open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = activity.findViewById(R.id.et_login_phone);
        yzm = activity.findViewById(R.id.et_login_yzm);
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        open();
        // A 10-digit number is rejected before any request; the 11-digit one is sent.
        phone.setText("1380013800");
        click(R.id.tv_login_send);
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13800138000");
        click(R.id.tv_login_send);
        TextView send = activity.findViewById(R.id.tv_login_send);
        until(() -> "发送成功".equals(toast()));
        // One second after sending, the button reads a count in the fifties followed by S and
        // stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(send.getText().toString().matches("5\\dS"));
        assertFalse(send.isEnabled());

        // Checks run in order: a wrong code is rejected first, then a right code without the
        // agreement tick. Only with both does the screen finish with the user logged in.
        yzm.setText("12345");
        click(R.id.tv_login_dl);
        assertEquals("请输入正确的验证码", toast());
        // StubServer.code gives the code the server issued for this number.
        yzm.setText(StubServer.code("13800138000"));
        click(R.id.tv_login_dl);
        assertEquals("请先阅读和同意协议", toast());
        click(R.id.iv_login_agree);
        click(R.id.tv_login_dl);
        until(activity::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(SPUtils.isLogin());
    }

    @Test
    public void passwordModeLogsInWithAnAccountOfTheServer() throws Exception {
        StubServer.addAccount("zhangsan", "secret12");
        open();
        yzm.setText("123");
        // Switching to password mode clears the second field, which then takes the password.
        click(R.id.tv_login_psw);
        assertEquals("", yzm.getText().toString());
        phone.setText("zhangsan");
        yzm.setText("wrong");
        click(R.id.iv_login_agree);
        click(R.id.tv_login_dl);
        // A wrong password toasts an account-or-password error; the screen stays open and the user
        // stays logged out.
        until(() -> "账号或密码错误".equals(toast()));
        assertFalse(activity.isFinishing() || SPUtils.isLogin());
        yzm.setText("secret12");
        click(R.id.tv_login_dl);
        until(activity::isFinishing);
        assertTrue(SPUtils.isLogin());
    }
}
