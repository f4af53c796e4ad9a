/*
 * Closes only the ConfirmDialog it was built with when clicked and leaves MySettingInfoActivity's
 * state unchanged.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.widget.ConfirmDialog;

class MySettingDismissListener implements View.OnClickListener
{
	final MySettingInfoActivity activity;
	final ConfirmDialog dialog;
	
	MySettingDismissListener(MySettingInfoActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
