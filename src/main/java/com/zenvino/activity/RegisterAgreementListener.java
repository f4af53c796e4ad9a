/*
 * Opens the ServiceAgreement screen above Register through an explicit Intent when clicked;
 * Register stays on the back stack underneath.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

class RegisterAgreementListener implements View.OnClickListener
{
	final Register register;
	
	RegisterAgreementListener(Register register)
	{
		this.register = register;
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(register, ServiceAgreement.class);
		register.startActivity(intent);
	}
}
