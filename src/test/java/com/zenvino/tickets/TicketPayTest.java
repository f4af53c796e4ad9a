package com.zenvino.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.OrderDetail_Success;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.Ticket_CinemaCard_TicketType;
import com.zenvino.activity.buy_ticket.Ticket_Pay_New;
import com.zenvino.cinemacard.model.CinemaHall;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TicketPayTest extends TicketsTestBase
{
    static String dialogText()
    {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        return message == null ? "" : message.getText().toString();
    }

    static String order(Ticket_Pay_New pay)
    {
        return ((CinemaHall) pay.getIntent().getSerializableExtra("selectHall")).getOrderId();
    }

    static String state(Ticket_Pay_New pay)
    {
        return server.orders.get(order(pay)).optString("state");
    }

    /** Card mode, the first ticket type, then pay: the booked screen's intent, or null. */
    Intent payByCard(ActivityController<Ticket_Pay_New> c) throws Exception
    {
        final Ticket_Pay_New pay = c.get();
        pay.findViewById(R.id.pay_mode_card).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Ticket_CinemaCard_TicketType types = open(Ticket_CinemaCard_TicketType.class, shadowOf(pay).getNextStartedActivity());
        ListView list = (ListView) types.findViewById(R.id.ticket_type_list);
        assertEquals("会员卡普通票  ¥30", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertTrue(types.isFinishing());
        c.pause().resume();
        // Two tickets of 30 and the card fees 2 + 1 each.
        assertEquals("¥66.0", text(pay, R.id.pay_amount));
        pay.findViewById(R.id.pay_confirm_button).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(pay).getNextStartedActivity();
    }

    @Test
    public void theCardPaysAndTheBookedTicketShows() throws Exception
    {
        SelectSeatActivity.cinemaInfo = card("62889001", "201");
        ActivityController<Ticket_Pay_New> c = pay(hall("90001", "星河国际影城", "1号厅"), "4-1", "4-2");
        Ticket_Pay_New pay = c.get();
        assertTrue(text(pay, R.id.pay_count_down_text).matches("\\[1[45]:\\d\\d\\]"));
        assertEquals("¥90.0", text(pay, R.id.pay_amount));
        assertEquals("(含票价¥80+服务费¥5/张)", text(pay, R.id.pay_amount_detail));

        OrderDetail_Success done = open(OrderDetail_Success.class, payByCard(c));
        assertEquals("会员卡62889001 余额¥434", text(pay, R.id.pay_card_info));
        assertEquals("1", state(pay));
        assertEquals("星河国际影城 1号厅", text(done, R.id.success_cinema));
        assertEquals("4排1座  4排2座", text(done, R.id.success_seats));
        assertEquals("订单号：" + order(pay) + "  取票码：LY" + order(pay) + "2", text(done, R.id.success_order));
    }

    @Test
    public void aCardWithoutBalanceEnoughOrOfAnotherCinemaCannotPay() throws Exception
    {
        ShadowAlertDialog.reset();
        SelectSeatActivity.cinemaInfo = card("62889002", "201");
        ActivityController<Ticket_Pay_New> c = pay(hall("90001", "星河国际影城", "1号厅"), "5-7", "5-8");
        assertNull(payByCard(c));
        assertEquals("会员卡余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", state(c.get()));

        ShadowAlertDialog.reset();
        SelectSeatActivity.cinemaInfo = card("73990001", "202");
        Ticket_Pay_New other = pay(hall("90003", "星河国际影城", "1号厅"), "5-6").get();
        other.findViewById(R.id.pay_mode_card).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该会员卡不属于本影院", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void payChannelsStayUnpaidAndTheBookingFails() throws Exception
    {
        final Ticket_Pay_New pay = pay(hall("90003", "星河国际影城", "1号厅"), "5-1").get();
        pay.findViewById(R.id.pay_confirm_button).performClick();
        assertEquals("请您先选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_mode_alipay).performClick();
        pay.findViewById(R.id.pay_confirm_button).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.lastOrderInfo.contains(order(pay)));
        // The billing stand-in says paid, but the server never got the money: no ticket.
        PayTask.answerNext("9000");
        pay.findViewById(R.id.pay_confirm_button).performClick();
        waitFor(() -> "预订失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", state(pay));

        pay.findViewById(R.id.pay_mode_unionpay).performClick();
        pay.findViewById(R.id.pay_confirm_button).performClick();
        waitFor(() -> ("tn=" + order(pay) + "&amount=40").equals(RechargeHelper.lastPayInfo));
        assertEquals("完成支付需要安装银联支付控件，是否安装？", dialogText());
    }

    @Test
    public void backAsksAndUnlocksTheSeatsAndTheTimeRunsOut() throws Exception
    {
        CinemaHall show = hall("90006", "光华电影院", "2号厅");
        final Ticket_Pay_New pay = pay(show, "1-1", "1-2").get();
        pay.onBackPressed();
        assertEquals("返回将放弃该笔订单，并解锁座位。确认返回吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(pay.isFinishing());
        waitFor(() -> "2".equals(state(pay)));

        Intent again = lockSeats(show, "1-1");
        SelectSeatActivity.lockTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 1500));
        Ticket_Pay_New late = open(Ticket_Pay_New.class, again);
        waitFor(() -> dialogText().equals("订单已超时，请返回重新选座。"));
        assertEquals("[00:00]", text(late, R.id.pay_count_down_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(late.isFinishing());
    }
}
