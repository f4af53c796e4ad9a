package com.zenvino.activity;

import android.view.View;

/** "取消" of the leave question: stays on the order. */
class CancelBackListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	CancelBackListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.backConfirmDialog.dismiss();
	}
}
