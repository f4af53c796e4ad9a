/*
 * Sends a click on the attached view to MySingleCardsInfo.onBackPressed, so it behaves like the
 * back key.
 */
package com.zenvino.activity;

import android.view.View;

class MySingleCardsBackListener implements View.OnClickListener
{
	final MySingleCardsInfo info;
	
	MySingleCardsBackListener(MySingleCardsInfo info)
	{
		this.info = info;
	}
	@Override
	public void onClick(View v)
	{
		info.onBackPressed();
	}
}
