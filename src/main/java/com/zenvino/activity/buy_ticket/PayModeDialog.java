/*
 * Lets the coupon pay screen pick a pay mode from a list. The choice is stored in
 * Activity_CouponPay_New's static payMode and the screen redraws.
 */
package com.zenvino.activity.buy_ticket;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvino.activity.Activity_CouponPay_New;

/** The coupon pay screen's pay-mode list: the chosen one becomes Activity_CouponPay_New.payMode 2-5. */
public class PayModeDialog {
	static final String[] MODE_NAMES = { "支付宝", "支付宝网页", "招商银行", "银联在线支付" };
	private final Activity_CouponPay_New activity;
	private AlertDialog dialog;

	public PayModeDialog(Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	public void showPayModes() {
		// Built on the first call and reused on later ones.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity).setTitle("选择支付方式")
					.setItems(MODE_NAMES, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							// List positions 0 to 3 map to modes 2 to 5; the third entry, for
							// example, sets 4.
							Activity_CouponPay_New.payMode = which + 2;
							activity.refreshPayModeView();
						}
					}).setNegativeButton("取消", null).create();
		}
		dialog.show();
	}
}
