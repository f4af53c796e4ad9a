/*
 * Robolectric tests of the account screens run against the stub server: login with its errors and
 * captcha, third-party sign-in, registration, password reset and change, phone binding, account
 * rows and logout, record lists, feedback, quick-buy login and settings. Each test builds real
 * activities with setup(), types into fields, clicks views and uses waitFor to idle the main
 * looper until answers reach the screen. The helpers share one pattern: fill types texts and
 * checks toasts, opens checks and consumes the next started intent, and dialog clicks a button of
 * the latest dialog. Tests rely on static app state and on the stub's users, sessions and orders,
 * which loggedOut resets around each test.
 */
package com.zenvino.account;

import static org.junit.Assert.*;
import static com.zenvino.LeyingTicketApp.getPrefs;
import static com.zenvino.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.zenvino.*;
import com.zenvino.activity.*;
import com.zenvino.activity.buy_ticket.*;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.*;
import com.zenvino.stub.AccountRoutes;
import com.zenvino.widget.ConfirmDialog;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

public class AccountTest extends ServerTestBase
{
    /**
     * Stub users; LIN has records and messages in the stub, WANG is the one whose password and
     * phone tests change.
     */
    static final String LIN = "lin@example.com", WANG = "wang@example.com";

    /**
     * Runs both before and after each test, so no test inherits a session, login type, captcha URL
     * or changed WANG account from another.
     */
    @Before
    @After
    public void loggedOut() throws Exception
    {
        AppConfig.clearUser();
        AppConfig.loginType = -1;
        CaptchaRequest.imageUrl = LoginRequest.captchaUrl = "";
        // Puts WANG's password and phone back, undoing the reset and change-password tests.
        AccountRoutes.user(WANG).put("password", "wang888888").put("phone", "13900000002");
    }

    static void loginAs(String user)
    {
        // Creates the session on the stub server and installs it in the app, skipping the login
        // screen.
        UserInfo.sessionId = server.newSession(user);
        // The app's logged-in flag is set separately from the session id; both are needed for
        // screens that check login.
        AppConfig.markLoggedIn();
    }

