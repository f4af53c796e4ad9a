/*
 * Forwards a click to BindPhone.onBackPressed, taking the same path as the system back key.
 */
package com.zenvino.activity;

import android.view.View;

class BindBackListener implements View.OnClickListener
{
	final BindPhone phone;
	
	BindBackListener(BindPhone phone)
	{
		this.phone = phone;
	}
	@Override
	public void onClick(View v)
	{
		phone.onBackPressed();
	}
}
