/*
 * Drives the countdown from messages: what 1 starts the activity's countdown from pendingState,
 * and what 2 cancels it and forwards a what-4 message to timerHandler. Other codes are ignored.
 */
package com.zenvino.activity;

import android.os.Handler;
import android.os.Message;

class PaymentHandler extends Handler {
	final Activity_CouponPay_New activity;

	PaymentHandler(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			activity.startCountDown(activity.pendingState);
			return;
		case 2:
			activity.cancelCountDown();
			Message timeOverMessage = new Message();
			timeOverMessage.what = 4;
			activity.timerHandler.sendMessage(timeOverMessage);
			return;
		default:
			return;
		}
	}
}
