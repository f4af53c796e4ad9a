/*
 * Button handler that closes the ConfirmDialog and then finishes the ResetPassword activity, so
 * acknowledging the dialog leaves the screen.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.widget.ConfirmDialog;

class ResetPasswordDialogListener implements View.OnClickListener
{
	final ResetPassword password;
	final ConfirmDialog dialog;
	
	ResetPasswordDialogListener(ResetPassword password, ConfirmDialog dialog)
	{
		this.password = password;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		password.finish();
	}
}
