package com.zenvino.activity;

import android.view.View;

/** The balance switch: turns paying with the account balance on or off. */
class SelectModeClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	SelectModeClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.toggleSelectMode();
	}
}
