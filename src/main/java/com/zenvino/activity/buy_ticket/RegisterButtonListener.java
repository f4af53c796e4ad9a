package com.zenvino.activity.buy_ticket;

import android.view.View;

/**
 * Opens the registration screen for the quick-buy order (QUICKBUYFAIL 1).
 */
class RegisterButtonListener implements View.OnClickListener
{
	final QuickBuyFail fail;
	
	RegisterButtonListener(QuickBuyFail fail)
	{
		this.fail = fail;
	}
	@Override
	public void onClick(View v)
	{
		fail.openRegister();
	}
}
