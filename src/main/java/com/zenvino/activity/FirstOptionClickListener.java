/*
 * Toggles the pay screen's first payment option. A tap when the shared static payMode is already 2
 * sets it back to -1 and shows the off icon. Any other tap sets payMode to 2, shows the on icon
 * and records the "LYOrderAlipay" analytics event. setOptionIcons runs first in both cases.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.R;
import com.zenvino.common.Analytics;
import com.zenvino.util.Logger;

class FirstOptionClickListener implements View.OnClickListener {
	final Activity_CouponPay_New activity;

	FirstOptionClickListener(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Logger.log("onClick", "btn_alipay");
		activity.setOptionIcons();
		// A second tap clears payMode to -1, as the other option buttons do.
		if (Activity_CouponPay_New.payMode == 2) {
			Activity_CouponPay_New.payMode = -1;
			activity.firstOptionIcon.setBackgroundResource(R.drawable.pay_icon_off);
		} else {
			activity.firstOptionIcon.setBackgroundResource(R.drawable.pay_icon_on);
			Activity_CouponPay_New.payMode = 2;
			Analytics.onEvent("LYOrderAlipay");
		}
	}
}
