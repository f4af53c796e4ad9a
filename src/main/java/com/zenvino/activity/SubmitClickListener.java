/*
 * Click listener that hands every click to the activity's superBackPressed method and does nothing
 * else.
 */
package com.zenvino.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	SubmitClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.superBackPressed();
	}
}
