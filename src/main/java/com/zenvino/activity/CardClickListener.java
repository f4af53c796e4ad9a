package com.zenvino.activity;

import android.view.View;

/** The pay button: asks to confirm the purchase, or says a pay mode is missing. */
class CardClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	CardClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.showConfirmBuy();
	}
}
