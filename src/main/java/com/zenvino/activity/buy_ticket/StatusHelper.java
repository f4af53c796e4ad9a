/*
 * Fills the pay screen's movie, cinema-and-hall and show-time texts from the activity's showing.
 * It then sets the activity's countdown to the seconds left before the seat lock's end time.
 * secondsLeft parses that time and never returns less than zero.
 */
package com.zenvino.activity.buy_ticket;

import android.widget.TextView;

import com.zenvino.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The pay screen's showing, and the seconds left before the seat lock ends. */
class StatusHelper {
	final Ticket_Pay_New activity;

	StatusHelper(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	void init() {
		((TextView) activity.findViewById(R.id.pay_movie_name)).setText(activity.cinemaHall.movieName);
		((TextView) activity.findViewById(R.id.pay_cinema_name)).setText(activity.cinemaHall.getCinemaName() + " " + activity.cinemaHall.getHallName());
		((TextView) activity.findViewById(R.id.pay_show_time)).setText(activity.cinemaHall.showDate + " " + activity.cinemaHall.showTime);
		// The countdown starts from the lock end time that the seat screen recorded in
		// SelectSeatActivity.lockTime.
		activity.pendingCount = secondsLeft(SelectSeatActivity.lockTime);
	}

	static int secondsLeft(String lockTime) {
		try {
			// The pattern is read in the device's default time zone; for example, an end of
			// 12:15:00 with the clock at 12:10:30 gives 270.
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(lockTime).getTime();
			// Integer division drops any partial second, and a lock end already in the past gives
			// 0.
			return (int) Math.max(0, (end - System.currentTimeMillis()) / 1000);
		} catch (ParseException e) {
			// An unparseable lock time counts as already expired.
			return 0;
		}
	}
}
