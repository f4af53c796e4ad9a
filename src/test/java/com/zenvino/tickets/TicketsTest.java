/*
 * Robolectric tests of the ticket flow against ServerTestBase's server and its orders map. The
 * flow runs from the cinema lists and show times through the seat map and seat locking to the pay
 * screen, where it covers card, Alipay and UnionPay payment, coupons, the price shown and the
 * order history. The helpers chain as map, then lock, then pay, and each waits on an asynchronous
 * answer before it returns. Every activity is built through open, so close can tear all of them
 * down after each test. reset puts the shared statics back before each test and binds the
 * countdown service that the pay screen relies on.
 */
package com.zenvino.tickets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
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

/** ticket.json: city 499 has cinemas 201 and 204; showing 90001's hall has 1-4 taken. City 500: cinema 301, no card ticket types. */
public class TicketsTest extends ServerTestBase
{
    /**
     * Every controller built by open, kept so that close can take each one down after the test.
     */
    final ArrayList<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by updateOrderPriceBranches, and read by check.
     */
    Ticket_Pay_New pay;

    @Before
    public void reset()
    {
        // Each test starts in city 499; fromTab2 switches to 500.
        AppConfig.cityInfo.setCityId("499");
        SelectSeatActivity.cinemaInfo = null;
        // Put back to 6 because freeSeatsUpToTheLimitAreLocked lowers it to 2.
        SelectSeatActivity.seatLimit = 6;
        MyCardsList.cardList.clear();
        MyGoodsList.reset();
        var app = RuntimeEnvironment.getApplication();
        // Registers the service's binder for this component, so that a bindService call from the
        // app connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountDownService.class),
                Robolectric.buildService(CountDownService.class).create().get().onBind(null));
    }

    @After
    public void close()
    {
        // Controllers left resumed by setup are paused, stopped and destroyed in lifecycle order.
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
        AppConfig.clearSession();
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent)
    {
        // setup() takes the activity through create, start and resume, and makes it visible.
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

    /**
     * Consumes the intent; it returns null when nothing was started, which
     * showTimesByDayOpenTheSeatMap relies on.
     */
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
        // The hall that the show list or seat map passes on in the selectHall extra.
        return (CinemaHall) intent.getSerializableExtra("selectHall");
    }

    /** The seat "row-col", null before the map is in. */
    static View seat(Activity map, String id)
    {
        // Row and column are 1-based: "2-6" gives row child 1 and seat child 5. getChildAt returns
        // null past the end, so a map that is still empty yields null.
        String[] place = id.split("-");
        ViewGroup row = (ViewGroup) ((ViewGroup) map.findViewById(R.id.seat_map)).getChildAt(Integer.parseInt(place[0]) - 1);
        return row == null ? null : row.getChildAt(Integer.parseInt(place[1]) - 1);
    }

    SelectSeat_Smallmap map(String showId, String... seats) throws Exception
    {
        var hall = new CinemaHall();
        hall.setId(showId);
        // useCard "1" marks the showing as allowing card payment, which payByCard needs.
        hall.setUseCard("1");
        return map(new Intent().putExtra("selectHall", hall), seats);
    }

    SelectSeat_Smallmap map(Intent toMap, String... seats) throws Exception
    {
        var map = open(SelectSeat_Smallmap.class, toMap).get();
        // The seat rows arrive asynchronously; clicking before the first seat exists would throw.
        waitFor(() -> seat(map, "1-1") != null);
        // Seats are clicked in the given order, so a taken seat or one past the limit raises its
        // toast at that point.
        for (String s : seats)
            seat(map, s).performClick();
        return map;
    }

    Intent lock(String showId, String... seats) throws Exception
    {
        return lock(map(showId, seats));
    }

    Intent lock(SelectSeat_Smallmap map) throws Exception
    {
        // Confirming locks the seats on the server, and the pay screen is started only when that
        // answer arrives.
        click(map, R.id.seat_confirm);
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        return next(map);
    }

    ActivityController<Ticket_Pay_New> pay(String showId, String... seats) throws Exception
    {
        return pay(lock(showId, seats));
    }

    ActivityController<Ticket_Pay_New> pay(Intent toPay) throws Exception
    {
        var c = open(Ticket_Pay_New.class, toPay);
        // A non-empty status means the price answer has arrived, so the amounts on the screen are
        // final.
        waitFor(() -> c.get().priceRequest.status.length() > 0);
        return c;
    }

    /** Showing 90007 of cinema 301 from the cinemas tab. */
    ActivityController<Ticket_Pay_New> fromTab2(Intent toTab2, String user, String... seats) throws Exception
    {
        // A new server session for the given user, marked logged in, because card and coupon
        // payment need a user.
        UserInfo.sessionId = server.newSession(user);
        AppConfig.markLoggedIn();
        AppConfig.cityInfo.setCityId("500");
        var tab = open(Tab2.class, toTab2).get();
        var cinemas = (ListView) tab.findViewById(R.id.cinema_list);
        waitFor(() -> cinemas.getAdapter() != null);
        // Position 0 is the city's first cinema.
        cinemas.performItemClick(null, 0, 0);
        var shows = open(SelectMovies_by_tab2.class, next(tab)).get();
        var list = (ExpandableListView) shows.findViewById(R.id.show_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Flat position 1 is the first show under the first day, because position 0 is that day's
        // header.
        list.performItemClick(null, 1, 0);
        return pay(lock(map(next(shows), seats)));
    }

    static String state(Ticket_Pay_New pay)
    {
        // The server's order states as seen in these tests: "0" is unpaid, "1" is paid and "2" is
        // given up with its seats unlocked.
        return server.orders.get(pay.cinemaHall.getOrderId()).optString("state");
    }

    @Test
    public void cinemasOfTheCityAndOfTheMovie() throws Exception
    {
        var tab = open(Tab2.class, null).get();
        var list = (ListView) tab.findViewById(R.id.cinema_list);
        waitFor(() -> list.getAdapter() != null);
        // City 499 lists its two cinemas, and position 1 is cinema 204.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(SelectMovies_by_tab2.class.getName(), next(tab).getComponent().getClassName());
        assertEquals("204", SelectSeatActivity.cinemaId);

        // The hot list reads the movie from this static, and movie 103 plays only at cinema 201.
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
        // One group per day, today and tomorrow.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // Flat positions: 2 is today's 19:20, 4 tomorrow's 14:00 (asked again first).
        list.performItemClick(null, 2, 0);
        assertEquals(2, SelectSeat_Smallmap.hallList.size());
        assertEquals("90002", CinemaUtil.getHall(0).getId());
        assertEquals("90002", hall(next(shows)).getId());
        list.performItemClick(null, 4, 0);
        // Nothing has started yet: the screen waits on the re-query, and the wait below catches
        // the start.
        assertNull(next(shows));
        waitFor(() -> shadowOf(shows).peekNextStartedActivity() != null);
        // The hall handed on after the re-query no longer asks to be queried.
        assertFalse(hall(next(shows)).needsQuery);

        click(shows, R.id.menubar_back);
        // The back button finishes the show list.
        assertTrue(shows.isFinishing());
    }

    @Test
    public void freeSeatsUpToTheLimitAreLocked() throws Exception
    {
        SelectSeatActivity.seatLimit = 2;
        var map = map("90001", "1-4");
        // Seat 1-4 is taken in showing 90001, so the click only shows a toast.
        assertEquals("该座位已售出，请选择其他座位", getTextOfLatestToast());
        for (String s : new String[] {"2-1", "2-2", "2-3"})
            seat(map, s).performClick();
        // With a limit of 2, 2-1 and 2-2 are selected, and the click on 2-3 is refused.
        assertEquals("每次最多只能选择2个座位", getTextOfLatestToast());
        // Clicking a selected seat unselects it, which frees room for 2-6.
        seat(map, "2-2").performClick();
        seat(map, "2-6").performClick();
        assertEquals("2排1座  2排6座", text(map, R.id.seat_selected));
        click(map, R.id.seat_confirm);
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        // The order locked on the server holds exactly the two selected seats.
        assertEquals("[\"2-1\",\"2-6\"]", server.orders.get(hall(next(map)).getOrderId()).get("seatIds").toString());
        // Another map: the locked seats are taken.
        assertEquals("", text(map("90001", "2-1"), R.id.seat_selected));
    }

    void payByCard(ActivityController<Ticket_Pay_New> c) throws Exception
    {
        var pay = c.get();
        // Choosing the card opens the card's ticket-type list.
        click(pay, R.id.pay_mode_card);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        var types = (ListView) open(Ticket_CinemaCard_TicketType.class, next(pay)).get().findViewById(R.id.ticket_type_list);
        assertEquals("会员卡普通票  ¥30", types.getItemAtPosition(0));
        types.performItemClick(null, 0, 0);
        // The pay screen reads the chosen ticket type when it resumes, so pause and resume stand
        // in for coming back to it.
        c.pause().resume();
        // 2 tickets x (30 + card fees 2 + 1).
        assertEquals("¥66.0", text(pay, R.id.pay_amount));
        click(pay, R.id.pay_confirm_button);
        // Paying either opens the success screen or shows an alert, for example when the card's
        // balance is too low.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void theCardPaysAndTheTicketIsBooked() throws Exception
    {
        // The card is placed where the pay screen looks for the user's card.
        CinemaCard card = SelectSeatActivity.cinemaInfo = new CinemaCard();
        card.cardNumber = "62889001";
        card.cinemaId = "201";
        var c = pay("90001", "4-1", "4-2");
        var pay = c.get();
        // The lock countdown shows close to its start, [15:00] or [14:xx], depending on how much
        // time the set-up took.
        assertTrue(text(pay, R.id.pay_count_down_text).matches("\\[1[45]:\\d\\d\\]"));
        payByCard(c);
        var done = open(OrderDetail_Success.class, next(pay)).get();
        assertEquals("会员卡62889001 余额¥434", text(pay, R.id.pay_card_info));
        assertEquals("1", state(pay));
        assertEquals("4排1座  4排2座", text(done, R.id.success_seats));
        var id = pay.cinemaHall.getOrderId();
        assertEquals("订单号：" + id + "  取票码：LY" + id + "2", text(done, R.id.success_order));

        // Without the reset, the wait in payByCard could pass on an alert left over from an
        // earlier step, and the assertion could read the wrong message.
        ShadowAlertDialog.reset();
        card.cardNumber = "62889002";
        // Different seats are used because 4-1 and 4-2 are now booked.
        var poor = pay("90001", "5-7", "5-8");
        payByCard(poor);
        assertEquals("会员卡余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void channelsStayUnpaidAndBackUnlocksTheSeats() throws Exception
    {
        var pay = pay("90006", "1-1").get();
        click(pay, R.id.pay_confirm_button);
        // Confirming before a payment mode is chosen only shows a toast.
        assertEquals("请您先选择支付方式", getTextOfLatestToast());
        click(pay, R.id.pay_mode_alipay);
        click(pay, R.id.pay_confirm_button);
        // PayTask.pay answers 6001 unless answerNext set a status, so the first Alipay attempt
        // fails.
        waitFor(() -> "支付失败".equals(getTextOfLatestToast()));
        // The stand-in says paid, but the server was never paid.
        PayTask.answerNext("9000");
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> "预订失败!".equals(getTextOfLatestToast()));
        // The server was not paid, so the order is still unpaid.
        assertEquals("0", state(pay));

        click(pay, R.id.pay_mode_unionpay);
        click(pay, R.id.pay_confirm_button);
        // One seat of 90006 costs 39, and the UnionPay call is given the order id and that amount.
        waitFor(() -> ("tn=" + pay.cinemaHall.getOrderId() + "&amount=39").equals(RechargeHelper.lastPayInfo));
        assertEquals("完成支付需要安装银联支付控件，是否安装？", dialogText());

        pay.onBackPressed();
        assertEquals("返回将放弃该笔订单，并解锁座位。确认返回吗？", dialogText());
        // The negative button keeps the order and leaves the screen open.
        dialogClick(R.id.dialog_negative);
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        dialogClick(R.id.dialog_positive);
        assertTrue(pay.isFinishing());
        // Confirming the back press gives up the order, and the server marks it 2 with its seats
        // unlocked.
        waitFor(() -> "2".equals(state(pay)));

        // The same seat can be locked again because the given-up order released it.
        var again = lock("90006", "1-1");
        // A lock time long past runs the countdown straight to [00:00] and shows the timeout
        // dialog.
        SelectSeatActivity.lockTime = "2000-01-01 00:00:00";
        var late = open(Ticket_Pay_New.class, again).get();
        waitFor(() -> text(late, R.id.pay_count_down_text).equals("[00:00]"));
        assertEquals("订单已超时，请返回重新选座。", dialogText());
        dialogClick(R.id.dialog_positive);
        assertTrue(late.isFinishing());
    }

    void price(String fee, int count)
    {
        // A price answer is fed to the request directly: 50 per ticket, the given fee and the
        // given count.
        new PriceRequest("", "", "").handleResponse("{\"status\":\"0\",\"data\":{\"price\":50,\"serviceFee\":\"" + fee
                + "\",\"count\":" + count + "}}");
    }

    void check(String amount, String detail, double cashPaid)
    {
        // The price is recomputed from the current state of the pay screen; cashPaid is compared
        // within 0.001.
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
        // The ticket part keeps the fee's fraction.
        check("¥100.0", "(含票价¥89+服务费¥5.5/张)", 100);
        // With count 0 the screen falls back to the order's own price: 2 x 45 = 90, and the ticket
        // part 80 = 90 - 2 x 5.
        price("5.5", 0);
        check("¥90.0", "(含票价¥80+服务费¥5/张)", 90);
        // With this flag off, the card price applies: 2 x 35 = 70, and the ticket part 64 = 70 - 2
        // x 3.
        AppConstants.leyingPrice = false;
        check("¥70.0", "(含票价¥64+服务费¥3/张)", 70);

        // Ticket types and goods.
        AppConstants.leyingPrice = true;
        // Goods, a ticket-type coupon with a combo meal, and the discount and balance fields are
        // set directly on the pay screen.
        MyGoodsList.goodsMoney = 10;
        ComboMeal combo = new ComboMeal("爆米花套餐", 25, 1);
        combo.count = 2;
        pay.selectedSeatList.add(new Coupon("双人票", "情侣套票", "", combo));
        pay.discount = 100;
        pay.ConsumeMoney = 10;
        pay.cardBalance = 20;
        pay.cinemaAmount = 6;
        check("¥136.0", "(含票价¥80+乐影优惠:-￥10+券抵扣:-￥20+服务费¥6+特价套餐￥60)", 136);
    }

    /** Card 63010001 pays 2 x 36 at cinema 301, a fee of 2 x 2 in it. */
    @Test
    public void aCardWithoutTicketTypesShowsWhatItIsChargedAndTheTicketIsInHistory() throws Exception
    {
        var c = fromTab2(null, "wang@example.com", "2-3", "2-4");
        var pay = c.get();
        // The user has no card yet, so the card mode opens the card login.
        click(pay, R.id.pay_mode_card);
        Intent toCard = next(pay);
        var card = open(LoginCinemaCard.class, toCard).get();
        ((EditText) card.findViewById(R.id.card_edit)).setText("63010001");
        ((EditText) card.findViewById(R.id.card_password_edit)).setText("301301");
        click(card, R.id.submit_button);
        waitFor(card::isFinishing);
        // The login activity was built by hand and not started for result, so its result is
        // delivered to the pay screen here.
        shadowOf(pay).receiveResult(toCard, 3, new Intent());
        waitFor(() -> text(pay, R.id.pay_card_info).endsWith("余额¥200"));
        // 2 x 36 = 72 on the card.
        assertEquals("¥72.0", text(pay, R.id.pay_amount));
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The server charged the full 72 to the card.
        assertEquals(72, server.orders.get(pay.cinemaHall.getOrderId()).getDouble("cardAmount"), 0);
        c.pause().resume();
        // Detail: 72 - 2 x 2 = 68 for the tickets, and 4 of fees.
        assertEquals("(含票价¥68+服务费¥4)", text(pay, R.id.pay_amount_detail));
        var history = (ListView) open(History.class, null).get().findViewById(R.id.history_listview);
        waitFor(() -> history.getCount() > 0);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("雪山救援  浦江影城 | 18:10  2排3座,2排4座  ￥84", ((TextView) row.findViewById(android.R.id.text1)).getText() + " | " + ((TextView) row.findViewById(android.R.id.text2)).getText());
    }

    /** zhao's coupon is worth 9.90; the coupon button shows after a promotion's buy. */
    @Test
    public void aChosenCouponLowersWhatIsPaidAndIsUsedUntilTheOrderIsGivenUp() throws Exception
    {
        // A promotion page whose page script offers a buy call to the app through the "promo"
        // interface.
        var promo = open(AppActivityDetail.class, new Intent().putExtra("promoId", "201")).get();
        waitFor(() -> promo.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        Object page = shadowOf((WebView) promo.findViewById(R.id.webview)).getJavascriptInterface("promo");
        var buy = page.getClass().getMethod("buy", String.class);
        buy.setAccessible(true);
        // The call the page's script would make, done by reflection; setAccessible allows it even
        // when the interface class is not public.
        buy.invoke(page, "{\"couponType\":\"2\"}");
        waitFor(() -> shadowOf(promo).peekNextStartedActivity() != null);
        // The promotion's next intent opens the cinemas tab, so the order is made through the
        // promotion; that is what shows the coupon button.
        var c = fromTab2(next(promo), "zhao@example.com", "1-1", "1-2");
        var pay = c.get();
        assertEquals("¥84.0", text(pay, R.id.pay_amount));
        click(pay, R.id.pay_mode_coupon);
        Intent toCoupons = next(pay);
        var coupons = open(MyCouponListCenter.class, toCoupons).get();
        var list = (ListView) coupons.findViewById(R.id.coupon_list);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        click(coupons, R.id.coupon_list_back);
        // Pause, deliver the result, then resume, as when the pay screen comes back from the
        // coupon list.
        c.pause();
        shadowOf(pay).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        c.resume();
        // 84 - 9.9 = 74.1.
        assertEquals("¥74.1 使用优惠券¥9.9", text(pay, R.id.pay_amount) + " " + text(pay, R.id.pay_mode_coupon));
        click(pay, R.id.pay_mode_unionpay);
        click(pay, R.id.pay_confirm_button);
        waitFor(() -> ("tn=" + pay.cinemaHall.getOrderId() + "&amount=74.1").equals(RechargeHelper.lastPayInfo));
        // Starting the UnionPay payment already marks the coupon used.
        assertEquals("已使用", couponStatus());
        click(pay, R.id.pay_mode_coupon);
        // Clicking the coupon button again drops the coupon, and the amount goes back to 84.
        assertEquals("¥84.0", text(pay, R.id.pay_amount));
        // Given up, the order hands its coupon back.
        pay.onBackPressed();
        dialogClick(R.id.dialog_positive);
        waitFor(() -> "2".equals(state(pay)));
        // Giving up the order makes the coupon usable again.
        assertEquals("可使用", couponStatus());
    }

    /** The first coupon's status on My coupons. */
    String couponStatus() throws Exception
    {
        // A fresh list is built on each call, so the status is read from the server's current
        // answer.
        var list = (ListView) open(MyCouponListCenter.class, null).get().findViewById(R.id.coupon_list);
        waitFor(() -> list.getCount() > 0);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_ori_price)).getText().toString();
    }
}
