/*
 * Drives the coupon purchase flow against the shared test server under Robolectric: the pay screen
 * built from static offer fields, balance and channel payments, the countdown and back
 * confirmation, the coupon list and the coupon detail. offer() rewrites the static offer and
 * pay-mode state and clears the session before each test, so no test depends on what an earlier
 * one left behind. Every pay screen built through open() is recorded so close() can tear it down
 * afterwards. The click and text helpers look views up by id, and confirm() is the shared last
 * step that accepts the quantity dialog and waits for the loading dialog to close.
 */
package com.zenvino.coupons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.*;
import com.zenvino.activity.*;
import com.zenvino.activity.buy_ticket.WapViewActiviy;
import com.zenvino.common.AppConfig;
import com.zenvino.model.*;
import com.zenvino.net.request.PayRequest;
import com.zenvino.notification.CountDownService;
import com.zenvino.stub.AccountRoutes;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

public class CouponTest extends ServerTestBase
{
    /**
     * Holds the controller of each pay screen that open() builds, so close() can end each one
     * after the test that opened it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void offer()
    {
        // The pay screen reads these static fields when it is set up, so they must be written
        // before open(); the first test expects them rendered as the title, the validity line and
        // both ￥60 prices.
        AppActivityDetail.sourceId = "902,902";
        AppActivityDetail.shareDesc = "60.00";
        AppActivityDetail.shareTitle = "双人观影套餐券";
        AppActivityDetail.shareContent = "有效期至2030-12-31";
        AppActivityDetail.offerPhone = "13800000009";
        // payMode is static and survives between tests, so it goes back to -1, the value the
        // second test also sees after it toggles a channel off.
        Activity_CouponPay_New.payMode = -1;
        AppConfig.clearSession();
    }

    @After
    public void close()
    {
        // Runs pause, stop and destroy in lifecycle order on every screen opened during the test.
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
    }

    private static void login(String name, String balance)
    {
        // The session comes from the shared test server, so balance payments act on that server's
        // account for the name; the local balance is only what the screen displays.
        UserInfo.sessionId = server.newSession(name);
        AppConfig.markLoggedIn();
        UserAccount.balance = balance;
        UserAccount.userPhone = "13800000001";
    }

    private Activity_CouponPay_New open()
    {
        Application app = RuntimeEnvironment.getApplication();
        // The pay screen binds to CountDownService, and Robolectric does not bind real services,
        // so this instance's binder is registered for the component before the activity is set up.
        CountDownService service = Robolectric.buildService(CountDownService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountDownService.class), service.onBind(null));
        ActivityController<Activity_CouponPay_New> c = Robolectric.buildActivity(Activity_CouponPay_New.class).setup();
        opened.add(c);
        // Robolectric queues startService calls without running them; each intent queued during
        // setup is handed to the same service instance so the countdown starts, and the loop ends
        // when the queue returns null.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            service.onStartCommand(i, 0, 1);
        return c.get();
    }

    private static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View in, int id)
    {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id)
    {
        a.findViewById(id).performClick();
    }

    private static void clickDialog(int id)
    {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String dialogText()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /**
     * Precondition: a channel or the balance must already be chosen, otherwise bt_card shows an
     * alert asking for a payment method instead of the quantity dialog this reads.
     */
    private static void confirm(Activity_CouponPay_New pay) throws Exception
    {
        click(pay, R.id.bt_card);
        assertTrue(dialogText().contains("2张"));
        clickDialog(R.id.dialog_positive);
        // The loading dialog is captured right after the confirmation so the wait watches that
        // dialog and not one opened later.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void payingWithTheBalanceTakesItOnTheServerAndTheResultShowsTheCouponNumber() throws Exception
    {
        String before = AccountRoutes.balance("lin@example.com").toPlainString();
        login("lin@example.com", before);
        Activity_CouponPay_New pay = open();
        assertEquals("双人观影套餐券 有效期至2030-12-31 2张 ￥60 ￥60", text(pay, R.id.tv_title) + " " + text(pay, R.id.tv_coupon_valid_date)
                + " " + text(pay, R.id.tv_coupon_count) + " " + text(pay, R.id.tv_price1) + " " + text(pay, R.id.tv_price));
        // Polls until the first tick arrives from the service, showing the full fifteen minutes.
        waitFor(() -> text(pay, R.id.tv_countdown).equals("[15:00]"));

        // With a balance that covers the 60, switching the balance on leaves ￥0 due and hides the
        // order-amount row.
        click(pay, R.id.ib_select_mode);
        assertEquals("￥0", text(pay, R.id.tv_price));
        assertEquals(View.GONE, pay.findViewById(R.id.ll_order_amount).getVisibility());
        confirm(pay);

        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals("账户余额支付", result.getStringExtra("PayType"));
        // The server must have taken exactly 60: a balance of 100.00 before must read 40.00 after,
        // within 0.001.
        assertEquals(Double.parseDouble(before) - 60, AccountRoutes.balance("lin@example.com").doubleValue(), 0.001);
        Activity_CouponPayResult shown = Robolectric.buildActivity(Activity_CouponPayResult.class, result).setup().get();
        waitFor(() -> text(shown, R.id.coupon_result_state).equals("订单状态: 支付成功"));
        // The coupon number is "LY" plus the order id zero-padded to ten digits, so order 42 reads
        // LY0000000042.
        assertEquals("券号: " + String.format("LY%010d", Long.parseLong(PayRequest.orderId)), text(shown, R.id.coupon_result_number));
    }

    @Test
    public void theBalanceSwitchNeedsALoginAndTheOptionsSetThePayMode() throws Exception
    {
        // No login here, so the balance switch is refused and the full ￥60 stays due.
        Activity_CouponPay_New pay = open();
        click(pay, R.id.ib_select_mode);
        assertEquals("￥60", text(pay, R.id.tv_price));
        click(pay, R.id.bt_card);
        assertEquals("请您先选择支付方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // bt_unionpay toggles its mode: the first click sets payMode to 5 and the second puts it
        // back to -1.
        click(pay, R.id.bt_unionpay);
        assertEquals(5, Activity_CouponPay_New.payMode);
        click(pay, R.id.bt_unionpay);
        assertEquals(-1, Activity_CouponPay_New.payMode);
        click(pay, R.id.bt_select_mode);
        // Item 2 of the mode list is chosen, and its name appears on the screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("招商银行", text(pay, R.id.tv_payMode_name));

        // The login's result 6 turns the balance on: 35 of the 60.
        click(pay, R.id.bt_bind);
        Intent toLogin = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoginLeying.class.getName(), toLogin.getComponent().getClassName());
        // The account is set up before the result is delivered, so the screen finds it there: a
        // balance of 35.00 against 60 leaves ￥25.
        login("wang@example.com", "35.00");
        shadowOf(pay).receiveResult(toLogin, 6, new Intent());
        assertEquals("￥25 ￥35.00", text(pay, R.id.tv_price) + " " + text(pay, R.id.tv_pay_balance));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_order_amount).getVisibility());

