/*
 * Forwards any click on the view it is attached to into AccountDetail_Card.onBackPressed, so the
 * tap acts like the system back key.
 */
package com.zenvino.activity;

import android.view.View;

class AccountDetailBackListener implements View.OnClickListener
{
	final AccountDetail_Card card;
	
	AccountDetailBackListener(AccountDetail_Card card)
	{
		this.card = card;
	}
	@Override
	public void onClick(View v)
	{
		card.onBackPressed();
	}
}
