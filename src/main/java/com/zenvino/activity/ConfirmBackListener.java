package com.zenvino.activity;

import android.view.View;

/** "确定" of the leave question: stops the countdown and its notification, and leaves the order. */
class ConfirmBackListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	ConfirmBackListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.backConfirmDialog.dismiss();
		activity.startCountDown(0);
		activity.superBackPressed();
	}
}
