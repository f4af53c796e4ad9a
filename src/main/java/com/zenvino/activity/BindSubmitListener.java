package com.zenvino.activity;

import android.view.View;

import com.zenvino.net.request.BindPhoneRequest;
import com.zenvino.util.StringUtils;

/**
 * Binds the phone with the code texted to it. The number and the code are checked first, in that
 * order, and only the first fault is shown.
 */
class BindSubmitListener implements View.OnClickListener
{
	final BindPhone phone;
	
	BindSubmitListener(BindPhone phone)
	{
		this.phone = phone;
	}
	@Override
	public void onClick(View v)
	{
		String number = phone.phoneInput.getText().toString().trim();
		String code = phone.verifyCodeInput.getText().toString().trim();
		if (number.length() == 0)
		{
			phone.showErrorWithShake("请输入手机号", phone.phoneInput);
		}
		else if (!StringUtils.isPhone(number))
		{
			phone.showErrorWithShake("请输入正确的手机号", phone.phoneInput);
		}
		else if (code.length() == 0)
		{
			phone.showErrorWithShake("请输入验证码", phone.verifyCodeInput);
		}
		else
		{
			phone.phoneNumber = number;
			phone.bindRequest = new BindPhoneRequest(number, code);
			phone.connectWithRequestId(phone.bindRequest, 1421);
		}
	}
}
