package com.zenvino.cards;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.LoginCinemaCard;
import com.zenvino.activity.MyCardsList;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.UserInfo;

import org.junit.Before;

/** Clears the card statics a test relies on; the stub server holds cinemas 201 (online) and 202 (not). */
public abstract class CardsTestBase extends ServerTestBase
{
    @Before
    public void clearCardState()
    {
        MyCardsList.cardList.clear();
        SelectedCinema.cinemaId = SelectedCinema.cinemaName = SelectedCinema.status = "";
        SelectSeatActivity.cinemaInfo = null;
        LoginCinemaCard.resultCode = 8;
        AppConfig.isCinemaCardMode = false;
        AppConfig.cardChanged = false;
        AppConfig.cityInfo.setCityId("1");
        CinemaCardConfig.balanceString = CinemaCardConfig.balance = "";
        UserInfo.sessionId = "";
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String prefs(String key)
    {
        return LeyingTicketApp.getPrefs().getString(key);
    }

    static void type(Activity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static CinemaCard card(String number, String cinemaId, String cinemaName)
    {
        CinemaCard card = new CinemaCard();
        card.cardNumber = number;
        card.cinemaId = cinemaId;
        card.cinemaName = cinemaName;
        return card;
    }

    /** Two cards saved as MyCardsList saves them, the second one the default pay card. */
    static void saveTwoCards()
    {
        String[] saved = { "SHARE_CARDS_NUM", "62880001 73990001", "SHARE_CARDS_PW", "null null", "SHARE_CINEMAS_NAME",
                "星河国际影城 老城电影院", "SHARE_CINEMA_IDS", "201 202", "SHARE_CINEMA_CARDNUM_PAY", "73990001",
                "SHARE_CINEMA_ID_DEFAULT_PAY", "202" };
        for (int i = 0; i < saved.length; i += 2)
            LeyingTicketApp.getPrefs().putString(saved[i], saved[i + 1]);
    }
}
