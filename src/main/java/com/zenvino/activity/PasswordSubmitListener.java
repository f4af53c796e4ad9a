/*
 * Validates ChangePassword's form and sends the change. The inputs are read as typed, without
 * trimming, so spaces count toward the length. Each failed check calls showErrorWithShake on the
 * field at fault. When every check passes, a PasswordChangeRequest is stored in passwordRequest
 * and sent with request id 334.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.R;
import com.zenvino.net.request.PasswordChangeRequest;

/**
 * Checks the old password, the new one (6-18 characters) and its repetition, in that order, and
 * sends the change; only the first fault is shown.
 */
class PasswordSubmitListener implements View.OnClickListener
{
	final ChangePassword password;
	
	PasswordSubmitListener(ChangePassword password)
	{
		this.password = password;
	}
	@Override
	public void onClick(View v)
	{
		String oldPassword = password.oldPasswordInput.getText().toString();
		String newPassword = password.newPasswordInput.getText().toString();
		String confirm = password.confirmPasswordInput.getText().toString();
		if (oldPassword.length() == 0)
		{
			password.showErrorWithShake(password.oldPasswordInput, "请输入原密码");
		}
		else if (newPassword.length() == 0)
		{
			password.showErrorWithShake(password.newPasswordInput, "请输入新密码");
		}
		else if (newPassword.length() < 6 || newPassword.length() > 18)
		{
			// Length counts chars: a 5- or 19-character password fails here, while 6 and 18 pass.
			password.showErrorWithShake(password.newPasswordInput, password.getString(R.string.password_rule));
		}
		else if (!newPassword.equals(confirm))
		{
			password.showErrorWithShake(password.confirmPasswordInput, "两次输入的新密码不一致");
		}
		else
		{
			password.passwordRequest = new PasswordChangeRequest(oldPassword, newPassword);
			password.connectWithRequestId(password.passwordRequest, 334);
		}
	}
}
