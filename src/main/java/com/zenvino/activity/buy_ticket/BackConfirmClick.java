package com.zenvino.activity.buy_ticket;

import android.view.View;

import com.zenvino.net.request.SeatLockRequest;

/** "确定" of the back dialog: the order is given up, its seats are unlocked and the screen closes. */
class BackConfirmClick implements View.OnClickListener {
	final Ticket_Pay_New activity;

	BackConfirmClick(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.backConfirmDialog.dismiss();
		activity.resetCountDown();
		activity.sendRequest(new SeatLockRequest(activity.cinemaHall.getOrderId()), 352);
		activity.currentStep = 32;
		activity.exitWithoutConfirm();
	}
}
