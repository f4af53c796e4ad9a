/*
 * Sends a ForgetPasswordSendCodeRequest for the number in ResetPassword.usernameInput under
 * request id 3345 once isMobileNumber accepts it. When the number is rejected, it shows a message
 * and shakes the field. Empty input is reported separately from a malformed number, and no request
 * goes out.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.net.request.ForgetPasswordSendCodeRequest;

class ResetPasswordSendCodeListener implements View.OnClickListener
{
	final ResetPassword password;
	
	ResetPasswordSendCodeListener(ResetPassword password)
	{
		this.password = password;
	}
	@Override
	public void onClick(View v)
	{
		if (!password.isMobileNumber(password.usernameInput.getText().toString()))
		{
			if (password.usernameInput.getText().toString().length() == 0)
			{
				password.showMessageAndShake("请输入手机号", password.usernameInput);
			}
			else
			{
				password.showMessageAndShake("请输入正确的手机号", password.usernameInput);
			}
		}
		else
		{
			// Keeping the request in smsCodeTask leaves the activity a reference to it after
			// connectWithRequestId starts it.
			password.smsCodeTask = new ForgetPasswordSendCodeRequest(password.usernameInput.getText().toString());
			password.connectWithRequestId(password.smsCodeTask, 3345);
		}
	}
}
