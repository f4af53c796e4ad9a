/*
 * Fills the success screen from the intent's showing and optional ticket code. The done button and
 * the back key both go to the tab screen and finish this one.
 */
package com.zenvino.activity.buy_ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.cinemacard.model.CinemaHall;

/** The booked ticket (the "bookSuccess" extra; from the order list also its "ticketCode"); done or back goes to the tabs. */
public class OrderDetail_Success extends SelectSeatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		CinemaHall hall = (CinemaHall) getIntent().getSerializableExtra("bookSuccess");
		// A null ticketCode means the screen was not opened from the order list. The seats then
		// come from buildSeatText and orderNo is shown as the pickup code; otherwise the showing's
		// stored seat info and the given code are used.
		String code = getIntent().getStringExtra("ticketCode");
		((TextView) findViewById(R.id.success_movie)).setText(hall.movieName);
		((TextView) findViewById(R.id.success_cinema)).setText(hall.getCinemaName() + " " + hall.getHallName());
		((TextView) findViewById(R.id.success_time)).setText(hall.showDate + " " + hall.showTime);
		((TextView) findViewById(R.id.success_seats)).setText(code == null ? buildSeatText() : hall.getSeatInfo());
		((TextView) findViewById(R.id.success_order)).setText("订单号：" + hall.getOrderId() + "  取票码：" + (code == null ? orderNo : code));
		findViewById(R.id.success_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.success_done) {
			goToTabManagerAndFinish();
		}
	}

	@Override
	public void onBackPressed() {
		goToTabManagerAndFinish();
	}
}
