package com.zenvino.activity;

import android.view.View;

/** The title bar's back button: leaves as the back key does, after asking. */
class BackClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	BackClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.onBackPressed();
	}
}
