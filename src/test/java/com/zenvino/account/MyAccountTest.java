package com.zenvino.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.TabManager;
import com.zenvino.activity.*;
import com.zenvino.activity.buy_ticket.OrderDetail_Success;
import com.zenvino.activity.buy_ticket.QuickBuyFail;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/** The account screen, its records, history, orders and feedback, the quick-buy login and the settings. */
public class MyAccountTest extends AccountTestBase
{
    @Test
    public void myAccountShowsTheUserOpensItsRowsAndLogsOut() throws Exception
    {
        loginAs("wang@example.com");
        LeyingTicketApp.getPrefs().put("LOGIN_USERNAME", "wang@example.com");
        MyAccountInfo account = open(MyAccountInfo.class);
        assertEquals("wang@example.com 您尚未绑定账号", text(account, R.id.txt_account_userName) + " " + text(account, R.id.txt_account_user_code));
        AppConfig.boundAccount = "13900000002";
        AppConfig.nickName = "小王";
        account = open(MyAccountInfo.class);
        assertEquals("小王 13900000002", text(account, R.id.txt_account_userName) + " " + text(account, R.id.txt_account_user_code));
        click(account, R.id.btnAccountDetail);
        opened(account, AccountDetail_Leying.class);
        click(account, R.id.account_bind_ly);
        opened(account, ChangePassword.class);
        click(account, R.id.account_bind_latest_ly);
        opened(account, BindPhone.class);

        click(account, R.id.button_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || account.isFinishing());
        String session = UserInfo.sessionId;
        click(account, R.id.button_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(account::isFinishing);
        assertEquals("已退出登录", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(server.sessions.containsKey(session) || AppConfig.isLoggedIn());
    }

    @Test
    public void recordsHistoryAndOrdersAreTheUsersOwn() throws Exception
    {
        loginAs("lin@example.com");
        ListView records = open(AccountDetail_Leying.class).findViewById(R.id.account_detail_list);
        waitFor(() -> rows(records) == 2);
        assertEquals("账户充值  +150.00 | 2024-05-01 10:00  余额：150.00", row(records, 0));
        ListView history = open(History.class).findViewById(R.id.history_listview);
        waitFor(() -> rows(history) == 1);
        assertEquals("星际旅途  观澜影城 | 2024-05-03 20:00  5排6座,5排7座  ￥59.00", row(history, 0));
        Card_OrderList orders = open(Card_OrderList.class);
        ListView list = orders.findViewById(R.id.classics_list);
        waitFor(() -> rows(list) >= 2);
        assertEquals("星际旅途 2张 | 已支付  ￥59.00  2024-05-03 19:20", row(list, 0));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetail_Success.class.getName() + " 501", detail.getComponent().getClassName() + " " + ((CinemaHall) detail.getSerializableExtra("bookSuccess")).getOrderId());
        click(orders, R.id.backBtn);
        assertTrue(orders.isFinishing());

        loginAs("wang@example.com");
        ListView cards = open(AccountDetail_Card.class).findViewById(R.id.account_detail_list);
        waitFor(() -> rows(cards) == 0);

        UserInfo.sessionId = "expired";
        History expired = open(History.class);
        waitFor(expired::isFinishing);
        assertEquals("登录已过期，请重新登录", text(expired, R.id.error_text));
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void feedbackShowsMessagesAndAppendsASentOne() throws Exception
    {
        LeyingTicketApp.getPrefs().put("SHARE_DEVICEID", "feedback-test");
        ChatActivity chat = open(ChatActivity.class);
        ListView list = chat.findViewById(R.id.message_list);
        waitFor(() -> "您暂时尚无留言记录".equals(text(chat, R.id.error_detail)));
        type(chat, R.id.feedback_msg, "   ");
        assertEquals("提交失败，请稍候再试。", answer(chat, R.id.btnSendFeedback));
        type(chat, R.id.feedback_msg, "座位太挤了");
        click(chat, R.id.btnSendFeedback);
        waitFor(() -> rows(list) == 1);
        Calendar now = Calendar.getInstance();
        assertTrue(row(list, 0).startsWith("座位太挤了 | 我 " + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"));

        loginAs("lin@example.com");
        ListView lin = open(ChatActivity.class).findViewById(R.id.message_list);
        waitFor(() -> rows(lin) == 2);
        assertEquals("感谢您的建议，我们会尽快改进。 | 客服 2024-05-01 15:30", row(lin, 1));
    }

    @Test
    public void quickBuyLoginChecksPhoneAndPasswordAndTakesTheOrder() throws Exception
    {
        server.orders.put("880", new JSONObject().put("state", "0"));
        SelectSeatActivity.orderId = "880";
        QuickBuyFail quick = open(QuickBuyFail.class);
        type(quick, R.id.session_edit, "1380000");
        says(quick, R.id.relogin, "请填写正确的手机号！");
        type(quick, R.id.session_edit, "13800000001");
        says(quick, R.id.relogin, "请填写密码");
        type(quick, R.id.password_edit, "wrong1");
        click(quick, R.id.relogin);
        waitFor(() -> "手机号或密码错误".equals(ApiRequest.errorMessage));
        assertNull(shadowOf(quick).getNextStartedActivity());
        type(quick, R.id.password_edit, "lin123456");
        click(quick, R.id.relogin);
        waitFor(quick::isFinishing);
        opened(quick, TabManager.class);
        assertEquals("lin@example.com", LeyingTicketApp.getPrefs().getString("LOGIN_USERNAME"));
        assertEquals("lin@example.com", server.orders.get("880").getString("user"));
        click(quick, R.id.skip_login);
        assertEquals(1, shadowOf(quick).getNextStartedActivity().getIntExtra("QUICKBUYFAIL", 0));
    }

    @Test
    public void settingsClearTheCacheAndSaveTheSearchRange() throws Exception
    {
        MySettingInfoActivity settings = open(MySettingInfoActivity.class);
        File cached = new File(settings.getCacheDir(), "poster.png");
        assertTrue(cached.createNewFile());
        click(settings, R.id.setting_clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && cached.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing() || cached.exists());

        assertEquals("全城", text(settings, R.id.setting_range_text));
        click(settings, R.id.setting_range);
        Dialog ranges = ShadowDialog.getLatestDialog();
        ((ListView) ranges.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        assertEquals("3公里", text(settings, R.id.setting_range_text));
        assertEquals(1, LeyingTicketApp.getSettings().getInt("0", -1));
        assertFalse(ranges.isShowing());
    }
}
