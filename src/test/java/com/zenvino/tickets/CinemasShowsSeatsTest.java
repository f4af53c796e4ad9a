package com.zenvino.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenvino.R;
import com.zenvino.Tab2;
import com.zenvino.activity.CinemaListFromHotlist;
import com.zenvino.activity.SelectMovies_by_tab2;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.SelectSeat_Smallmap;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.util.CinemaUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CinemasShowsSeatsTest extends TicketsTestBase
{
    @Test
    public void cinemasOfTheCityAndOfTheChosenMovie() throws Exception
    {
        Tab2 tab = open(Tab2.class, null);
        final ListView list = (ListView) tab.findViewById(R.id.cinema_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("星河国际影城\n朝阳区星河路1号", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);
        assertEquals(SelectMovies_by_tab2.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertEquals("204", SelectSeatActivity.cinemaId);

        // From Tab1's buy action: only the cinemas showing that movie.
        SelectSeatActivity.movieId = "103";
        CinemaListFromHotlist hot = open(CinemaListFromHotlist.class, null);
        final ListView hotList = (ListView) hot.findViewById(R.id.cinema_list);
        waitFor(() -> hotList.getAdapter() != null);
        assertEquals(1, hotList.getAdapter().getCount());
        hotList.performItemClick(null, 0, 0);
        assertEquals("201", SelectSeatActivity.cinemaId);
        assertEquals("103", SelectSeatActivity.movieId);
    }

    @Test
    public void showTimesByDayOpenTheSeatMapAtOnceOrAfterAskingAgain() throws Exception
    {
        SelectSeatActivity.cinemaId = "201";
        SelectSeatActivity.movieId = "101";
        SelectMovies_by_tab2 shows = open(SelectMovies_by_tab2.class, null);
        final ExpandableListView list = (ExpandableListView) shows.findViewById(R.id.show_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        assertTrue(((String) days.getGroup(0)).startsWith("今天"));
        assertEquals(2, days.getChildrenCount(0));

        // Flat positions: 0 today, 1 10:30, 2 19:20, 3 tomorrow, 4 14:00 (asked again first).
        list.performItemClick(null, 2, 0);
        assertEquals(2, SelectSeat_Smallmap.hallList.size());
        assertEquals("90002", CinemaUtil.getHall(0).getId());
        Intent next = shadowOf(shows).getNextStartedActivity();
        assertEquals("90002", ((CinemaHall) next.getSerializableExtra("selectHall")).getId());

        list.performItemClick(null, 4, 0);
        assertNull(shadowOf(shows).peekNextStartedActivity());
        waitFor(() -> shadowOf(shows).peekNextStartedActivity() != null);
        next = shadowOf(shows).getNextStartedActivity();
        assertFalse(((CinemaHall) next.getSerializableExtra("selectHall")).needsQuery);
        assertEquals(0, next.getIntExtra("position", -1));

        shows.findViewById(R.id.menubar_back).performClick();
        assertTrue(shows.isFinishing());
    }

    @Test
    public void freeSeatsAreChosenUpToTheLimitAndLockedForTheOrder() throws Exception
    {
        SelectSeatActivity.seatLimit = 2;
        CinemaHall hall = hall("90001", "星河国际影城", "1号厅");
        final SelectSeat_Smallmap map = open(SelectSeat_Smallmap.class, new Intent().putExtra("selectHall", hall));
        waitFor(() -> seat(map, "1-1") != null);
        seat(map, "1-4").performClick();
        assertEquals("该座位已售出，请选择其他座位", ShadowToast.getTextOfLatestToast());
        seat(map, "2-1").performClick();
        seat(map, "2-2").performClick();
        seat(map, "2-3").performClick();
        assertEquals("每次最多只能选择2个座位", ShadowToast.getTextOfLatestToast());
        assertEquals("2排1座  2排2座", text(map, R.id.seat_selected));
        seat(map, "2-2").performClick();
        seat(map, "2-6").performClick();
        assertEquals("2排1座  2排6座", text(map, R.id.seat_selected));

        map.findViewById(R.id.seat_confirm).performClick();
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        CinemaHall locked = (CinemaHall) shadowOf(map).getNextStartedActivity().getSerializableExtra("selectHall");
        assertEquals("[\"2-1\",\"2-6\"]", server.orders.get(locked.getOrderId()).getJSONArray("seatIds").toString());
        // Another user's map: the locked seats are taken now.
        final SelectSeat_Smallmap other = open(SelectSeat_Smallmap.class, new Intent().putExtra("selectHall", hall));
        waitFor(() -> seat(other, "1-1") != null);
        seat(other, "2-1").performClick();
        assertEquals("该座位已售出，请选择其他座位", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(other, R.id.seat_selected));
    }
}
