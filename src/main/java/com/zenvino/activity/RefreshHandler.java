/*
 * Shows the activity's time-over dialog on what 4, the code PaymentHandler forwards after
 * cancelling the countdown; other codes do nothing.
 */
package com.zenvino.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final Activity_CouponPay_New activity;

	RefreshHandler(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 4:
			activity.showTimeOverDialog();
			break;
		default:
			break;
		}
	}
}