        // Balance and a channel: the server says what is left to pay.
        confirm(pay);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("还需支付￥25.00"));
        // The screen finishes after the remainder toast, and the server balance is still 35.00, so
        // nothing has been taken from it yet.
        assertTrue(pay.isFinishing());
        assertEquals("35.00", AccountRoutes.balance("wang@example.com").toPlainString());
    }

    @Test
    public void eachChannelGetsItsOrderAndStaysUnpaid() throws Exception
    {
        Activity_CouponPay_New pay = open();
        // Each channel button sets the mode before confirm(), and each confirm() places a new
        // order whose id then sits in PayRequest.orderId.
        click(pay, R.id.bt_quick_mbpay);
        confirm(pay);
        Intent wap = shadowOf(pay).getNextStartedActivity();
        assertEquals(WapViewActiviy.class.getName(), wap.getComponent().getClassName());
        // The web channel opens a page whose URL ends with the order id of this confirmation.
        assertTrue(wap.getStringExtra("payUrl").endsWith("page/alipayWap-" + PayRequest.orderId));
        click(pay, R.id.bt_unionpay);
        confirm(pay);
        assertEquals("tn=" + PayRequest.orderId + "&amount=60.00", RechargeHelper.lastPayInfo);

        click(pay, R.id.bt_mbpay);
        confirm(pay);
        // With no scripted answer the payment stub fails, which shows a toast and starts no result
        // screen.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + PayRequest.orderId + "\""));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Alipay says paid: the result opens, the order unpaid until the billing service says so.
        PayTask.answerNext("9000");
        // answerNext scripts only the stub's next answer, so this confirmation is the one that
        // reports success.
        confirm(pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals("支付宝", result.getStringExtra("PayType"));
        Activity_CouponPayResult unpaid = Robolectric.buildActivity(Activity_CouponPayResult.class, result).setup().get();
        waitFor(() -> text(unpaid, R.id.coupon_result_state).equals("订单状态: 未支付"));
    }

    @Test
    public void theCountdownEndsInTheTimeOverDialogAndBackAsksFirst() throws Exception
    {
        Activity_CouponPay_New pay = open();
        // Advancing the clock by 125 seconds from 15:00 gives 12:55.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(125));
        waitFor(() -> text(pay, R.id.tv_countdown).equals("[12:55]"));
        pay.onBackPressed();
        // The first back press only asks; the negative button keeps the screen open.
        assertEquals("返回将放弃该笔订单，确认返回吗？", dialogText());
        clickDialog(R.id.dialog_negative);
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        clickDialog(R.id.dialog_positive);
        assertTrue(pay.isFinishing());

        // A second pay screen: after fifteen minutes the countdown reaches 00:00 and the time-over
        // dialog replaces it.
        Activity_CouponPay_New late = open();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().equals("订单已超时，请返回重新选择。"));
        assertEquals("[00:00]", text(late, R.id.tv_countdown));
        clickDialog(R.id.dialog_positive);
        assertTrue(late.isFinishing());
    }

    private ListView couponList(boolean selectMode) throws Exception
    {
        // selectMode decides the row labels and what a tap does; the wait needs at least the three
        // coupons the test checks.
        Intent intent = new Intent().putExtra("selectMode", selectMode);
        ListView list = (ListView) Robolectric.buildActivity(MyCouponListCenter.class, intent).setup().get().findViewById(R.id.coupon_list);
        waitFor(() -> list.getAdapter().getCount() >= 3);
        return list;
    }

    private static Map<String, View> rows(ListView list)
    {
        Map<String, View> rows = new HashMap<>();
        // Rows are keyed by coupon name; the loop runs backwards, so when two rows share a name
        // the lower index is the one kept.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--)
        {
            // A null convertView makes the adapter build a fresh row, so each call reflects the
            // current data.
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.coupon_name), row);
        }
        return rows;
    }

    @Test
    public void myCouponsShowTheirStatesAndTheComboOfACoupon() throws Exception
    {
        login("lin@example.com", "0");
        ListView list = couponList(false);
        Map<String, View> rows = rows(list);
        View usable = rows.get("双人套餐");
        // The three rows show the usable, expired and used states, in that order in the joined
        // string.
        assertEquals("可使用 有效期:2030-12-31日 已过期 已使用", text(usable, R.id.coupon_ori_price) + " " + text(usable, R.id.coupon_validate)
                + " " + text(rows.get("春季通兑券"), R.id.coupon_ori_price) + " " + text(rows.get("2D通兑券"), R.id.coupon_ori_price));
        usable.findViewById(R.id.coupon_expand_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您选择的套餐:爆米花+可乐[2套￥20.0]", text(dialog, R.id.message_dialog_content));

        // Select mode: a tap chooses a usable coupon.
        list = couponList(true);
        assertEquals("立即使用", text(rows(list).get("双人套餐"), R.id.coupon_ori_price));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            list.performItemClick(null, i, i);
        // Rows are rebuilt after the taps because views built earlier do not follow the selection.
        rows = rows(list);
        assertEquals("取消使用", text(rows.get("双人套餐"), R.id.coupon_ori_price));
    }

    private CouponDetail detail(String id, int type) throws Exception
    {
        Intent intent = new Intent().putExtra("id", id).putExtra("couponType", type);
        CouponDetail detail = Robolectric.buildActivity(CouponDetail.class, intent).setup().get();
        // The detail view becomes visible only once the server answer has been shown, so the
        // assertions wait for it.
        waitFor(() -> detail.findViewById(R.id.mycoupon_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void theCouponDetailSavesAndSharesASucceededCouponOnly() throws Exception
    {
        login("lin@example.com", "0");
        // Tab1 is set up first to fill AppConfig.shareText, and the test waits for it before
        // opening the detail it shares from.
        Robolectric.buildActivity(Tab1.class).setup();
        waitFor(() -> AppConfig.shareText.length() > 0);
        CouponDetail coupon = detail("7001", 0);
        assertEquals("订单状态: 抢券成功 LY0000070011 双人套餐 ￥30.00", text(coupon, R.id.coupondetail_status) + " "
                + text(coupon, R.id.coupondetail_couponnumber) + " " + text(coupon, R.id.movie_name) + " " + text(coupon, R.id.ticket_price));
        click(coupon, R.id.save_button);
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast is a fixed prefix followed by the saved path; cutting the prefix off gives the
        // file, which must exist and be non-empty.
        assertTrue(saved, saved.endsWith("优惠券_LY0000070011.png") && new File(saved.substring("图片已保存到".length())).length() > 0);
        click(coupon, R.id.share_button);
        // The started activity is a chooser, and the share intent it carries sits under
        // EXTRA_INTENT.
        Intent shared = shadowOf(coupon).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("快来一起抢观影券"));

        // An unpaid order failed: nothing to save.
        CouponDetail order = detail("502", 1);
        assertEquals("订单状态: 抢券失败", text(order, R.id.coupondetail_status));
        assertEquals(View.GONE, order.findViewById(R.id.save_button).getVisibility());
    }
}
