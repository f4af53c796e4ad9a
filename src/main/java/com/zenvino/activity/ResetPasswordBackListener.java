/*
 * Sends a click on the attached view to ResetPassword.onBackPressed, so it acts like the back key.
 */
package com.zenvino.activity;

import android.view.View;

class ResetPasswordBackListener implements View.OnClickListener
{
	final ResetPassword password;
	
	ResetPasswordBackListener(ResetPassword password)
	{
		this.password = password;
	}
	@Override
	public void onClick(View v)
	{
		password.onBackPressed();
	}
}
