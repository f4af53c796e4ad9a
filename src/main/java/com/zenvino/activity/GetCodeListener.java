package com.zenvino.activity;

import android.view.View;

import com.zenvino.net.request.SendCodeRequest;
import com.zenvino.util.StringUtils;

/**
 * Asks the server to text a code to the phone to bind; an empty or malformed number shakes the field.
 */
class GetCodeListener implements View.OnClickListener
{
	final BindPhone phone;
	
	GetCodeListener(BindPhone phone)
	{
		this.phone = phone;
	}
	@Override
	public void onClick(View v)
	{
		String number = phone.phoneInput.getText().toString().trim();
		if (number.length() == 0)
		{
			phone.showErrorWithShake("请输入手机号", phone.phoneInput);
		}
		else if (!StringUtils.isPhone(number))
		{
			phone.showErrorWithShake("请输入正确的手机号", phone.phoneInput);
		}
		else
		{
			phone.smsCodeRequest = new SendCodeRequest(number);
			phone.connectWithRequestId(phone.smsCodeRequest, 332);
		}
	}
}
