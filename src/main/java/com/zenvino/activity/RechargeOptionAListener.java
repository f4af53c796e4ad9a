/*
 * Stores alipaySecurePayType into Recharge_Pay.payType and then calls submitRecharge, so the
 * shared field holds this choice when submission starts.
 */
package com.zenvino.activity;

import android.view.View;

class RechargeOptionAListener implements View.OnClickListener
{
	final Recharge_Pay pay;
	
	RechargeOptionAListener(Recharge_Pay pay)
	{
		this.pay = pay;
	}
	@Override
	public void onClick(View v)
	{
		pay.payType = pay.alipaySecurePayType;
		pay.submitRecharge();
	}
}
