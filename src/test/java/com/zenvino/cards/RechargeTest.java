package com.zenvino.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.R;
import com.zenvino.activity.Recharge_Pay;
import com.zenvino.activity.buy_ticket.WapViewActiviy;
import com.zenvino.cinemacard.Recharge_Result_Refresh;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends CardsTestBase
{
    private Recharge_Pay openForCard()
    {
        AppConfig.isCinemaCardMode = true;
        CinemaCardConfig.balanceString = "50";
        CinemaCard card = card("62880002", "201", "星河国际影城");
        card.balance = "45";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Recharge_Pay.class).putExtra("MyCardsInfo", card);
        return Robolectric.buildActivity(Recharge_Pay.class, start).setup().get();
    }

    private static String dialogText(Dialog dialog)
    {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static Intent payAndWait(final Activity pay, int button) throws Exception
    {
        pay.findViewById(button).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return shadowOf(pay).getNextStartedActivity();
    }

    @Test
    public void aCardRechargeChecksTheMinimumAndGoesToEachChannel() throws Exception
    {
        Recharge_Pay pay = openForCard();
        assertEquals("会员卡充值", text(pay, R.id.recharge_pay_title));
        assertEquals("50", text(pay, R.id.recharge_amount));
        assertEquals("¥45", text(pay, R.id.recharge_current_balance));
        type(pay, R.id.recharge_amount, "20");
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals("充值金额应大于50", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.recharge_amount, "60");
        Intent cmb = payAndWait(pay, R.id.btn_select_cmb);
        assertEquals(WapViewActiviy.class.getName(), cmb.getComponent().getClassName());
        assertEquals(server.url() + "page/cmbchina-" + cmb.getStringExtra("orderId"), cmb.getStringExtra("payUrl"));
        assertEquals("60", cmb.getStringExtra("sum"));
        Intent wap = payAndWait(pay, R.id.btn_pay_megle);
        assertEquals(server.url() + "page/alipay-" + wap.getStringExtra("orderId"), wap.getStringExtra("payUrl"));

        int asked = RechargeHelper.installRequests;
        pay.findViewById(R.id.btn_union_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("完成充值需要安装银联支付控件，是否安装？", dialogText(install));
        install.findViewById(R.id.dialog_positive).performClick();
        assertEquals(asked + 1, RechargeHelper.installRequests);

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        PayTask.answerNext("9000");
        Intent result = payAndWait(pay, R.id.btn_confirm_pay);
        assertEquals(Recharge_Result_Refresh.class.getName(), result.getComponent().getClassName());
        assertTrue(pay.isFinishing());

        Recharge_Result_Refresh refresh = Robolectric.buildActivity(Recharge_Result_Refresh.class, result).setup().get();
        waitFor(() -> text(refresh, R.id.recharge_state).equals("尚未收到付款，请稍后刷新"));
        assertEquals("订单号：" + result.getStringExtra("orderId"), text(refresh, R.id.recharge_order_id));
        assertEquals("充值金额：¥60", text(refresh, R.id.recharge_sum));
        server.markPaid(result.getStringExtra("orderId"));
        refresh.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> text(refresh, R.id.recharge_state).equals("充值成功"));
        assertEquals("105", CinemaCardConfig.balance);
    }

    @Test
    public void anAccountRechargeNeedsASession() throws Exception
    {
        Recharge_Pay account = Robolectric.buildActivity(Recharge_Pay.class).setup().get();
        assertEquals("乐影账户充值", text(account, R.id.recharge_pay_title));
        assertEquals("100", text(account, R.id.recharge_amount));
        account.findViewById(R.id.btn_select_cmb).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        UserInfo.sessionId = server.newSession("card-recharger");
        Intent cmb = payAndWait(account, R.id.btn_select_cmb);
        assertEquals(server.url() + "page/cmbchina-" + cmb.getStringExtra("orderId"), cmb.getStringExtra("payUrl"));
    }

    @Test
    public void theUnionPayResultComesBackThroughTheActivityResult()
    {
        Recharge_Pay pay = openForCard();
        shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertEquals("充值失败！", dialogText(ShadowDialog.getLatestDialog()));
        shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Dialog paid = ShadowDialog.getLatestDialog();
        assertEquals("充值成功！", dialogText(paid));
        paid.findViewById(R.id.dialog_positive).performClick();
        assertEquals(Recharge_Result_Refresh.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePayPageLoadsItsUrlAndBackLeaves()
    {
        String url = server.url() + "page/alipay-1";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WapViewActiviy.class).putExtra("payUrl", url);
        WapViewActiviy page = Robolectric.buildActivity(WapViewActiviy.class, start).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wap_web)).getLastLoadedUrl());
        assertEquals("在线支付", text(page, R.id.wap_title));
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
