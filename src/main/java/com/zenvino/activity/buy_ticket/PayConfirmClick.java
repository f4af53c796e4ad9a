package com.zenvino.activity.buy_ticket;

import android.view.View;

/** The pay button: a timed-out order shows the time-over dialog, any other goes to the chosen pay mode. */
class PayConfirmClick implements View.OnClickListener {
	final Ticket_Pay_New activity;

	PayConfirmClick(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isCountDownActive()) {
			activity.postStatus(104, "");
			return;
		}
		activity.payModeController.pay();
	}
}
