package com.zenvino.tickets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.MyGoodsList;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.SelectSeat_Smallmap;
import com.zenvino.activity.buy_ticket.Ticket_Pay_New;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.SeatInfo;
import com.zenvino.notification.CountDownService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** ticket.json: city 499 has cinemas 201 and 204; showing 90001 is in hall 2011 (1-4 1-5 3-3 3-4 3-5 taken). */
public abstract class TicketsTestBase extends ServerTestBase
{
    final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void resetTicketState()
    {
        AppConfig.cityInfo.setCityId("499");
        AppConfig.couponValue = "0";
        SelectSeatActivity.cinemaInfo = null;
        SelectSeatActivity.movieId = SelectSeatActivity.movieName = "";
        SelectSeatActivity.seatLimit = 6;
        SelectSeat_Smallmap.hallList.clear();
        MyGoodsList.reset();
        // The system's part: the pay screen binds the countdown service.
        Application app = RuntimeEnvironment.getApplication();
        CountDownService service = Robolectric.buildService(CountDownService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountDownService.class), service.onBind(null));
    }

    @After
    public void closeScreens()
    {
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
    }

    <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent)
    {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    <T extends Activity> T open(Class<T> type, Intent intent)
    {
        return build(type, intent).get();
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static CinemaHall hall(String showId, String cinemaName, String hallName)
    {
        CinemaHall hall = new CinemaHall();
        hall.setId(showId);
        hall.setCinemaName(cinemaName);
        hall.setHallName(hallName);
        hall.setUseCard("1");
        hall.movieName = "流浪星河";
        return hall;
    }

    static CinemaCard card(String number, String cinemaId)
    {
        CinemaCard card = new CinemaCard();
        card.cardNumber = number;
        card.cinemaId = cinemaId;
        return card;
    }

    /** The seat view ("row-col") of the seat map, null while there is none. */
    static View seat(Activity screen, String id)
    {
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.seat_map);
        for (int r = 0; r < map.getChildCount(); r++)
            for (int c = 0; c < ((ViewGroup) map.getChildAt(r)).getChildCount(); c++)
            {
                View seat = ((ViewGroup) map.getChildAt(r)).getChildAt(c);
                if (id.equals(((SeatInfo) seat.getTag()).seatId))
                    return seat;
            }
        return null;
    }

    /** Taps the seats on the showing's seat map and confirms: the intent the pay screen gets. */
    Intent lockSeats(CinemaHall hall, String... seats) throws Exception
    {
        final SelectSeat_Smallmap map = open(SelectSeat_Smallmap.class, new Intent().putExtra("selectHall", hall));
        waitFor(() -> seat(map, "1-1") != null);
        for (String s : seats)
            seat(map, s).performClick();
        map.findViewById(R.id.seat_confirm).performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        return shadowOf(map).getNextStartedActivity();
    }

    /** The pay screen of a new order for the seats, once the server's price is in. */
    ActivityController<Ticket_Pay_New> pay(CinemaHall hall, String... seats) throws Exception
    {
        final ActivityController<Ticket_Pay_New> c = build(Ticket_Pay_New.class, lockSeats(hall, seats));
        waitFor(() -> c.get().priceRequest.status.length() > 0);
        return c;
    }
}
