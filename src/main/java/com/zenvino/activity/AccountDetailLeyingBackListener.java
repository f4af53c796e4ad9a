/*
 * Routes a click on the attached view to AccountDetail_Leying.onBackPressed, so the tap goes
 * through the same path as the back key.
 */
package com.zenvino.activity;

import android.view.View;

class AccountDetailLeyingBackListener implements View.OnClickListener
{
	final AccountDetail_Leying leying;
	
	AccountDetailLeyingBackListener(AccountDetail_Leying leying)
	{
		this.leying = leying;
	}
	@Override
	public void onClick(View v)
	{
		leying.onBackPressed();
	}
}