    static <T extends Activity> T open(Class<T> screen)
    {
        // setup() drives create, start, resume and visible, so each screen has already started its
        // first requests when returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Row n's texts, once the list shows n rows or more. */
    static String row(Activity screen, int id, int n) throws Exception
    {
        ListView list = screen.findViewById(id);
        // n counts from 1, so row 2 reads adapter position 1; the wait covers lists filled after a
        // server answer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        View row = list.getAdapter().getView(n - 1, null, list);
        // A row is text1 and text2 joined by " | ", which tests match with startsWith or endsWith.
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id)
    {
        screen.findViewById(id).performClick();
    }

    /** Types each id's text; a lone text begins the toast a click on the button brings. */
    static void fill(Activity screen, int button, Object... steps) throws Exception
    {
        // Steps are read in order: an Integer id takes the next element as the text to type, and
        // any other element is an expected toast prefix that clicks button first. With
        // (register_phone, "1361234", "msg") the phone is typed, then the button is clicked and
        // the toast must start with "msg". A button of 0 is fine when no lone text follows.
        for (int i = 0; i < steps.length; i++)
            if (steps[i] instanceof Integer)
                ((TextView) screen.findViewById((Integer) steps[i])).setText((String) steps[++i]);
            else
            {
                // Counting toasts before the click detects a new one even when its text equals the
                // last toast's.
                int count = ShadowToast.shownToastCount();
                click(screen, button);
                waitFor(() -> ShadowToast.shownToastCount() > count);
                String toast = ShadowToast.getTextOfLatestToast().toString();
                // The toast itself is the assertion message, so a failure shows what was actually
                // shown.
                assertTrue(toast, toast.startsWith((String) steps[i]));
            }
    }

    /** Clicks id (if not 0) and checks the screen started. */
    static Intent opens(Activity screen, int id, Class<?> next)
    {
        // An id of 0 checks a start that already happened, such as one from a list item click or
        // from a screen finishing.
        if (id != 0)
            click(screen, id);
        // Robolectric removes the intent from the started queue, so the next call sees the
        // following start.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Dialog dialog(int button)
    {
        // Always acts on the most recent dialog, so it must follow the click that opened the
        // intended one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void loginChecksFieldsPasswordAndCaptcha() throws Exception
    {
        // Saved credentials are put in preferences before the screen is built, so the check below
        // sees them prefilled.
        getPrefs().put("LOGIN_USERNAME", LIN);
        getPrefs().put("LOGIN_PASSWORD", "lin123456");
        ActivityController<LoginLeying> first = Robolectric.buildActivity(LoginLeying.class).setup();
        LoginLeying login = first.get();
        assertEquals(LIN + " lin123456", text(login, input_username) + " " + text(login, input_password));
        opens(login, btn_register, Register.class);
        // Button 0 is never clicked here because the steps hold only ids and texts.
        fill(login, 0, input_username, "", input_password, "");
        click(login, btn_login);
        // An empty username sets an animation on the username field and shows the error text.
        assertNotNull(login.findViewById(input_username).getAnimation());
        assertEquals("请输入账号", text(login, error_text));
        fill(login, 0, input_username, WANG);
        // Each round clears the error, clicks login and waits for the expected error, then types a
        // wrong password for the next round: first no password, then two wrong passwords, and by
        // the fourth click the server asks for a captcha.
        for (String error : new String[] { "请输入密码", "用户名或密码错误", "用户名或密码错误", "请输入验证码" })
        {
            // Clearing the error text first lets the wait see the repeated wrong-password message
            // as a new answer.
            fill(login, 0, error_text, "");
            click(login, btn_login);
            waitFor(() -> error.equals(text(login, error_text)));
            fill(login, 0, input_password, "wrong1");
        }
        // After the captcha demand, the captcha input row is visible.
        assertEquals(View.VISIBLE, login.findViewById(login_captcha_layout).getVisibility());
        // Left and opened again: the password is sent and the captcha the server asks for shows.
        first.pause().stop().destroy();
        // A fresh screen after destroying the first: the server still wants a captcha for WANG, so
        // even the right password brings the captcha row up.
        LoginLeying again = open(LoginLeying.class);
        fill(again, 0, input_username, WANG, input_password, "wang888888");
        click(again, btn_login);
        waitFor(() -> again.findViewById(login_captcha_layout).getVisibility() == View.VISIBLE);
        // The current captcha URL is kept so the wait below can tell when the refresh has fetched
        // a new one.
        String shown = CaptchaRequest.imageUrl;
        click(again, btn_login_refresh);
        waitFor(() -> !shown.equals(CaptchaRequest.imageUrl));
        // The stub's captcha URL carries its answer as the digits after "captcha-", which the
        // regex pulls out and types.
        fill(again, 0, input_captcha, CaptchaRequest.imageUrl.replaceAll(".*captcha-(\\d+).*", "$1"));
        click(again, btn_login);
        waitFor(again::isFinishing);
        // The session the app now holds belongs to WANG on the server and is also saved in
        // preferences.
        assertEquals(WANG, server.sessions.get(UserInfo.sessionId));
        assertEquals(UserInfo.sessionId, getPrefs().getString("SESSION_ID"));
    }

    @Test
    public void thirdPartySignInLogsInWithItsToken() throws Exception
    {
        LoginLeying login = open(LoginLeying.class);
        // The third-party button starts the sign-in activity by class name; the test only checks
        // that intent and answers it.
        click(login, btn_thirdparty);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals("com.thirdparty.signin.SignInActivity", signIn.getComponent().getClassName());
        // The sign-in result comes back with code 8 and userId and token extras; the app logs in
        // with them and finishes.
        shadowOf(login).receiveResult(signIn, 8, new Intent().putExtra("userId", "10001").putExtra("token", "t"));
        waitFor(login::isFinishing);
        assertTrue(AppConfig.isLoggedIn());
        // The stub names such a session by the third-party user id with an "open_" prefix.
        assertEquals("open_10001", server.sessions.get(UserInfo.sessionId));
    }

    @Test
    public void registerChecksTheFormAndStoresTheUser() throws Exception
    {
        Register register = open(Register.class);
        // A short phone gets the first toast; a valid one makes the SMS-code request, so the stub
        // records a code for that number.
        fill(register, register_sendCode, register_phone, "1361234", "请填写有效的手机号", register_phone, "13612345678", "短信验证码");
        // Checks run in order: email format, empty code, password length (5 characters fails),
        // then the agreement box.
        fill(register, btn_login, register_username, "zhao@", "请填写正确的Email", register_username, "zhao@example.com",
                "验证码不能为空", register_code, "000000",
                register_password, "12345", "请输入6到18位登录密码", register_password, "zhao2024", "请选择我已阅读并同意");
        // Ticks the agreement so the next submit reaches the server.
        click(register, btn_agree);
        // The server rejects code 000000; the code the stub issued for this phone then registers
        // the user.
        fill(register, btn_login, "验证码错误", register_code, AccountRoutes.lastCode("13612345678"), "注册成功");
        assertTrue(register.isFinishing());
        // The new email is saved as the login username for the next login.
        assertEquals("zhao@example.com", getPrefs().getString("LOGIN_USERNAME"));
    }

    @Test
    public void resetPasswordSetsTheNewPassword() throws Exception
    {
        ResetPassword reset = open(ResetPassword.class);
        // Sending a code first needs the email; with email and WANG's phone the stub issues a
        // code.
        fill(reset, register_sendCode, "请填写注册Email", register_username, WANG, register_phone, "13900000002", "验证码已发送");
        // A 19-character password fails the 6 to 18 length check; the 10-character one is typed
        // but not yet sent.
        fill(reset, reset_new_password, register_code, AccountRoutes.lastCode("13900000002"),
                register_password, "1234567890123456789", "请输入6到18位登录密码", register_password, "wang999999");
        // Logging in first lets the test check that a successful reset logs the user out.
        loginAs(WANG);
        click(reset, reset_new_password);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // Clicks the positive button of the success dialog and checks its message in the same
        // step.
        assertEquals("密码重置成功，请重新登录", ((TextView) dialog(dialog_positive).findViewById(dialog_message)).getText().toString());
        assertTrue(reset.isFinishing() && !AppConfig.isLoggedIn());
        // The stub account now holds the new password.
        assertEquals("wang999999", AccountRoutes.user(WANG).getString("password"));
    }

    @Test
    public void bindPhoneBindsIt() throws Exception
    {
        // Binding a phone needs a logged-in user.
        loginAs(WANG);
        BindPhone bind = open(BindPhone.class);
        // A short number is rejected locally; a valid one makes the stub issue a code.
        fill(bind, getCodeBtn, phoneInput, "1370000", "请输入正确的手机号", phoneInput, "13700000003", "验证码已发送");
        // Submitting without a code fails locally; with the issued code the bind succeeds.
        fill(bind, bindPhoneBtn, "请输入验证码", codeInput, AccountRoutes.lastCode("13700000003"), "绑定手机号成功，原手机号");
        // The bound number is written to UserInfo.phone.
        assertTrue(bind.isFinishing() && "13700000003".equals(UserInfo.phone));
    }

    @Test
    public void changePasswordChecksTheFields() throws Exception
    {
        // WANG's password is wang888888 here, reset by loggedOut.
        loginAs(WANG);
        ChangePassword change = open(ChangePassword.class);
        // Checks run in this order: empty old password, empty new password, new too short,
        // mismatched repeat, wrong old password from the server, then success.
        fill(change, btnPassSubmit, "请输入原密码", oldPasswordInput, "nope12", "请输入新密码", newPasswordInput, "short", "密码长度为6-18位",
                newPasswordInput, "wang777777", "两次输入的新密码不一致", passwordCompareInput, "wang777777", "原密码错误",
                oldPasswordInput, "wang888888", "密码修改成功");
        assertTrue(change.isFinishing());
        // The saved login password follows the change, so a later login uses the new one.
        assertEquals("wang777777", getPrefs().getString("LOGIN_PASSWORD"));

        // A session id the stub does not know makes the server answer with the expired-login case.
        UserInfo.sessionId = "ended";
        ChangePassword again = open(ChangePassword.class);
        fill(again, btnPassSubmit, oldPasswordInput, "wang777777", newPasswordInput, "wang888888",
                passwordCompareInput, "wang888888", "登录已过期，请重新登录");
        // The expired answer finishes the screen and logs the app out.
        assertTrue(again.isFinishing() && !AppConfig.isLoggedIn());
    }

    @Test
    public void myAccountOpensItsRowsAndLogsOut() throws Exception
    {
        loginAs(WANG);
        // The account screen shows these static values instead of loading its own.
        AppConfig.boundAccount = "13900000002";
        AppConfig.nickName = "小王";
        MyAccountInfo account = open(MyAccountInfo.class);
        assertEquals("小王 13900000002", text(account, txt_account_userName) + " " + text(account, txt_account_user_code));
        // Each row's screen start is consumed by opens, so the next call checks only its own
        // start.
        opens(account, btnAccountDetail, AccountDetail_Leying.class);
        opens(account, account_bind_ly, ChangePassword.class);
        opens(account, account_bind_latest_ly, BindPhone.class);

        // The session is kept before logout to check that the server removed it.
        String session = UserInfo.sessionId;
        click(account, button_logout);
        // Logout waits for the positive button of the confirm dialog.
        dialog(dialog_positive);
        waitFor(account::isFinishing);
        // The server session is gone and the app is logged out.
        assertFalse(server.sessions.containsKey(session) || AppConfig.isLoggedIn());
    }

    @Test
    public void recordsHistoryAndOrders() throws Exception
    {
        loginAs(LIN);
        // Each list is filled from the stub's data for LIN, so the rows are fixed texts.
        assertTrue(row(open(AccountDetail_Leying.class), account_detail_list, 1).startsWith("账户充值  +150.00"));
        assertTrue(row(open(AccountDetail_Card.class), account_detail_list, 2).startsWith("会员卡购票"));
        assertTrue(row(open(History.class), history_listview, 1).startsWith("星际旅途  观澜影城"));
        Card_OrderList orders = open(Card_OrderList.class);
        assertTrue(row(orders, classics_list, 2).startsWith("双人套餐券 | 未支付"));
        ((ListView) orders.findViewById(classics_list)).performItemClick(null, 1, 1);
        assertNull(shadowOf(orders).getNextStartedActivity());
        ((ListView) orders.findViewById(classics_list)).performItemClick(null, 0, 0);
        // The first row's start is read by opens with id 0 and used to build the detail screen.
        Activity detail = Robolectric.buildActivity(OrderDetail_Success.class, opens(orders, 0, OrderDetail_Success.class)).setup().get();
        assertEquals("星际旅途 2024-05-03 20:00 5排6座,5排7座 订单号：501  取票码：LY5012", text(detail, success_movie) + " "
                + text(detail, success_time) + " " + text(detail, success_seats) + " " + text(detail, success_order));

        // An unknown session makes History fail with the expired-login answer.
        UserInfo.sessionId = "expired";
        History expired = open(History.class);
        waitFor(expired::isFinishing);
        // The screen shows that message in its error text, finishes and logs the app out.
        assertEquals("登录已过期，请重新登录", text(expired, error_text));
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void feedbackAppendsASentMessage() throws Exception
    {
        ChatActivity chat = open(ChatActivity.class);
        // With no user logged in, the message list is empty and the screen says so.
        waitFor(() -> "您暂时尚无留言记录".equals(text(chat, error_detail)));
        // A message of only spaces gets the failure toast; the real message is then typed without
        // a click.
        fill(chat, btnSendFeedback, feedback_msg, "   ", "提交失败，请稍候再试。", feedback_msg, "座位太挤了");
        click(chat, btnSendFeedback);
        // The sent message appears as row 1 with the sender label and a timestamp starting "20".
        assertTrue(row(chat, message_list, 1).startsWith("座位太挤了 | 我 20"));

        loginAs(LIN);
        // LIN's stub messages include a reply from customer service at a fixed time as row 2.
        assertTrue(row(open(ChatActivity.class), message_list, 2).endsWith("| 客服 2024-05-01 15:30"));
    }

    @Test
    public void quickBuyLoginTakesTheOrder() throws Exception
    {
        // The stub order 880 starts with state 0 and no user; the screen reads the order id from
        // SelectSeatActivity's static field.
        server.orders.put("880", new JSONObject().put("state", "0"));
        SelectSeatActivity.orderId = "880";
        QuickBuyFail quick = open(QuickBuyFail.class);
        // A short phone fails locally, a valid one without password fails next, then a wrong
        // password is typed.
        fill(quick, relogin, session_edit, "1380000", "请填写正确的手机号！", session_edit, "13800000001", "请填写密码",
                password_edit, "wrong1");
        click(quick, relogin);
        // The wrong-password error reaches ApiRequest.errorMessage instead of a toast.
        waitFor(() -> "手机号或密码错误".equals(ApiRequest.errorMessage));
        fill(quick, 0, password_edit, "lin123456");
        click(quick, relogin);
        waitFor(quick::isFinishing);
        // After the login the screen finishes and starts TabManager.
        opens(quick, 0, TabManager.class);
        assertEquals(LIN, getPrefs().getString("LOGIN_USERNAME"));
        // The login saved LIN as the username and the stub gave LIN order 880.
        assertEquals(LIN, server.orders.get("880").getString("user"));
        // Registering from here instead gives the new account the order.
        server.orders.get("880").remove("user");
        // The skip-login button starts Register, and its intent builds the register screen.
        Register register = Robolectric.buildActivity(Register.class, opens(quick, skip_login, Register.class)).setup().get();
        fill(register, register_sendCode, register_phone, "13612340000", "短信验证码");
        fill(register, btn_login, register_username, "sun@example.com", register_code, AccountRoutes.lastCode("13612340000"),
                register_password, "sun12345", "注册成功,请到账户查询余额");
        // The new account now owns the order.
        assertEquals("sun@example.com", server.orders.get("880").getString("user"));
    }

    @Test
    public void settingsClearCacheAndSaveTheRange() throws Exception
    {
        MySettingInfoActivity settings = open(MySettingInfoActivity.class);
        // An empty cache file is created so its deletion can be seen.
        File cached = new File(settings.getCacheDir(), "poster.png");
        cached.createNewFile();
        click(settings, setting_clear_cache);
        dialog(dialog_positive);
        // The file is still there right after confirming, because the deletion happens later on
        // the main looper.
        assertTrue(cached.exists());
        // Two seconds of main-looper time run the delayed clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cached.exists());

        click(settings, setting_range);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        // The screen shows the chosen range, and the settings store its index 1 under key "0".
        assertEquals("3公里 1", text(settings, setting_range_text) + " " + LeyingTicketApp.getSettings().getInt("0", -1));
    }
}
