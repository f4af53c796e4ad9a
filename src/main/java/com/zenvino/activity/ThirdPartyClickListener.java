package com.zenvino.activity;

import android.content.Intent;
import android.view.View;

import com.thirdparty.signin.SignInActivity;

/**
 * Opens the third-party sign-in; it answers the login screen with result 8 and the user id and
 * token, which onActivityResult logs in with.
 */
class ThirdPartyClickListener implements View.OnClickListener
{
	final LoginLeying leying;
	
	ThirdPartyClickListener(LoginLeying leying)
	{
		this.leying = leying;
	}
	@Override
	public void onClick(View v)
	{
		leying.startActivityForResult(new Intent(leying, SignInActivity.class), 8);
	}
}
