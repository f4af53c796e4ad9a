/*
 * Stores cmbPayType into Recharge_Pay.payType and then calls submitRecharge, so the shared field
 * holds this choice when submission starts.
 */
package com.zenvino.activity;

import android.view.View;

class RechargeOptionDListener implements View.OnClickListener
{
	final Recharge_Pay pay;
	
	RechargeOptionDListener(Recharge_Pay pay)
	{
		this.pay = pay;
	}
	@Override
	public void onClick(View v)
	{
		pay.payType = pay.cmbPayType;
		pay.submitRecharge();
	}
}
