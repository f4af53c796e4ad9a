/*
 * Toggles the option tied to payMode 5 in the same way as the other option listeners. A click
 * while payMode is 5 resets it to -1 and turns fourthOptionIcon off. Otherwise payMode becomes 5,
 * the icon turns on and an analytics event is sent.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.R;
import com.zenvino.common.Analytics;
import com.zenvino.util.Logger;

class UnionPayClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	UnionPayClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Logger.log("onClick", "btn_union_pay");
		activity.setOptionIcons();
		if (Activity_CouponPay_New.payMode == 5) {
			Activity_CouponPay_New.payMode = -1;
			activity.fourthOptionIcon.setBackgroundResource(R.drawable.pay_icon_off);
		} else {
			activity.fourthOptionIcon.setBackgroundResource(R.drawable.pay_icon_on);
			Activity_CouponPay_New.payMode = 5;
			Analytics.onEvent("LYOrderUnionpay");
		}
	}
}
