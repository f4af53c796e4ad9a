package com.zenvino.activity;

/** The close button: gives up the order as the back key does, after asking. */
class CloseClickListener extends BackClickListener {
	CloseClickListener(final Activity_CouponPay_New activity) {
		super(activity);
	}
}
