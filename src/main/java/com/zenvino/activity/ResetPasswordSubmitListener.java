/*
 * Validates the reset-password form field by field and stops at the first failure with a message
 * and a shake. On success it stores the phone number, new password and trimmed verification code
 * on ResetPassword and sends a ResetPasswordRequest under request id 3338. The checks follow the
 * registration form's order, without the regex and agreement steps.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.common.Analytics;
import com.zenvino.net.request.ResetPasswordRequest;

class ResetPasswordSubmitListener implements View.OnClickListener
{
	final ResetPassword password;
	
	ResetPasswordSubmitListener(ResetPassword password)
	{
		this.password = password;
	}
	@Override
	public void onClick(View v)
	{
		// Logged on every tap, ahead of validation, so rejected submissions are counted too.
		Analytics.onEvent(password, "LYAccountForgetPassword");
		if (password.usernameInput.getText().toString().length() == 0)
		{
			password.showMessageAndShake("请输入手机号", password.usernameInput);
		}
		else
		{
			if (!password.isMobileNumber(password.usernameInput.getText().toString()))
			{
				password.showMessageAndShake("请输入正确的手机号", password.usernameInput);
			}
			else
			{
				// phoneInput's text is stored as verifyCode, so this is the verification-code
				// check.
				if (password.phoneInput.getText().toString().length() == 0)
				{
					password.showMessageAndShake("请输入验证码", password.phoneInput);
				}
				else
				{
					if (password.passwordInput.getText().toString().length() == 0)
					{
						password.showMessageAndShake("请设置密码", password.passwordInput);
					}
					else
					{
						// The bounds are inclusive: lengths 6 to 20 pass, and 5 or 21 fail.
						if ((password.passwordInput.getText().toString().length() < 6) || (password.passwordInput.getText().toString().length() > 20))
						{
							password.showMessageAndShake("密码长度请保持在6-20位之间", password.passwordInput);
						}
						else
						{
							if (password.confirmInput.getText().toString().length() == 0)
							{
								password.showMessageAndShake("请确认密码", password.confirmInput);
							}
							else
							{
								// Case-sensitive exact match. On mismatch, confirmInput gets the
								// message and shake, and passwordInput is animated as well.
								if (!password.passwordInput.getText().toString().equals(password.confirmInput.getText().toString()))
								{
									password.showMessageAndShake("您的密码输入不一致", password.confirmInput);
									password.passwordInput.startAnimation(password.errorAnimation);
								}
								else
								{
									password.resetUsername = password.usernameInput.getText().toString();
									// Read from confirmInput, which equals passwordInput at this
									// point.
									password.resetPassword = password.confirmInput.getText().toString();
									password.verifyCode = password.phoneInput.getText().toString().trim();
									// The argument order is username, password, code.
									password.resetPasswordTask = new ResetPasswordRequest(password.resetUsername, password.resetPassword, password.verifyCode);
									password.connectWithRequestId(password.resetPasswordTask, 3338);
								}
							}
						}
					}
				}
			}
		}
	}
}
