/*
 * Forwards a click to MyAccountInfo.onBackPressed, so it behaves exactly as the back key.
 */
package com.zenvino.activity;

import android.view.View;

class AccountBackListener implements View.OnClickListener
{
	final MyAccountInfo info;
	
	AccountBackListener(MyAccountInfo info)
	{
		this.info = info;
	}
	@Override
	public void onClick(View v)
	{
		info.onBackPressed();
	}
}
