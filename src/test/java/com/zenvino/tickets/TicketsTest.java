package com.zenvino.tickets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.payment.RechargeHelper;
import com.zenvino.*;
import com.zenvino.activity.*;
import com.zenvino.activity.buy_ticket.*;
import com.zenvino.cinemacard.model.*;
import com.zenvino.common.AppConfig;
import com.zenvino.config.AppConstants;
import com.zenvino.model.*;
import com.zenvino.net.request.PriceRequest;
import com.zenvino.notification.CountDownService;
import com.zenvino.util.CinemaUtil;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.ArrayList;

/** ticket.json: city 499 has cinemas 201 and 204; showing 90001's hall has 1-4 taken. */
public class TicketsTest extends ServerTestBase
{
    final ArrayList<ActivityController<?>> opened = new ArrayList<>();
    Ticket_Pay_New pay;

    @Before
    public void reset()
    {
        AppConfig.cityInfo.setCityId("499");
        SelectSeatActivity.cinemaInfo = null;
        SelectSeatActivity.seatLimit = 6;
        MyGoodsList.reset();
        var app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountDownService.class),
                Robolectric.buildService(CountDownService.class).create().get().onBind(null));
    }

    @After
    public void close()
    {
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent)
    {
        var c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id)
    {
        screen.findViewById(id).performClick();
    }

    static Intent next(Activity screen)
    {
        return shadowOf(screen).getNextStartedActivity();
    }

    static String dialogText()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    static void dialogClick(int id)
    {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static CinemaHall hall(Intent intent)
    {
        return (CinemaHall) intent.getSerializableExtra("selectHall");
    }

    /** The seat "row-col", null before the map is in. */
    static View seat(Activity map, String id)
    {
        String[] place = id.split("-");
        ViewGroup row = (ViewGroup) ((ViewGroup) map.findViewById(R.id.seat_map)).getChildAt(Integer.parseInt(place[0]) - 1);
        return row == null ? null : row.getChildAt(Integer.parseInt(place[1]) - 1);
    }

    SelectSeat_Smallmap map(String showId, String... seats) throws Exception
    {
        var hall = new CinemaHall();
        hall.setId(showId);
        hall.setUseCard("1");
        var map = open(SelectSeat_Smallmap.class, new Intent().putExtra("selectHall", hall)).get();
        waitFor(() -> seat(map, "1-1") != null);
        for (String s : seats)
            seat(map, s).performClick();
        return map;
    }

    Intent lock(String showId, String... seats) throws Exception
    {
        var map = map(showId, seats);
        click(map, R.id.seat_confirm);
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        return next(map);
    }

    ActivityController<Ticket_Pay_New> pay(String showId, String... seats) throws Exception
    {
        var c = open(Ticket_Pay_New.class, lock(showId, seats));
        waitFor(() -> c.get().priceRequest.status.length() > 0);
        return c;
    }

    static String state(Ticket_Pay_New pay)
    {
        return server.orders.get(pay.cinemaHall.getOrderId()).optString("state");
    }

    @Test
    public void cinemasOfTheCityAndOfTheMovie() throws Exception
    {
        var tab = open(Tab2.class, null).get();
        var list = (ListView) tab.findViewById(R.id.cinema_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(SelectMovies_by_tab2.class.getName(), next(tab).getComponent().getClassName());
        assertEquals("204", SelectSeatActivity.cinemaId);

        SelectSeatActivity.movieId = "103";
        var hot = (ListView) open(CinemaListFromHotlist.class, null).get().findViewById(R.id.cinema_list);
        waitFor(() -> hot.getAdapter() != null);
        assertEquals(1, hot.getCount());
        hot.performItemClick(null, 0, 0);
        assertEquals("201", SelectSeatActivity.cinemaId);
    }

    @Test
    public void showTimesByDayOpenTheSeatMap() throws Exception
    {
        SelectSeatActivity.cinemaId = "201";
        SelectSeatActivity.movieId = "101";
        var shows = open(SelectMovies_by_tab2.class, null).get();
        var list = (ExpandableListView) shows.findViewById(R.id.show_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // Flat positions: 2 is today's 19:20, 4 tomorrow's 14:00 (asked again first).
        list.performItemClick(null, 2, 0);
        assertEquals(2, SelectSeat_Smallmap.hallList.size());
        assertEquals("90002", CinemaUtil.getHall(0).getId());
        assertEquals("90002", hall(next(shows)).getId());
        list.performItemClick(null, 4, 0);
        assertNull(next(shows));
        waitFor(() -> shadowOf(shows).peekNextStartedActivity() != null);
        assertFalse(hall(next(shows)).needsQuery);

        click(shows, R.id.menubar_back);
        assertTrue(shows.isFinishing());
    }

    @Test
    public void freeSeatsUpToTheLimitAreLocked() throws Exception
    {
        SelectSeatActivity.seatLimit = 2;
        var map = map("90001", "1-4");
        assertEquals("该座位已售出，请选择其他座位", getTextOfLatestToast());
        for (String s : new String[] {"2-1", "2-2", "2-3"})
            seat(map, s).performClick();
        assertEquals("每次最多只能选择2个座位", getTextOfLatestToast());
        seat(map, "2-2").performClick();
        seat(map, "2-6").performClick();
        assertEquals("2排1座  2排6座", text(map, R.id.seat_selected));
        click(map, R.id.seat_confirm);
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals("[\"2-1\",\"2-6\"]", server.orders.get(hall(next(map)).getOrderId()).get("seatIds").toString());
        // Another map: the locked seats are taken.
        assertEquals("", text(map("90001", "2-1"), R.id.seat_selected));
    }

    void payByCard(ActivityController<Ticket_Pay_New> c) throws Exception
    {
        var pay = c.get();
        click(pay, R.id.pay_mode_card);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        var types = (ListView) open(Ticket_CinemaCard_TicketType.class, next(pay)).get().findViewById(R.id.ticket_type_list);
        assertEquals("会员卡普通票  ¥30", types.getItemAtPosition(0));
        types.performItemClick(null, 0, 0);
        c.pause().resume();
        // 2 tickets x (30 + card fees 2 + 1).
        assertEquals("¥66.0", text(pay, R.id.pay_amount));
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void theCardPaysAndTheTicketIsBooked() throws Exception
    {
        CinemaCard card = SelectSeatActivity.cinemaInfo = new CinemaCard();
        card.cardNumber = "62889001";
        card.cinemaId = "201";
        var c = pay("90001", "4-1", "4-2");
        var pay = c.get();
        assertTrue(text(pay, R.id.pay_count_down_text).matches("\\[1[45]:\\d\\d\\]"));
        payByCard(c);
        var done = open(OrderDetail_Success.class, next(pay)).get();
        assertEquals("会员卡62889001 余额¥434", text(pay, R.id.pay_card_info));
        assertEquals("1", state(pay));
        assertEquals("4排1座  4排2座", text(done, R.id.success_seats));
        var id = pay.cinemaHall.getOrderId();
        assertEquals("订单号：" + id + "  取票码：LY" + id + "2", text(done, R.id.success_order));

        ShadowAlertDialog.reset();
        card.cardNumber = "62889002";
        var poor = pay("90001", "5-7", "5-8");
        payByCard(poor);
        assertEquals("会员卡余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void channelsStayUnpaidAndBackUnlocksTheSeats() throws Exception
    {
        var pay = pay("90006", "1-1").get();
        click(pay, R.id.pay_confirm_button);
        assertEquals("请您先选择支付方式", getTextOfLatestToast());
        click(pay, R.id.pay_mode_alipay);
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> "支付失败".equals(getTextOfLatestToast()));
        // The stand-in says paid, but the server was never paid.
        PayTask.answerNext("9000");
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> "预订失败!".equals(getTextOfLatestToast()));
        assertEquals("0", state(pay));

        click(pay, R.id.pay_mode_unionpay);
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> ("tn=" + pay.cinemaHall.getOrderId() + "&amount=39").equals(RechargeHelper.lastPayInfo));
        assertEquals("完成支付需要安装银联支付控件，是否安装？", dialogText());

        pay.onBackPressed();
        assertEquals("返回将放弃该笔订单，并解锁座位。确认返回吗？", dialogText());
        dialogClick(R.id.dialog_negative);
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        dialogClick(R.id.dialog_positive);
        assertTrue(pay.isFinishing());
        waitFor(() -> "2".equals(state(pay)));

        var again = lock("90006", "1-1");
        SelectSeatActivity.lockTime = "2000-01-01 00:00:00";
        var late = open(Ticket_Pay_New.class, again).get();
        waitFor(() -> text(late, R.id.pay_count_down_text).equals("[00:00]"));
        assertEquals("订单已超时，请返回重新选座。", dialogText());
        dialogClick(R.id.dialog_positive);
        assertTrue(late.isFinishing());
    }

    void price(String fee, int count)
    {
        new PriceRequest("", "", "").handleResponse("{\"status\":\"0\",\"data\":{\"price\":50,\"serviceFee\":\"" + fee
                + "\",\"count\":" + count + "}}");
    }

    void check(String amount, String detail, double cashPaid)
    {
        pay.updateOrderPrice();
        assertEquals(amount, text(pay, R.id.pay_amount));
        assertEquals(detail, text(pay, R.id.pay_amount_detail));
        assertEquals(cashPaid, pay.cashPaid, 0.001);
    }

    /** Two seats of 90001: 45 with a fee of 5; by card 35 with 3. */
    @Test
    public void updateOrderPriceBranches() throws Exception
    {
        pay = pay("90001", "4-3", "4-4").get();
        price("5.5", 2);
        // The ticket part drops the fee's fraction.
        check("¥101.0", "(含票价¥90+服务费¥5.5/张)", 101);
        PayModeController.useCoupon = true;
        AppConfig.couponValue = "11";
        price("5.5", 0);
        check("¥90.0", "(含票价¥80+服务费¥5/张)", 79);
        AppConstants.leyingPrice = false;
        check("¥70.0", "(含票价¥64+服务费¥3/张)", 70);

        // Ticket types and goods.
        AppConstants.leyingPrice = true;
        AppConfig.couponValue = "200";
        MyGoodsList.goodsMoney = 10;
        ComboMeal combo = new ComboMeal("爆米花套餐", 25, 1);
        combo.count = 2;
        pay.selectedSeatList.add(new Coupon("双人票", "情侣套票", "", combo));
        pay.discount = 100;
        pay.ConsumeMoney = 10;
        pay.cardBalance = 20;
        pay.cinemaAmount = 6;
        check("¥136.0", "(含票价¥80+乐影优惠:-￥10+券抵扣:-￥20+服务费¥6+特价套餐￥60)", 0);

        CinemaCard card = SelectSeatActivity.cinemaInfo = new CinemaCard();
        card.payFlag = "01";
        CinemaCardConfig.cardServiceFee = 2;
        CinemaCardConfig.cardServiceCharge = 1;
        PayModeController.useCardPay = true;
        Ticket_CinemaCard_TicketType.cinemaCardTicket = true;
        pay.cardAmount = 66;
        check("¥76.0", "(含票价¥63+服务费2¥1/张+特价卖品:¥10)", 76);
        card.payFlag = "00";
        Ticket_CinemaCard_TicketType.cinemaCardTicket = false;
        pay.seatsLocked = true;
        SelectSeatActivity.cashAmount = 5;
        check("¥86.0", "(含票价¥71+服务费¥5+特价卖品:¥10)", 0);
    }
}
