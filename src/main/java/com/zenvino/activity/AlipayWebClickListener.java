/*
 * Toggles the option tied to payMode 3: a click while payMode is 3 resets it to -1 and turns
 * secondOptionIcon off. Any other click selects 3, turns the icon on and logs an analytics event.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.R;
import com.zenvino.common.Analytics;
import com.zenvino.util.Logger;

class AlipayWebClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	AlipayWebClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Logger.log("onClick", "btn_alipay_wap");
		activity.setOptionIcons();
		if (Activity_CouponPay_New.payMode == 3) {
			Activity_CouponPay_New.payMode = -1;
			activity.secondOptionIcon.setBackgroundResource(R.drawable.pay_icon_off);
		} else {
			activity.secondOptionIcon.setBackgroundResource(R.drawable.pay_icon_on);
			Activity_CouponPay_New.payMode = 3;
			Analytics.onEvent("LYOrderAlipayWeb");
		}
	}
}
