package com.zenvino.activity.buy_ticket;

import android.view.View;

/** "确定" of the time-over dialog: back to the seat map, without asking again. */
class TimeOverConfirmClick implements View.OnClickListener {
	final Ticket_Pay_New activity;

	TimeOverConfirmClick(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithoutConfirm();
	}
}
