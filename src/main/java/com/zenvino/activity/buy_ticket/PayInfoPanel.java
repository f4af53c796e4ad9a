/*
 * Holds the pay screen's price views. init looks them up once, refresh writes the chosen seats
 * with their count, and showPrice writes the amount, its breakdown and the ticket count.
 */
package com.zenvino.activity.buy_ticket;

import android.view.View;
import android.widget.TextView;

import com.zenvino.R;

/** The amount to pay, what it is made of, and how many tickets the server's price counts. */
class PayInfoPanel {
	final Ticket_Pay_New activity;
	TextView amountText, detailText, countText;

	PayInfoPanel(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	/**
	 * Must run before showPrice, which uses these three fields without checking them.
	 */
	void init() {
		amountText = (TextView) activity.findViewById(R.id.pay_amount);
		detailText = (TextView) activity.findViewById(R.id.pay_amount_detail);
		countText = (TextView) activity.findViewById(R.id.pay_ticket_count);
	}

	void refresh() {
		((TextView) activity.findViewById(R.id.pay_seats)).setText(activity.getSelectedSeatInfo() + "（" + activity.selectedSeats.size() + "张）");
	}

	/**
	 * A count of zero or less hides the count view; amount "70.00" with count 2 shows "¥70.00" and
	 * "2张".
	 */
	void showPrice(String amount, String detail, int count) {
		amountText.setText("¥" + amount);
		detailText.setText(detail);
		if (count > 0) {
			countText.setText(count + "张");
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
		}
	}
}
