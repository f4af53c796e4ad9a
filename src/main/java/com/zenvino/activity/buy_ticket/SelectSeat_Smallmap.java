/*
 * Loads a showing's seat map, lets the user pick up to seatLimit free seats, and locks them on the
 * server before opening the pay screen. loadSeats clears the choice and asks for the map;
 * abortLoading then either draws the map or, for the lock answer, stores the order and its prices
 * and starts Ticket_Pay_New. Tapping another showing from hallList switches the hall and reloads.
 * Returning from a given-up order frees the lock and reloads.
 */
package com.zenvino.activity.buy_ticket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.model.SeatInfo;
import com.zenvino.net.request.SeatLockRequest;
import com.zenvino.net.request.SeatMapRequest;
import com.zenvino.util.CinemaUtil;

import java.util.ArrayList;

/** A showing's seat map; the showings of the same day (hallList) can be switched to. */
public class SelectSeat_Smallmap extends SelectSeatActivity {
	/** The showings of the day the showing was chosen from. */
	public static ArrayList hallList = new ArrayList();
	static final int COLOR_FREE = Color.rgb(0x4c, 0xaf, 0x50);
	static final int COLOR_TAKEN = Color.rgb(0x9e, 0x9e, 0x9e);
	static final int COLOR_SELECTED = Color.rgb(0xff, 0x98, 0x00);

	CinemaHall hall;
	private SeatMapRequest seatRequest;
	private SeatLockRequest lockRequest;
	private LinearLayout seatMap, hallRow;
	private TextView seatText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_seat);
		initViews();
		hall = (CinemaHall) getIntent().getSerializableExtra("selectHall");
		// Without a "selectHall" extra, the hall that CinemaUtil.getHall returns for 0 is used.
		if (hall == null) {
			hall = CinemaUtil.getHall(0);
		}
		seatMap = (LinearLayout) findViewById(R.id.seat_map);
		hallRow = (LinearLayout) findViewById(R.id.seat_hall_list);
		seatText = (TextView) findViewById(R.id.seat_selected);
		findViewById(R.id.menubar_back).setOnClickListener(this);
		findViewById(R.id.seat_confirm).setOnClickListener(this);
		showHallList();
		loadSeats();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the pay screen: the order was given up, its seats are free again.
		if (isLocked()) {
			clearLocked();
			loadSeats();
		}
	}

	void loadSeats() {
		// The choice is dropped on every load, so switching showings never carries seats over.
		selectedSeats.clear();
		clearSeatData();
		((TextView) findViewById(R.id.seat_show_info)).setText(hall.getCinemaName() + " " + hall.getHallName() + "\n" + hall.showDate + " " + hall.showTime + " " + hall.movieName);
		seatText.setText(buildSeatText());
		seatRequest = new SeatMapRequest(hall.getId());
		connectWithRequestId(seatRequest, 3314);
	}

	private void showHallList() {
		hallRow.removeAllViews();
		for (int i = 0; i < hallList.size(); i++) {
			CinemaHall h = (CinemaHall) hallList.get(i);
			TextView view = new TextView(this);
			view.setText(h.showTime);
			view.setPadding(20, 10, 20, 10);
			view.setTag(h);
			// Only the showing being displayed is marked selected, matched by id.
			view.setSelected(h.getId().equals(hall.getId()));
			view.setOnClickListener(this);
			hallRow.addView(view);
		}
	}

	private void showSeats() {
		seatMap.removeAllViews();
		LinearLayout row = null;
		int rowNumber = -1;
		for (SeatInfo seat : seatArray) {
			// A new row layout starts whenever the row number changes, so seats of one row must
			// come together in seatArray to share a line; the starting value of -1 makes the first
			// seat open a row.
			if (seat.row != rowNumber) {
				rowNumber = seat.row;
				row = new LinearLayout(this);
				seatMap.addView(row);
			}
			TextView view = new TextView(this);
			view.setText(String.valueOf(seat.col));
			view.setGravity(Gravity.CENTER);
			view.setTag(seat);
			view.setOnClickListener(this);
			paintSeat(view, seat);
			row.addView(view, new LinearLayout.LayoutParams(60, 60));
		}
	}

	private void paintSeat(View view, SeatInfo seat) {
		// Taken takes precedence over chosen, and chosen over free.
		view.setBackgroundColor(seat.taken ? COLOR_TAKEN : selectedSeats.contains(seat) ? COLOR_SELECTED : COLOR_FREE);
	}

	void toggleSeat(View view, SeatInfo seat) {
		if (seat.taken) {
			showToast("该座位已售出，请选择其他座位");
			return;
		}
		if (selectedSeats.contains(seat)) {
			selectedSeats.remove(seat);
		} else if (selectedSeats.size() >= seatLimit) {
			showToast("每次最多只能选择" + seatLimit + "个座位");
			return;
		} else {
			selectedSeats.add(seat);
		}
		paintSeat(view, seat);
		seatText.setText(buildSeatText());
	}

	void lockSeats() {
		if (selectedSeats.isEmpty()) {
			showToast("请先选择座位");
			return;
		}
		String ids = "";
		String names = "";
		for (int i = 0; i < selectedSeats.size(); i++) {
			SeatInfo seat = (SeatInfo) selectedSeats.get(i);
			// Ids and names are joined with commas in the order they were chosen: seats with ids
			// 12 and 13 give "12,13".
			ids += (i > 0 ? "," : "") + seat.seatId;
			names += (i > 0 ? "," : "") + seat.getSeatName();
		}
		// The ids go into the showing and the names into selectedSeatInfo before the lock is sent.
		hall.setSeatInfo(ids);
		selectedSeatInfo = names;
		lockRequest = new SeatLockRequest(hall.getId(), ids);
		connectWithRequestId(lockRequest, 351);
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag instanceof SeatInfo) {
			toggleSeat(view, (SeatInfo) tag);
		} else if (tag instanceof CinemaHall) {
			hall = (CinemaHall) tag;
			showHallList();
			loadSeats();
		} else if (view.getId() == R.id.seat_confirm) {
			lockSeats();
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void onConnected() {
		// Reconnecting reloads the map, which also clears any chosen seats.
		loadSeats();
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		// Both requests answer here; any answer that is not the lock is taken as the seat map.
		if (request == lockRequest) {
			orderId = lockRequest.orderId;
			lockTime = lockRequest.lockTime;
			hall.setOrderId(orderId);
			// Each list holds one price for the order; PayModeController reads the card price at
			// index 0.
			cashPrices.clear();
			cashPrices.add(lockRequest.cashPrice);
			cardPrices.clear();
			cardPrices.add(lockRequest.cardPrice);
			// Marked as locked so that onRestart frees and reloads the seats when the user comes
			// back from the pay screen.
			setLocked();
			Intent intent = new Intent(this, Ticket_Pay_New.class);
			intent.putExtra("selectHall", hall);
			startActivity(intent);
			return;
		}
		// The map answer replaces the inherited seatArray before showSeats draws it.
		seatArray = seatRequest.seats;
		hasSeatMap = true;
		showSeats();
	}

	@Override
	protected void showOfflineState() {
		if (request == lockRequest) {
			// Taken meanwhile: the map is shown again as it is now.
			hideLoading();
			// Shows the request's static error text; loadSeats also drops the current choice.
			showToast(com.zenvino.net.ApiRequest.errorMessage);
			loadSeats();
			return;
		}
		super.showOfflineState();
	}
}
