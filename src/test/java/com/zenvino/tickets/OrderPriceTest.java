package com.zenvino.tickets;

import static org.junit.Assert.assertEquals;

import com.zenvino.R;
import com.zenvino.activity.MyGoodsList;
import com.zenvino.activity.buy_ticket.PayModeController;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.Ticket_CinemaCard_TicketType;
import com.zenvino.activity.buy_ticket.Ticket_Pay_New;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.common.AppConfig;
import com.zenvino.config.AppConstants;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.ComboMeal;
import com.zenvino.model.Coupon;
import com.zenvino.net.request.PriceRequest;

import org.junit.Before;
import org.junit.Test;

/** updateOrderPrice for two seats of showing 90001 (45 with a fee of 5; by card 35 with 3). */
public class OrderPriceTest extends TicketsTestBase
{
    static int orders;
    Ticket_Pay_New pay;

    @Before
    public void openOrder() throws Exception
    {
        int col = 3 + 2 * orders++;
        pay = pay(hall("90001", "星河国际影城", "1号厅"), "4-" + col, "4-" + (col + 1)).get();
        AppConstants.leyingPrice = true;
    }

    static void serverPrice(String fee, int count)
    {
        new PriceRequest("", "", "").handleResponse("{\"status\":\"0\",\"data\":{\"price\":50,\"serviceFee\":\"" + fee
                + "\",\"count\":" + count + ",\"leyingPrice\":" + AppConstants.leyingPrice + "}}");
    }

    void check(String amount, String detail, double cashPaid)
    {
        pay.updateOrderPrice();
        assertEquals(amount, text(pay, R.id.pay_amount));
        assertEquals(detail, text(pay, R.id.pay_amount_detail));
        assertEquals(cashPaid, pay.cashPaid, 0.001);
    }

    @Test
    public void cashPricesFromTheServerOrTheSeatsWithGoodsAndCoupon()
    {
        serverPrice("5.5", 2);
        // The ticket part drops the fee's fraction, the total doesn't.
        check("¥101.0", "(含票价¥90+服务费¥5.5/张)", 101);
        MyGoodsList.goodsMoney = 10;
        check("¥111.0", "(含票价¥90+服务费¥5.5/张+特价卖品:¥10)", 111);
        MyGoodsList.goodsMoney = 0;
        PayModeController.useCoupon = true;
        AppConfig.couponValue = "11";
        check("¥101.0", "(含票价¥90+服务费¥5.5/张)", 90);
        AppConfig.couponValue = "120";
        check("¥101.0", "(含票价¥90+服务费¥5.5/张)", 0);
        serverPrice("5.5", 0);
        check("¥90.0", "(含票价¥80+服务费¥5/张)", 0);
        // At the cinema's price no coupon, and without a server price the card item (fee in it) is the price.
        AppConstants.leyingPrice = false;
        check("¥70.0", "(含票价¥64+服务费¥3/张)", 70);
        // Nothing locked: nothing is worked out again.
        SelectSeatActivity.seatNames.clear();
        check("¥70.0", "(含票价¥64+服务费¥3/张)", 70);
    }

    @Test
    public void chosenTicketTypesWithCombosSavingsAndCoupon()
    {
        serverPrice("5", 2);
        ComboMeal combo = new ComboMeal("爆米花套餐", 25, 1);
        combo.count = 2;
        pay.selectedSeatList.add(new Coupon("双人票", "情侣套票", "", combo));
        pay.discount = 100;
        pay.ConsumeMoney = 10;
        pay.cardBalance = 20;
        pay.cinemaAmount = 6;
        check("¥126.0", "(含票价¥90+乐影优惠:-￥10+券抵扣:-￥20+服务费¥6+特价套餐￥50)", 126);
        pay.selectedSeatList.set(0, new Coupon("双人票", "情侣套票", "", null));
        pay.ConsumeMoney = 0;
        PayModeController.useCoupon = true;
        AppConfig.couponValue = "30";
        check("¥86.0", "(含票价¥90+券抵扣:-￥20+服务费¥6)", 56);
    }

    @Test
    public void cardPricesForACardTicketOrLockedSeats()
    {
        CinemaCard card = card("62889001", "201");
        card.payFlag = "01";
        SelectSeatActivity.cinemaInfo = card;
        CinemaCardConfig.cardServiceFee = 2;
        CinemaCardConfig.cardServiceCharge = 1;
        PayModeController.useCardPay = true;
        Ticket_CinemaCard_TicketType.cinemaCardTicket = true;
        pay.cardAmount = 66;
        check("¥66.0", "(含票价¥63+服务费2¥1/张)", 66);
        card.payFlag = "00";
        Ticket_CinemaCard_TicketType.cinemaCardTicket = false;
        pay.seatsLocked = true;
        SelectSeatActivity.cashAmount = 5;
        check("¥66.0", "(含票价¥61+服务费¥5)", 0);
        pay.seatsLocked = false;
        check("¥66.0", "", 0);
        SelectSeatActivity.cashAmount = 0;
    }
}
