package com.zenvino.activity.buy_ticket;

import android.view.View;

import com.zenvino.R;

/** The pay screen's back button asks before leaving; its pay mode buttons change the mode. */
class PayModeClick implements View.OnClickListener {
	final Ticket_Pay_New activity;

	PayModeClick(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goback_button) {
			activity.onBackPressed();
		} else {
			activity.onClick_pay_mode(v);
		}
	}
}
