/*
 * Routes a click on the attached view to Recharge_Pay.onBackPressed, so it acts like the back key.
 */
package com.zenvino.activity;

import android.view.View;

class RechargeBackListener implements View.OnClickListener
{
	final Recharge_Pay pay;
	
	RechargeBackListener(Recharge_Pay pay)
	{
		this.pay = pay;
	}
	@Override
	public void onClick(View v)
	{
		pay.onBackPressed();
	}
}
