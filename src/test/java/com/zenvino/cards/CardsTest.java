/*
 * Walks the cinema-card features through their screens against the test server. It covers adding a
 * card with its checks, adding one for a given hall, picking a paying card for a hall, viewing and
 * deleting a card, and recharging a card or the account. Screens hand data to each other through
 * static fields and stored preferences, so clearCardState resets the statics before each test. The
 * static helpers read texts and preferences, build intents and cards, fill in the login form, and
 * wait for a button to start a screen.
 */
package com.zenvino.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.LoginCinemaCard;
import com.zenvino.activity.MyCardsList;
import com.zenvino.activity.MySingleCardsInfo;
import com.zenvino.activity.Recharge_Pay;
import com.zenvino.activity.SelectCity;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.WapViewActiviy;
import com.zenvino.cinemacard.CinemasInTheCity;
import com.zenvino.cinemacard.Recharge_Result_Refresh;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.UserInfo;
import com.zenvino.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** card.json: city 499 (北京市), cinemas 201 (online sale, smallest recharge 50) and 202 (none, 100). */
public class CardsTest extends ServerTestBase
{
    /**
     * These statics would otherwise carry over between tests. resultCode goes back to 8 because
     * addACardFromAHallBindsIt sets it to 3 and checks it returns as the login screen's result
     * code.
     */
    @Before
    public void clearCardState()
    {
        MyCardsList.cardList.clear();
        SelectedCinema.cinemaId = SelectedCinema.cinemaName = SelectedCinema.status = "";
        SelectSeatActivity.cinemaInfo = null;
        LoginCinemaCard.resultCode = 8;
        AppConfig.isCinemaCardMode = false;
        UserInfo.sessionId = "";
    }

    static String text(View view)
    {
        // The cast makes any view that is not a TextView fail the test with a ClassCastException.
        return ((TextView) view).getText().toString();
    }

    static String text(Activity screen, int id)
    {
        return text(screen.findViewById(id));
    }

    static String prefs(String key)
    {
        return LeyingTicketApp.getPrefs().getString(key);
    }

