package com.zenvino.activity;

import android.view.View;

import com.zenvino.widget.ConfirmDialog;

/**
 * "取消" of the logout question: only closes the dialog.
 */
class LogoutCancelListener implements View.OnClickListener
{
	final MyAccountInfo info;
	final ConfirmDialog dialog;
	
	LogoutCancelListener(MyAccountInfo info, ConfirmDialog dialog)
	{
		this.info = info;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
