/*
 * Closes the given result dialog, then opens Activity_CouponPayResult with a fixed PayType extra
 * only when payType equals "success", ignoring case. Any other value just closes the dialog, and a
 * null payType throws NullPointerException.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

import com.zenvino.widget.ConfirmDialog;

class PayResultDialogListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;
	final ConfirmDialog dialog;
	final String payType;

	PayResultDialogListener(final Activity_CouponPay_New activity, final ConfirmDialog dialog, final String payType) {
		this.activity = activity;
		this.dialog = dialog;
		this.payType = payType;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
		if (payType.equalsIgnoreCase("success")) {
			Intent intent = new Intent(activity, Activity_CouponPayResult.class);
			intent.putExtra("PayType", "银联在线支付");
			activity.startActivity(intent);
		}
	}
}
