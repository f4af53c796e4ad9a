package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

/**
 * The login screen's register button opens the registration screen on top of it.
 */
class RegisterClickListener implements View.OnClickListener
{
	final LoginLeying leying;
	
	RegisterClickListener(LoginLeying leying)
	{
		this.leying = leying;
	}
	@Override
	public void onClick(View v)
	{
		leying.startActivity(new Intent(leying, Register.class));
	}
}