    static String started(Activity screen)
    {
        // Consumes the next started intent; when none was started, getComponent is called on null
        // and throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    static Intent start(Class<?> screen, String name, java.io.Serializable value)
    {
        // Each intent carries one Serializable extra, which is how halls and cards reach the
        // screens under test.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(name, value);
    }

    static CinemaCard card(String number, String cinemaId, String balance)
    {
        // Only number, cinema and balance are set. Saved cards pass a null balance, and the info
        // screen later shows a balance from the server.
        CinemaCard card = new CinemaCard();
        card.cardNumber = number;
        card.cinemaId = cinemaId;
        card.balance = balance;
        return card;
    }

    /**
     * Sets both fields and clicks submit every time, so passing an empty string exercises that
     * field's check. The activity is returned so its error text can be read.
     */
    static LoginCinemaCard submit(ActivityController<LoginCinemaCard> screen, String number, String password)
    {
        ((EditText) screen.get().findViewById(R.id.card_edit)).setText(number);
        ((EditText) screen.get().findViewById(R.id.card_password_edit)).setText(password);
        screen.get().findViewById(R.id.submit_button).performClick();
        return screen.get();
    }

    /** 73990001 is the default pay card. */
    static void saveTwoCards()
    {
        // Saved through saveCardList so a MyCardsList built afterwards lists them; the first card
        // belongs to cinema 201 and the second to 202.
        MyCardsList.cardList.add(card("62880001", "201", null));
        MyCardsList.cardList.add(card("73990001", "202", null));
        MyCardsList.saveCardList();
        LeyingTicketApp.getPrefs().putString("SHARE_CINEMA_CARDNUM_PAY", "73990001");
        LeyingTicketApp.getPrefs().putString("SHARE_CINEMA_ID_DEFAULT_PAY", "202");
    }

    static Intent pay(Activity screen, int button) throws Exception
    {
        // The next screen is started only after the server answers, so the helper waits for it and
        // then consumes it.
        screen.findViewById(button).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void addACard() throws Exception
    {
        ActivityController<LoginCinemaCard> screen = Robolectric.buildActivity(LoginCinemaCard.class).setup();
        // The checks fire in this order: empty number, then empty password, then no issuing cinema
        // chosen.
        LoginCinemaCard login = submit(screen, "", "123456");
        assertEquals("请输入会员卡号", text(login, R.id.error_text));
        submit(screen, "62880001", "");
        assertEquals("请输入密码", text(login, R.id.error_text));
        submit(screen, "62880001", "123456");
        assertEquals("请选择您的发卡影院", text(login, R.id.error_text));

        // A city is picked on SelectCity before the login screen's cinema button opens the cinema
        // list.
        ExpandableListView cities = (ExpandableListView) Robolectric.buildActivity(SelectCity.class).setup().get().findViewById(R.id.cityListView);
        waitFor(() -> cities.getExpandableListAdapter() != null);
        cities.performItemClick(null, 1, 0);
        login.findViewById(R.id.card_hall).performClick();
        CinemasInTheCity cinemas = Robolectric.buildActivity(CinemasInTheCity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ListView list = (ListView) cinemas.findViewById(R.id.cinema_list);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is cinema 202 from card.json and is labelled as not offering online sale; row 0 is
        // picked next.
        assertEquals("暂未开通网购", text(list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2)));
        list.performItemClick(null, 0, 0);
        // Pausing and resuming the login screen makes it show the cinema chosen on the other
        // screen.
        screen.pause().resume();
        assertEquals("星河国际影城", text(login, R.id.hall_name));
        // A wrong password keeps the screen open with a verification error. The right one finishes
        // it and stores the card with the level, balance and cinema name from the server.
        submit(screen, "62880001", "000000");
        waitFor(() -> text(login, R.id.error_text).equals("很抱歉，该会员卡验证失败。"));
        submit(screen, "62880001", "123456");
        waitFor(login::isFinishing);
        CinemaCard card = (CinemaCard) MyCardsList.cardList.get(0);
        assertEquals("金卡 320.5 星河国际影城", card.level + " " + card.balance + " " + card.cinemaName);
        // The first card added is both the stored card list and the pay card in preferences.
        assertEquals("62880001 62880001", prefs("SHARE_CARDS_NUM") + " " + prefs("SHARE_CINEMA_CARDNUM_PAY"));
        MyCardsList mine = Robolectric.buildActivity(MyCardsList.class).setup().get();
        mine.findViewById(R.id.btnAddCard).performClick();
        // Adding the same number again from My Cards is refused with a toast.
        submit(Robolectric.buildActivity(LoginCinemaCard.class, shadowOf(mine).getNextStartedActivity()).setup(), "62880001", "123456");
        assertEquals("该卡已经添加", ShadowToast.getTextOfLatestToast());

        // Cinema 202 has no online sale, so the check sets SelectedCinema.status to "0" and shows
        // the not-open message. It stores nothing, so one card remains.
        SelectedCinema.cinemaId = "202";
        LoginCinemaCard closed = submit(Robolectric.buildActivity(LoginCinemaCard.class).setup(), "73990001", "246810");
        waitFor(() -> "0".equals(SelectedCinema.status));
        assertEquals("很抱歉，该影院暂时没用开通网购，请选择其他影院。", text(closed, R.id.error_text));
        assertEquals(1, MyCardsList.cardList.size());
    }

    @Test
    public void addACardFromAHallBindsIt() throws Exception
    {
        CinemaHall hall = new CinemaHall();
        hall.setCinemaId("201");
        hall.setCinemaName("星河 国际影城");
        hall.setUserId("binder");
        Intent fromHall = start(LoginCinemaCard.class, "selectHall", hall);
        // Opened with a hall, this card finishes with LoginCinemaCard.resultCode, here 3, as its
        // result.
        LoginCinemaCard.resultCode = 3;
        LoginCinemaCard first = submit(Robolectric.buildActivity(LoginCinemaCard.class, fromHall).setup(), "62880002", "888888");
        waitFor(first::isFinishing);
        assertEquals(3, shadowOf(first).getResultCode());
        // This submission instead finishes by starting My Cards. Reloading that list shows the
        // second entry under the hall's name, with its space, rather than the server's name.
        LoginCinemaCard second = submit(Robolectric.buildActivity(LoginCinemaCard.class, fromHall).setup(), "62880001", "123456");
        waitFor(second::isFinishing);
        assertEquals(MyCardsList.class.getName(), started(second));
        Robolectric.buildActivity(MyCardsList.class).setup();
        assertEquals("星河 国际影城", ((CinemaCard) MyCardsList.cardList.get(1)).cinemaName);
    }

    @Test
    public void forAHallARowPicksAPayingCard() throws Exception
    {
        saveTwoCards();
        CinemaHall hall = new CinemaHall();
        // Only the hall id 2011 is set. Row 1, the cinema-202 card, is marked as not supporting
        // this showing, and tapping it only toasts. Row 0 sets the seat screen's cinema code and
        // closes the list.
        hall.setHallId("2011");
        MyCardsList mine = Robolectric.buildActivity(MyCardsList.class, start(MyCardsList.class, "selectHall", hall)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.cardListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("不支持本场次", text(list.getAdapter().getView(1, null, list).findViewById(R.id.card_selected_status)));
        list.performItemClick(null, 1, 1);
        assertEquals("该卡不支持本场次", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals("XH201", SelectSeatActivity.cinemaInfo.cinemaCode);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void myCardsAndOneCard() throws Exception
    {
        // With no saved cards, My Cards goes straight to the login screen.
        assertEquals(LoginCinemaCard.class.getName(), started(Robolectric.buildActivity(MyCardsList.class).setup().get()));
        saveTwoCards();
        MyCardsList mine = Robolectric.buildActivity(MyCardsList.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.cardListView);
        // Row 1 holds 73990001, the default pay card, so it carries the default label.
        assertEquals("默认", text(list.getAdapter().getView(1, null, list).findViewById(R.id.card_default)));
        mine.findViewById(R.id.btnAddCard).performClick();
        assertEquals(LoginCinemaCard.class.getName(), started(mine));
        // Tapping the row opens that card's info screen, whose balance, level and discount come
        // from the server.
        list.performItemClick(null, 1, 1);
        Intent start = shadowOf(mine).getNextStartedActivity();
        MySingleCardsInfo info = Robolectric.buildActivity(MySingleCardsInfo.class, start).setup().get();
        waitFor(() -> text(info, R.id.card_info_balance).equals("¥88"));
        assertEquals("普通卡 9.5折", text(info, R.id.card_info_level) + " " + text(info, R.id.card_info_discount));
        // Recharging stores the cinema's smallest recharge in CinemaCardConfig, here 100 for
        // cinema 202, and opens the pay screen.
        Intent recharge = pay(info, R.id.btn_recharge);
        assertEquals(Recharge_Pay.class.getName(), recharge.getComponent().getClassName());
        assertEquals("100", CinemaCardConfig.minRecharge);
        // A returned card with balance 188 is shown at once, as the check right after it confirms.
        shadowOf(info).receiveResult(recharge, 365001, new Intent().putExtra("MyCardsInfo", card("73990001", "202", "188")));
        assertEquals("¥188", text(info, R.id.card_info_balance));

        // Confirming the delete removes 73990001. The stored list keeps 62880001, and the
        // "62880001|" join shows the pay-card preference is now an empty string.
        info.findViewById(R.id.btn_delete_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("62880001|", prefs("SHARE_CARDS_NUM") + "|" + prefs("SHARE_CINEMA_CARDNUM_PAY"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void rechargeThePayPageAndTheResult() throws Exception
    {
        // Card mode with a minimum of 50 and a balance of 45: the amount field starts at 50, and
        // an entry of 20 is refused with a toast naming 50.
        AppConfig.isCinemaCardMode = true;
        CinemaCardConfig.minRecharge = "50";
        Recharge_Pay pay = Robolectric.buildActivity(Recharge_Pay.class, start(Recharge_Pay.class, "MyCardsInfo", card("62880002", "201", "45"))).setup().get();
        assertEquals("会员卡充值 50 ¥45", text(pay, R.id.recharge_pay_title) + " " + text(pay, R.id.recharge_amount) + " "
                + text(pay, R.id.recharge_current_balance));
        ((EditText) pay.findViewById(R.id.recharge_amount)).setText("20");
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals("充值金额应大于50", ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.recharge_amount)).setText("60");
        // With a valid 60, the first two payment buttons each start the web pay screen with a
        // payUrl under a page of the test server, and the WebView loads that URL.
        Intent cmb = pay(pay, R.id.btn_select_cmb);
        assertTrue(cmb.getStringExtra("payUrl").startsWith(server.url() + "page/cmbchina-"));
        WapViewActiviy page = Robolectric.buildActivity(WapViewActiviy.class, cmb).setup().get();
        assertEquals(cmb.getStringExtra("payUrl"), shadowOf((WebView) page.findViewById(R.id.wap_web)).getLastLoadedUrl());
        assertTrue(pay(pay, R.id.btn_pay_megle).getStringExtra("payUrl").startsWith(server.url() + "page/alipay-"));

        // The third button shows a ConfirmDialog asking to install a payment plugin. Confirming
        // pay then fails with a toast until PayTask.answerNext queues the answer that lets the
        // next attempt open the result page.
        pay.findViewById(R.id.btn_union_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("完成充值需要安装银联支付控件，是否安装？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)));
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.answerNext("9000");
        Intent result = pay(pay, R.id.btn_confirm_pay);
        assertEquals(Recharge_Result_Refresh.class.getName(), result.getComponent().getClassName());

        // The result page reports no payment until server.markPaid. After a refresh it shows
        // success, and the balance is 105, the starting 45 plus the 60 paid.
        Recharge_Result_Refresh refresh = Robolectric.buildActivity(Recharge_Result_Refresh.class, result).setup().get();
        waitFor(() -> text(refresh, R.id.recharge_state).equals("尚未收到付款，请稍后刷新"));
        assertEquals("充值金额：¥60", text(refresh, R.id.recharge_sum));
        server.markPaid(result.getStringExtra("orderId"));
        refresh.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> text(refresh, R.id.recharge_state).equals("充值成功"));
        assertEquals("105", CinemaCardConfig.balance);

        // Outside card mode the page recharges the account with a default of 100. A payment button
        // shows a login toast until a session exists.
        AppConfig.isCinemaCardMode = false;
        pay = Robolectric.buildActivity(Recharge_Pay.class).setup().get();
        assertEquals("乐影账户充值 100", text(pay, R.id.recharge_pay_title) + " " + text(pay, R.id.recharge_amount));
        pay.findViewById(R.id.btn_select_cmb).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        UserInfo.sessionId = server.newSession("recharger");
        assertEquals(WapViewActiviy.class.getName(), pay(pay, R.id.btn_select_cmb).getComponent().getClassName());
        // Request code 10 brings back the web payment's outcome. On fail, the dialog's confirm
        // closes it and the page stays; on success, its confirm opens the result page.
        shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !pay.isFinishing());
        shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(Recharge_Result_Refresh.class.getName(), started(pay));
    }
}
