/*
 * Confirms payment by choosing a path from the static useBalance flag, the activity's amount and
 * payMode, then dismisses the dialog in every case.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.net.request.BalancePayRequest;

class PayConfirmListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	PayConfirmListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// With the balance in use and amount 0, the balance alone pays: a BalancePayRequest is
		// sent under request id 992.
		if (Activity_CouponPay_New.useBalance && activity.amount == 0) {
			activity.payRequestType = 1;
			activity.payResponse = new BalancePayRequest();
			activity.connectWithRequestId(activity.payResponse, 992);
			activity.payTypeName = "账户余额支付";
		} else if (!Activity_CouponPay_New.useBalance && Activity_CouponPay_New.payMode >= 2) {
			activity.requestPay(false);
		} else if (Activity_CouponPay_New.useBalance && activity.amount > 0 && Activity_CouponPay_New.payMode >= 2) {
			activity.payTypeName = "混合支付";
			activity.requestPay(true);
		}
		// Also reached when no branch matched, for example payMode -1, so nothing is paid but the
		// dialog still closes.
		activity.dialog.dismiss();
	}
}
