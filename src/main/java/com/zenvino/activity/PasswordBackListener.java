/*
 * Forwards a click to ChangePassword.onBackPressed, so whatever that screen does on the back key
 * happens here.
 */
package com.zenvino.activity;

import android.view.View;

class PasswordBackListener implements View.OnClickListener
{
	final ChangePassword password;
	
	PasswordBackListener(ChangePassword password)
	{
		this.password = password;
	}
	@Override
	public void onClick(View v)
	{
		password.onBackPressed();
	}
}
