package com.zenvino.account;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.TabManager;
import com.zenvino.activity.*;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;

import org.json.JSONObject;
import com.zenvino.stub.AccountRoutes;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Register, reset and change the password, bind the phone: the forms that take a texted code. */
public class PasswordTest extends AccountTestBase
{
    @Test
    public void registerSendsCodeChecksTheFormAndStoresTheUser() throws Exception
    {
        Register register = open(Register.class);
        type(register, R.id.register_phone, "1361234");
        says(register, R.id.register_sendCode, "请填写有效的手机号");
        type(register, R.id.register_phone, "13612345678");
        String code = answer(register, R.id.register_sendCode).replace("短信验证码", "");

        type(register, R.id.register_username, "zhao@");
        says(register, R.id.btn_login, "请填写正确的Email");
        type(register, R.id.register_username, "zhao@example.com");
        type(register, R.id.register_phone, "");
        says(register, R.id.btn_login, "验证码不能为空");
        type(register, R.id.register_phone, "000000");
        type(register, R.id.register_password, "12345");
        says(register, R.id.btn_login, "请输入6到18位登录密码");
        type(register, R.id.register_password, "zhao2024");
        ((CheckBox) register.findViewById(R.id.btn_agree)).setChecked(false);
        says(register, R.id.btn_login, "请选择我已阅读并同意《用户服务协议》及线上支付规则");
        ((CheckBox) register.findViewById(R.id.btn_agree)).setChecked(true);
        assertEquals("验证码错误", answer(register, R.id.btn_login));

        type(register, R.id.register_phone, code);
        assertEquals("注册成功,请到账户查询余额", answer(register, R.id.btn_login));
        opened(register, TabManager.class);
        assertEquals("zhao@example.com", LeyingTicketApp.getPrefs().getString("LOGIN_USERNAME"));
        JSONObject user = AccountRoutes.user("zhao@example.com");
        assertEquals("zhao2024 13612345678", user.getString("password") + " " + user.getString("phone"));
    }

    @Test
    public void resetPasswordChecksTheFormAndSetsTheNewPassword() throws Exception
    {
        ResetPassword reset = open(ResetPassword.class);
        says(reset, R.id.register_sendCode, "请填写注册Email");
        type(reset, R.id.register_username, "wang@example.com");
        type(reset, R.id.register_phone, "139");
        says(reset, R.id.register_sendCode, "请填写有效的手机号");
        type(reset, R.id.register_phone, "13900000002");
        assertEquals("验证码已发送", answer(reset, R.id.register_sendCode));

        type(reset, R.id.register_phone, "");
        says(reset, R.id.reset_new_password, "验证码不能为空");
        type(reset, R.id.register_phone, AccountRoutes.lastCode("13900000002"));
        type(reset, R.id.register_password, "1234567890123456789");
        says(reset, R.id.reset_new_password, "请输入6到18位登录密码");
        type(reset, R.id.register_password, "wang999999");
        loginAs("wang@example.com");
        click(reset, R.id.reset_new_password);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码重置成功，请重新登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(reset.isFinishing() && !AppConfig.isLoggedIn());
        assertEquals("wang999999", restore("wang@example.com", "password", "wang888888"));
    }

    @Test
    public void bindPhoneSendsTheCodeAndBindsThePhone() throws Exception
    {
        loginAs("wang@example.com");
        AppConfig.debugMode = true;
        BindPhone bind = open(BindPhone.class);
        type(bind, R.id.phoneInput, "1370000");
        says(bind, R.id.getCodeBtn, "请输入正确的手机号");
        type(bind, R.id.phoneInput, "13700000003");
        String code = answer(bind, R.id.getCodeBtn).replace("短信验证码", "");
        says(bind, R.id.bindPhoneBtn, "请输入验证码");
        type(bind, R.id.codeInput, "000000");
        assertEquals("验证码错误", answer(bind, R.id.bindPhoneBtn));
        type(bind, R.id.codeInput, code);
        assertEquals("绑定手机号成功，原手机号不再作为登录凭证，再次登录时请使用新绑定的手机号", answer(bind, R.id.bindPhoneBtn));
        assertTrue(bind.isFinishing() && "13700000003".equals(UserInfo.phone));
        assertEquals("13700000003", restore("wang@example.com", "phone", "13900000002"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNewOneLogsIn() throws Exception
    {
        loginAs("wang@example.com");
        ChangePassword change = open(ChangePassword.class);
        says(change, R.id.btnPassSubmit, "请输入原密码");
        type(change, R.id.oldPasswordInput, "nope12");
        says(change, R.id.btnPassSubmit, "请输入新密码");
        type(change, R.id.newPasswordInput, "short");
        says(change, R.id.btnPassSubmit, "密码长度为6-18位");
        type(change, R.id.newPasswordInput, "wang777777");
        says(change, R.id.btnPassSubmit, "两次输入的新密码不一致");
        type(change, R.id.passwordCompareInput, "wang777777");
        assertEquals("原密码错误", answer(change, R.id.btnPassSubmit));
        assertFalse(change.isFinishing());
        type(change, R.id.oldPasswordInput, "wang888888");
        assertEquals("密码修改成功", answer(change, R.id.btnPassSubmit));
        assertTrue(change.isFinishing());
        assertEquals("wang777777", LeyingTicketApp.getPrefs().getString("LOGIN_PASSWORD"));
        assertEquals("wang777777", restore("wang@example.com", "password", "wang888888"));

        UserInfo.sessionId = "ended";
        change = open(ChangePassword.class);
        type(change, R.id.oldPasswordInput, "wang888888");
        type(change, R.id.newPasswordInput, "wang777777");
        type(change, R.id.passwordCompareInput, "wang777777");
        assertEquals("登录已过期，请重新登录", answer(change, R.id.btnPassSubmit));
        assertTrue(change.isFinishing() && !AppConfig.isLoggedIn());
    }
}
