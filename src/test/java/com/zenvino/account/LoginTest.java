package com.zenvino.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.thirdparty.signin.SignInActivity;
import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.activity.LoginLeying;
import com.zenvino.activity.Register;
import com.zenvino.model.UserInfo;
import com.zenvino.net.request.CaptchaRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AccountTestBase
{
    private static void fails(LoginLeying login, String error) throws Exception
    {
        type(login, R.id.error_text, "");
        click(login, R.id.btn_login);
        waitFor(() -> error.equals(text(login, R.id.error_text)));
    }

    @Test
    public void savedNameIsFilledInAndRightPasswordLogsIn() throws Exception
    {
        LeyingTicketApp.getPrefs().put("LOGIN_USERNAME", "lin@example.com");
        LeyingTicketApp.getPrefs().put("LOGIN_PASSWORD", "lin123456");
        LeyingTicketApp.getPrefs().put("LOGIN_AUTO", true);
        LoginLeying login = open(LoginLeying.class);
        assertEquals("lin@example.com", text(login, R.id.input_username));
        assertEquals("lin123456", text(login, R.id.input_password));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("lin@example.com", server.sessions.get(UserInfo.sessionId));
        assertEquals(UserInfo.sessionId, LeyingTicketApp.getPrefs().getString("SESSION_ID"));
    }

    @Test
    public void emptyFieldsShakeAndWrongPasswordsBringTheCaptcha() throws Exception
    {
        LoginLeying login = open(LoginLeying.class);
        click(login, R.id.btn_login);
        assertNotNull(login.findViewById(R.id.input_username).getAnimation());
        assertEquals("请输入账号", text(login, R.id.error_text));
        type(login, R.id.input_username, "wang@example.com");
        fails(login, "请输入密码");
        type(login, R.id.input_password, "wrong1");
        fails(login, "用户名或密码错误");
        assertEquals(View.GONE, login.findViewById(R.id.login_captcha_layout).getVisibility());
        fails(login, "用户名或密码错误");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_captcha_layout).getVisibility());
        fails(login, "请输入验证码");

        String shown = CaptchaRequest.imageUrl;
        click(login, R.id.btn_login_refresh);
        waitFor(() -> !shown.equals(CaptchaRequest.imageUrl));
        // the placeholder picture's name carries its text
        type(login, R.id.input_captcha, CaptchaRequest.imageUrl.replaceAll(".*captcha-(\\d+).*", "$1"));
        type(login, R.id.input_password, "wang888888");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("wang@example.com", server.sessions.get(UserInfo.sessionId));
    }

    @Test
    public void registerButtonAndThirdPartySignIn() throws Exception
    {
        LoginLeying login = open(LoginLeying.class);
        click(login, R.id.btn_register);
        opened(login, Register.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.thirdparty_layout).getVisibility());
        click(login, R.id.btn_thirdparty);
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, asked).setup().get();
        shadowOf(login).receiveResult(asked, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals("open_" + SignInActivity.userId, server.sessions.get(UserInfo.sessionId));
        assertTrue(LeyingTicketApp.getPrefs().getBoolean("LOGIN_AUTO"));
    }
}
