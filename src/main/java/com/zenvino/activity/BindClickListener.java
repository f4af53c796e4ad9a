package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

/** The bind button (shown when logged out): opens the login; its result 6 turns the balance on. */
class BindClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	BindClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		LoginLeying.resultCode = 6;
		activity.startActivityForResult(new Intent(activity, LoginLeying.class), 6);
	}
}
