/*
 * Validates the registration form in a fixed order and stops at the first failure, which shows a
 * message and shakes the offending input. When every check passes, it copies the values onto
 * Register's fields and sends a request under request id 333. If quickBuyFailCode is 1, the
 * request is a RegisterWithOrderRequest tied to SelectSeatActivity.orderId and an extra analytics
 * event is logged. Otherwise a plain RegisterRequest is sent.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.common.Analytics;
import com.zenvino.net.request.RegisterRequest;
import com.zenvino.net.request.RegisterWithOrderRequest;
import com.zenvino.util.StringUtils;

class RegisterSubmitListener implements View.OnClickListener
{
	final Register register;
	
	RegisterSubmitListener(Register register)
	{
		this.register = register;
	}
	@Override
	public void onClick(View v)
	{
		// Logged on every tap, before any validation, so failed attempts are counted too.
		Analytics.onEvent(register, "LYCenterLogin");
		if (register.usernameInput.getText().toString().length() == 0)
		{
			register.showMessageAndShake("请输入手机号", register.usernameInput);
		}
		else
		{
			if (!register.isMobileNumber(register.usernameInput.getText().toString()))
			{
				register.showMessageAndShake("请输入正确的手机号", register.usernameInput);
			}
			else
			{
				// phoneInput's text is what later becomes verifyCode, so this is the
				// verification-code check.
				if (register.phoneInput.getText().toString().length() == 0)
				{
					register.showMessageAndShake("请输入验证码", register.phoneInput);
				}
				else
				{
					if (register.passwordInput.getText().toString().length() == 0)
					{
						register.showMessageAndShake("请设置密码", register.passwordInput);
					}
					else
					{
						// The length bounds are inclusive: 6 and 20 characters pass, while 5 or 21
						// fail.
						if ((register.passwordInput.getText().toString().length() < 6) || (register.passwordInput.getText().toString().length() > 20))
						{
							register.showMessageAndShake("密码长度请保持在6-20位之间", register.passwordInput);
						}
						else
						{
							// emailInput works as the repeat-password field. Its text is compared
							// with passwordInput below, and it is the value stored as the
							// password.
							if (register.emailInput.getText().toString().length() == 0)
							{
								register.showMessageAndShake("请确认密码", register.emailInput);
							}
							else
							{
								// Exact, case-sensitive comparison; on mismatch both password
								// fields shake.
								if (!register.passwordInput.getText().toString().equals(register.emailInput.getText().toString()))
								{
									register.showMessageAndShake("您的密码输入不一致", register.passwordInput);
									register.emailInput.startAnimation(register.errorAnimation);
								}
								else
								{
									// The regex runs only after the two entries match, so it tests
									// the single agreed password. String.matches requires the
									// whole text to match PASSWORD_REGEX.
									if (!register.passwordInput.getText().toString().matches(StringUtils.PASSWORD_REGEX))
									{
										register.showMessageAndShake(register.getString(R.string.password_rule) + ",不能含有特殊字符", register.passwordInput);
										register.emailInput.startAnimation(register.errorAnimation);
									}
									else
									{
										if (!register.agreeCheckBox.isChecked())
										{
											register.showMessageAndShake("请勾选我已阅读并同意服务协议", register.agreeCheckBox);
										}
										else
										{
											register.registerUsername = register.usernameInput.getText().toString();
											// Read from emailInput, which equals passwordInput at
											// this point.
											register.registerPassword = register.emailInput.getText().toString();
											// Only the code is trimmed; the username and password
											// are sent exactly as typed.
											register.verifyCode = register.phoneInput.getText().toString().trim();
											// Both branches use the same request id, 333.
											if (register.quickBuyFailCode == 1)
											{
												// The argument order here is order id, password,
												// username, code.
												register.autoLoginTask = new RegisterWithOrderRequest(SelectSeatActivity.orderId, register.registerPassword, register.registerUsername, register.verifyCode);
												register.connectWithRequestId(register.autoLoginTask, 333);
												Analytics.onEvent(register, "LYOrderDetailRegister");
											}
											else
											{
												register.registerTask = new RegisterRequest(register.registerPassword, register.registerUsername, register.verifyCode);
												register.connectWithRequestId(register.registerTask, 333);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
