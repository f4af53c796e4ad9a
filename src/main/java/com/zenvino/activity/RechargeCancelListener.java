/*
 * Dialog button handler that closes the ConfirmDialog and then calls RechargeHelper.open with the
 * Recharge_Pay activity as its argument.
 */
package com.zenvino.activity;

import android.view.View;

import com.payment.RechargeHelper;
import com.zenvino.widget.ConfirmDialog;

class RechargeCancelListener implements View.OnClickListener
{
	final Recharge_Pay pay;
	final ConfirmDialog dialog;
	
	RechargeCancelListener(Recharge_Pay pay, ConfirmDialog dialog)
	{
		this.pay = pay;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		RechargeHelper.open(pay);
	}
}
