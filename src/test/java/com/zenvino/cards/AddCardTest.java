package com.zenvino.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvino.R;
import com.zenvino.activity.LoginCinemaCard;
import com.zenvino.activity.MyCardsList;
import com.zenvino.cinemacard.CinemasInTheCity;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AddCardTest extends CardsTestBase
{
    private LoginCinemaCard submit(ActivityController<LoginCinemaCard> screen, String number, String password)
    {
        LoginCinemaCard login = screen.get();
        type(login, R.id.card_edit, number);
        type(login, R.id.card_password_edit, password);
        login.findViewById(R.id.submit_button).performClick();
        return login;
    }

    private static String cinema(ListView list, int position)
    {
        View row = list.getAdapter().getView(position, null, list);
        return text(row, android.R.id.text1) + "|" + text(row, android.R.id.text2);
    }

    @Test
    public void picksTheCinemaThenAWrongPasswordFailsAndTheRightOneAddsTheCard() throws Exception
    {
        ActivityController<LoginCinemaCard> screen = Robolectric.buildActivity(LoginCinemaCard.class).setup();
        LoginCinemaCard login = screen.get();
        assertEquals("请选择您的发卡影院", text(login, R.id.hall_name));
        login.findViewById(R.id.card_hall).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(CinemasInTheCity.class.getName(), pick.getComponent().getClassName());

        CinemasInTheCity cinemas = Robolectric.buildActivity(CinemasInTheCity.class, pick).setup().get();
        final ListView list = (ListView) cinemas.findViewById(R.id.cinema_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("星河国际影城|", cinema(list, 0));
        assertEquals("老城电影院|暂未开通网购", cinema(list, 1));
        list.performItemClick(null, 0, 0);
        assertTrue(cinemas.isFinishing());

        screen.pause().resume();
        assertEquals("星河国际影城", text(login, R.id.hall_name));
        submit(screen, "62880001", "000000");
        waitFor(() -> text(login, R.id.error_text).equals("很抱歉，该会员卡验证失败。"));
        assertEquals(0, MyCardsList.cardList.size());

        submit(screen, "62880001", "123456");
        waitFor(login::isFinishing);
        assertEquals(8, shadowOf(login).getResultCode());
        CinemaCard card = (CinemaCard) MyCardsList.cardList.get(0);
        assertEquals("62880001 金卡 320.5 1860 2030-12-31 8折 星河国际影城",
                card.cardNumber + " " + card.level + " " + card.balance + " " + card.points + " "
                        + card.expireDate + " " + card.discount + " " + card.cinemaName);
        assertEquals("62880001 201 62880001 201", prefs("SHARE_CARDS_NUM") + " " + prefs("SHARE_CINEMA_IDS") + " "
                + prefs("SHARE_CINEMA_CARDNUM_PAY") + " " + prefs("SHARE_CINEMA_ID_DEFAULT_PAY"));
        assertTrue(AppConfig.cardChanged);

        ActivityController<LoginCinemaCard> again = Robolectric.buildActivity(LoginCinemaCard.class).setup();
        assertFalse(submit(again, "62880001", "123456").isFinishing());
        assertEquals("该卡已经添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingInputShakesAndACinemaWithoutOnlineSaleIsNotLoggedInto() throws Exception
    {
        ActivityController<LoginCinemaCard> screen = Robolectric.buildActivity(LoginCinemaCard.class).setup();
        LoginCinemaCard login = submit(screen, "", "123456");
        assertEquals("请输入会员卡号", text(login, R.id.error_text));
        submit(screen, "62880001", "");
        assertEquals("请输入密码", text(login, R.id.error_text));
        submit(screen, "62880001", "123456");
        assertEquals("请选择您的发卡影院", text(login, R.id.error_text));

        SelectedCinema.cinemaId = "202";
        SelectedCinema.cinemaName = "老城电影院";
        screen.pause().resume();
        submit(screen, "73990001", "246810");
        waitFor(() -> "0".equals(SelectedCinema.status));
        assertFalse(login.isFinishing());
        assertEquals(0, MyCardsList.cardList.size());
    }

    @Test
    public void fromASeatSelectionTheCardIsBoundAndASecondBoundCardOpensTheCardList() throws Exception
    {
        CinemaHall hall = new CinemaHall();
        hall.setCinemaId("201");
        hall.setCinemaName("星河国际影城");
        hall.setHallId("2011");
        hall.setUserId("binder" + System.nanoTime());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginCinemaCard.class).putExtra("selectHall", hall);

        LoginCinemaCard.resultCode = 3;
        ActivityController<LoginCinemaCard> screen = Robolectric.buildActivity(LoginCinemaCard.class, start).setup();
        LoginCinemaCard login = screen.get();
        assertEquals("星河国际影城", text(login, R.id.hall_name));
        submit(screen, "62880002", "888888");
        waitFor(login::isFinishing);
        assertEquals(3, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginCinemaCard second = submit(Robolectric.buildActivity(LoginCinemaCard.class, start).setup(), "62880001", "123456");
        waitFor(second::isFinishing);
        Intent list = shadowOf(second).getNextStartedActivity();
        assertEquals(MyCardsList.class.getName(), list.getComponent().getClassName());
        assertEquals("2011", ((CinemaHall) list.getSerializableExtra("selectHall")).getHallId());
    }
}
