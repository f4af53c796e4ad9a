/*
 * Closes the ConfirmDialog it holds when clicked, with no further effect on Recharge_Pay.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.widget.ConfirmDialog;

class RechargeDismissListener implements View.OnClickListener
{
	final Recharge_Pay pay;
	final ConfirmDialog dialog;
	
	RechargeDismissListener(Recharge_Pay pay, ConfirmDialog dialog)
	{
		this.pay = pay;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
