package com.zenvino.activity.buy_ticket;

import android.view.View;

/**
 * Logs in with the phone and password once checkInput passed.
 */
class LoginButtonListener implements View.OnClickListener
{
	final QuickBuyFail fail;
	
	LoginButtonListener(QuickBuyFail fail)
	{
		this.fail = fail;
	}
	@Override
	public void onClick(View v)
	{
		if (fail.checkInput())
			fail.sendLogin();
	}
}
