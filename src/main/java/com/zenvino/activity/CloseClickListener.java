package com.zenvino.activity;

import android.view.View;

/** The close button: gives up the order as the back key does, after asking. */
class CloseClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	CloseClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.onBackPressed();
	}
}
