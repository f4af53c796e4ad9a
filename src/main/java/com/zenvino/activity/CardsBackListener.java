package com.zenvino.activity;

import android.view.View;

/**
 * Back button of the card list. It goes through onBackPressed, as the system back key does.
 */
class CardsBackListener implements View.OnClickListener
{
	final MyCardsList list;

	CardsBackListener(MyCardsList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View v)
	{
		list.onBackPressed();
	}
}
