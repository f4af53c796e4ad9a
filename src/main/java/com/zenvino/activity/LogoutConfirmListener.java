package com.zenvino.activity;

import android.view.View;

import com.zenvino.net.entity.LoginSession;
import com.zenvino.widget.ConfirmDialog;

/**
 * "确定" of the logout question: ends the session on the server; the answer closes the screen.
 */
class LogoutConfirmListener implements View.OnClickListener
{
	final MyAccountInfo info;
	final ConfirmDialog dialog;
	
	LogoutConfirmListener(MyAccountInfo info, ConfirmDialog dialog)
	{
		this.info = info;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		info.loginSession = new LoginSession();
		info.connectWithRequestId(info.loginSession, 336);
	}
}
