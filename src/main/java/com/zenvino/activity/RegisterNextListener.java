/*
 * Checks the phone number in Register.usernameInput with isMobileNumber. If the number passes, it
 * starts a SendCodeRequest for it under request id 332. If it fails, it shows a toast that tells
 * empty input apart from a malformed number, plays the error animation on the field, and sends no
 * request.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.net.request.SendCodeRequest;

class RegisterNextListener implements View.OnClickListener
{
	final Register register;
	
	RegisterNextListener(Register register)
	{
		this.register = register;
	}
	@Override
	public void onClick(View v)
	{
		if (!register.isMobileNumber(register.usernameInput.getText().toString()))
		{
			if (register.usernameInput.getText().toString().length() == 0)
			{
				register.showToast("请输入手机号");
			}
			else
			{
				register.showToast("请输入正确的手机号");
			}
			register.usernameInput.startAnimation(register.errorAnimation);
			return;
		}
		// The request is kept in smsCodeTask before connectWithRequestId runs it.
		register.smsCodeTask = new SendCodeRequest(register.usernameInput.getText().toString());
		register.connectWithRequestId(register.smsCodeTask, 332);
	}
}
