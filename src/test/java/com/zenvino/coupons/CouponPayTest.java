package com.zenvino.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.Activity_CouponPayResult;
import com.zenvino.activity.Activity_CouponPay_New;
import com.zenvino.activity.AppActivityDetail;
import com.zenvino.activity.LoginLeying;
import com.zenvino.activity.buy_ticket.WapViewActiviy;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserAccount;
import com.zenvino.model.UserInfo;
import com.zenvino.net.request.PayRequest;
import com.zenvino.notification.CountDownService;
import com.zenvino.stub.AccountRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CouponPayTest extends ServerTestBase
{
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void offer()
    {
        // What the promotion page hands over: two coupons of coupon.json at 30.00 each.
        AppActivityDetail.sourceId = "902,902";
        AppActivityDetail.shareDesc = "60.00";
        AppActivityDetail.shareTitle = "双人观影套餐券";
        AppActivityDetail.shareContent = "有效期至2030-12-31";
        AppActivityDetail.shareLink = "13800000009";
        AppActivityDetail.sharePromoId = "202";
        Activity_CouponPay_New.payMode = -1;
        AppConfig.clearSession();
    }

    @After
    public void close()
    {
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
    }

    static void login(String name, String balance)
    {
        UserInfo.sessionId = server.newSession(name);
        AppConfig.markLoggedIn();
        UserAccount.balance = balance;
        UserAccount.userPhone = AccountRoutes.user(name).optString("phone");
    }

    /** Opens the pay screen; the test plays the system that runs the countdown service it binds and starts. */
    private Activity_CouponPay_New open()
    {
        Application app = RuntimeEnvironment.getApplication();
        CountDownService service = Robolectric.buildService(CountDownService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountDownService.class), service.onBind(null));
        ActivityController<Activity_CouponPay_New> c = Robolectric.buildActivity(Activity_CouponPay_New.class).setup();
        opened.add(c);
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (started.hasExtra("act"))
                service.onStartCommand(started, 0, 1);
        return c.get();
    }

    private static String text(android.app.Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(android.app.Activity a, int id)
    {
        a.findViewById(id).performClick();
    }

    private static void clickDialog(int buttonId)
    {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static String dialogText()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Confirms the purchase and waits until the screen has the server's answer. */
    private static void confirm(Activity_CouponPay_New pay) throws Exception
    {
        click(pay, R.id.bt_card);
        assertTrue(dialogText().contains("2张"));
        clickDialog(R.id.dialog_positive);
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void payingWithTheBalanceTakesItOnTheServerAndTheResultShowsTheCouponNumber() throws Exception
    {
        login("lin@example.com", AccountRoutes.balance("lin@example.com").toPlainString());
        double before = AccountRoutes.balance("lin@example.com").doubleValue();
        Activity_CouponPay_New pay = open();
        assertEquals("双人观影套餐券", text(pay, R.id.tv_title));
        assertEquals("有效期至2030-12-31", text(pay, R.id.tv_coupon_valid_date));
        assertEquals("2张", text(pay, R.id.tv_coupon_count));
        assertEquals("￥60", text(pay, R.id.tv_price1));
        assertEquals("￥60", text(pay, R.id.tv_price));
        assertEquals("短信接收手机号: 13800000009", text(pay, R.id.tv_phone));
        waitFor(() -> text(pay, R.id.tv_countdown).equals("[15:00]"));
        assertEquals(View.GONE, pay.findViewById(R.id.bt_bind).getVisibility());

        click(pay, R.id.ib_select_mode);
        assertEquals("￥0", text(pay, R.id.tv_price));
        assertEquals(View.GONE, pay.findViewById(R.id.ll_order_amount).getVisibility());
        confirm(pay);

        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(Activity_CouponPayResult.class.getName(), result.getComponent().getClassName());
        assertEquals("账户余额支付", result.getStringExtra("PayType"));
        assertEquals(before - 60, AccountRoutes.balance("lin@example.com").doubleValue(), 0.001);
        assertEquals(before - 60, Double.parseDouble(UserAccount.balance), 0.001);

        Activity_CouponPayResult shown = Robolectric.buildActivity(Activity_CouponPayResult.class, result).setup().get();
        waitFor(() -> text(shown, R.id.coupon_result_state).equals("订单状态: 支付成功"));
        assertEquals("支付方式: 账户余额支付", text(shown, R.id.coupon_result_pay_type));
        assertEquals("券号: " + String.format("LY%010d", Long.parseLong(PayRequest.orderId)), text(shown, R.id.coupon_result_number));
    }

    @Test
    public void theBalanceSwitchNeedsALoginAndTheOptionsSetThePayMode() throws Exception
    {
        Activity_CouponPay_New pay = open();
        click(pay, R.id.ib_select_mode);
        assertEquals("￥60", text(pay, R.id.tv_price));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.bt_bind).getVisibility());
        click(pay, R.id.bt_card);
        assertEquals("请您先选择支付方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        int[] options = { R.id.bt_mbpay, R.id.bt_quick_mbpay, R.id.bt_cmbchina, R.id.bt_unionpay };
        for (int i = 0; i < options.length; i++)
        {
            click(pay, options[i]);
            assertEquals(i + 2, Activity_CouponPay_New.payMode);
        }
        click(pay, R.id.bt_unionpay);
        assertEquals(-1, Activity_CouponPay_New.payMode);
        click(pay, R.id.bt_select_mode);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(4, Activity_CouponPay_New.payMode);
        assertEquals("招商银行", text(pay, R.id.tv_payMode_name));

        // Logged in with less than the price: the balance takes its part, the rest stays due.
        login("wang@example.com", "35.00");
        click(pay, R.id.ib_select_mode);
        assertEquals("￥25", text(pay, R.id.tv_price));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_order_amount).getVisibility());
        click(pay, R.id.ib_select_mode);
        assertEquals("￥60", text(pay, R.id.tv_price));

        // The bind button leads to the login; its result 6 turns the balance on.
        AppConfig.clearSession();
        pay.onResume();
        click(pay, R.id.bt_bind);
        Intent toLogin = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoginLeying.class.getName(), toLogin.getComponent().getClassName());
        login("wang@example.com", "35.00");
        shadowOf(pay).receiveResult(toLogin, 6, new Intent());
        assertEquals("￥25", text(pay, R.id.tv_price));
        assertEquals("￥35.00", text(pay, R.id.tv_pay_balance));

        // Balance and a channel together: the server says what is left to pay and the screen closes.
        confirm(pay);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("还需支付￥25.00"));
        assertTrue(pay.isFinishing());
        assertEquals("35.00", AccountRoutes.balance("wang@example.com").setScale(2).toPlainString());
    }

    @Test
    public void eachChannelGetsItsOrderAndStaysUnpaid() throws Exception
    {
        Activity_CouponPay_New pay = open();
        click(pay, R.id.bt_quick_mbpay);
        confirm(pay);
        Intent wap = shadowOf(pay).getNextStartedActivity();
        assertEquals(WapViewActiviy.class.getName(), wap.getComponent().getClassName());
        assertTrue(wap.getStringExtra("payUrl").endsWith("page/alipayWap-" + PayRequest.orderId));
        assertEquals("coupon", wap.getStringExtra("payPath"));
        assertEquals("0", server.orders.get(PayRequest.orderId).getString("state"));

        click(pay, R.id.bt_cmbchina);
        confirm(pay);
        assertTrue(shadowOf(pay).getNextStartedActivity().getStringExtra("payUrl").endsWith("page/cmbchina-" + PayRequest.orderId));

        click(pay, R.id.bt_unionpay);
        confirm(pay);
        assertEquals("tn=" + PayRequest.orderId + "&amount=60.00", RechargeHelper.lastPayInfo);
        assertEquals("完成支付需要安装银联支付控件，是否安装？", dialogText());

        click(pay, R.id.bt_mbpay);
        confirm(pay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + PayRequest.orderId + "\""));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        // Only when Alipay answers paid (the test's own call) does the result screen open; the server
        // still says unpaid until the billing service marks the order paid.
        PayTask.answerNext("9000");
        confirm(pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals("支付宝", result.getStringExtra("PayType"));
        Activity_CouponPayResult unpaid = Robolectric.buildActivity(Activity_CouponPayResult.class, result).setup().get();
        waitFor(() -> text(unpaid, R.id.coupon_result_state).equals("订单状态: 未支付"));
        assertEquals(View.GONE, unpaid.findViewById(R.id.coupon_result_detail).getVisibility());
        server.markPaid(PayRequest.orderId);
        Activity_CouponPayResult paid = Robolectric.buildActivity(Activity_CouponPayResult.class, result).setup().get();
        waitFor(() -> text(paid, R.id.coupon_result_state).equals("订单状态: 支付成功"));
    }

    @Test
    public void theCountdownEndsInTheTimeOverDialogAndBackAsksFirst() throws Exception
    {
        Activity_CouponPay_New pay = open();
        waitFor(() -> text(pay, R.id.tv_countdown).equals("[15:00]"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(125));
        waitFor(() -> text(pay, R.id.tv_countdown).equals("[12:55]"));

        pay.onBackPressed();
        assertEquals("返回将放弃该笔订单，确认返回吗？", dialogText());
        clickDialog(R.id.dialog_negative);
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        clickDialog(R.id.dialog_positive);
        assertTrue(pay.isFinishing());

        Activity_CouponPay_New late = open();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().equals("订单已超时，请返回重新选择。"));
        assertEquals("[00:00]", text(late, R.id.tv_countdown));
        clickDialog(R.id.dialog_positive);
        assertTrue(late.isFinishing());
    }
}
