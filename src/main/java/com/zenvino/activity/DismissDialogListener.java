/*
 * Click listener that dismisses the activity's shared dialog field, which must be non-null at
 * click time.
 */
package com.zenvino.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	DismissDialogListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.dialog.dismiss();
	}
}
