/*
 * Sends a click on the attached view to Register.onBackPressed, so it behaves like the back key.
 */
package com.zenvino.activity;

import android.view.View;

class RegisterBackListener implements View.OnClickListener
{
	final Register register;
	
	RegisterBackListener(Register register)
	{
		this.register = register;
	}
	@Override
	public void onClick(View v)
	{
		register.onBackPressed();
	}
}
