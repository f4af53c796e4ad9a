/*
 * Closes the result ConfirmDialog on click. Only when the status fixed at construction equals
 * "success", ignoring case, does it open Recharge_Result_Refresh with the activity's order id and
 * recharge amount and finish Recharge_Pay. Any other status just closes the dialog.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

import com.zenvino.cinemacard.Recharge_Result_Refresh;
import com.zenvino.widget.ConfirmDialog;

class RechargeResultListener implements View.OnClickListener
{
	final Recharge_Pay pay;
	final ConfirmDialog dialog;
	final String status;
	
	RechargeResultListener(Recharge_Pay pay, ConfirmDialog dialog, String status)
	{
		this.pay = pay;
		this.dialog = dialog;
		this.status = status;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		// status must be non-null; a null value throws NullPointerException here, after the dialog
		// is already dismissed.
		if (status.equalsIgnoreCase("success"))
		{
			if (status.equalsIgnoreCase("success"))
			{
				Intent intent = new Intent(pay, Recharge_Result_Refresh.class);
				intent.putExtra("orderId", pay.orderId);
				intent.putExtra("sum", pay.rechargeAmount + "");
				pay.startActivity(intent);
				pay.finish();
			}
		}
	}
}
