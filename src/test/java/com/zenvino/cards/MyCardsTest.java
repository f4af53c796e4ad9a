package com.zenvino.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvino.R;
import com.zenvino.activity.LoginCinemaCard;
import com.zenvino.activity.MyCardsList;
import com.zenvino.activity.MySingleCardsInfo;
import com.zenvino.activity.Recharge_Pay;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCardsTest extends CardsTestBase
{
    private static String row(ListView list, int position)
    {
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.card_num) + "|" + text(row, R.id.card_default) + "|" + text(row, R.id.card_selected_status);
    }

    private static String started(android.app.Activity screen)
    {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsTheSavedCardsWithTheDefaultAndOpensAddingAndOneCard()
    {
        MyCardsList empty = Robolectric.buildActivity(MyCardsList.class).setup().get();
        assertEquals(LoginCinemaCard.class.getName(), started(empty));

        saveTwoCards();
        MyCardsList mine = Robolectric.buildActivity(MyCardsList.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.cardListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("卡号:62880001||", row(list, 0));
        assertEquals("卡号:73990001|默认|", row(list, 1));
        assertEquals("73990001", SelectSeatActivity.cinemaInfo.cardNumber);
        mine.findViewById(R.id.btnAddCard).performClick();
        assertEquals(LoginCinemaCard.class.getName(), started(mine));
        list.performItemClick(null, 0, 0);
        Intent one = shadowOf(mine).getNextStartedActivity();
        assertEquals(MySingleCardsInfo.class.getName(), one.getComponent().getClassName());
        assertEquals("62880001", ((CinemaCard) one.getSerializableExtra("CARDINFO")).cardNumber);
    }

    @Test
    public void forAShowingTheServerSaysWhichCardsPayAndARowPicksThePayingCard() throws Exception
    {
        saveTwoCards();
        CinemaHall hall = new CinemaHall();
        hall.setHallId("2011");
        hall.setHallName("1号厅");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyCardsList.class).putExtra("selectHall", hall);
        MyCardsList mine = Robolectric.buildActivity(MyCardsList.class, start).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.cardListView);
        waitFor(() -> list.getAdapter() != null && ((CinemaCard) MyCardsList.cardList.get(0)).supported);
        assertEquals("卡号:62880001||", row(list, 0));
        assertEquals("卡号:73990001||不支持本场次", row(list, 1));

        list.performItemClick(null, 1, 1);
        assertEquals("该卡不支持本场次", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals("62880001", SelectSeatActivity.cinemaInfo.cardNumber);
        assertEquals("00", SelectSeatActivity.cinemaInfo.payFlag);
        assertEquals("XH201", SelectSeatActivity.cinemaInfo.cinemaCode);
        assertEquals("62880001", prefs("SHARE_CINEMA_CARDNUM_PAY"));
        assertTrue(mine.isFinishing());
        assertEquals(3, shadowOf(mine).getResultCode());
    }

    @Test
    public void oneCardShowsItsDetailsRechargesAndIsRemovedOnConfirm() throws Exception
    {
        saveTwoCards();
        MyCardsList.loadCardList();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MySingleCardsInfo.class)
                .putExtra("CARDINFO", card("62880001", "201", "星河国际影城"));
        MySingleCardsInfo info = Robolectric.buildActivity(MySingleCardsInfo.class, start).setup().get();
        waitFor(() -> text(info, R.id.card_info_balance).equals("¥320.5"));
        assertEquals("62880001 星河国际影城 金卡 1860 2030-12-31 8折", text(info, R.id.card_info_number) + " "
                + text(info, R.id.card_info_cinema) + " " + text(info, R.id.card_info_level) + " "
                + text(info, R.id.card_info_points) + " " + text(info, R.id.card_info_expire) + " "
                + text(info, R.id.card_info_discount));

        info.findViewById(R.id.btn_recharge).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent recharge = shadowOf(info).getNextStartedActivity();
        assertEquals(Recharge_Pay.class.getName(), recharge.getComponent().getClassName());
        assertEquals("320.5", ((CinemaCard) recharge.getSerializableExtra("MyCardsInfo")).balance);
        assertTrue(AppConfig.isCinemaCardMode);
        assertEquals("50", CinemaCardConfig.balanceString);
        CinemaCard recharged = card("62880001", "201", "星河国际影城");
        recharged.balance = "420.5";
        shadowOf(info).receiveResult(recharge, 365001, new Intent().putExtra("MyCardsInfo", recharged));
        assertEquals("¥420.5", text(info, R.id.card_info_balance));

        info.findViewById(R.id.btn_delete_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertEquals(2, MyCardsList.cardList.size());
        info.findViewById(R.id.btn_delete_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, MyCardsList.cardList.size());
        assertEquals("73990001 73990001", prefs("SHARE_CARDS_NUM") + " " + prefs("SHARE_CINEMA_CARDNUM_PAY"));
        assertTrue(info.isFinishing());

        MySingleCardsInfo other = Robolectric.buildActivity(MySingleCardsInfo.class, start).setup().get();
        other.findViewById(R.id.btn_back).performClick();
        assertTrue(other.isFinishing());
    }
}
