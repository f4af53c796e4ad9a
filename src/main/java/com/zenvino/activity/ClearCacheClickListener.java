/*
 * Handles confirmation of the clear-cache dialog on MySettingInfoActivity. It closes the confirm
 * dialog, logs an analytics event, shows a progress dialog, and then schedules the activity's
 * clearCacheRunnable on the activity's handler two seconds later. The activity's progressDialog
 * field also works as the guard against scheduling the cleanup twice.
 */
package com.zenvino.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.zenvino.common.Analytics;
import com.zenvino.widget.ConfirmDialog;

class ClearCacheClickListener implements View.OnClickListener
{
	final MySettingInfoActivity activity;
	final ConfirmDialog dialog;
	
	ClearCacheClickListener(MySettingInfoActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		Analytics.onEventWithLabel(activity, "LYEventClearCache_2.6.1", "LYEventClearCache_2.6.1");
		// While progressDialog is non-null, a repeat click only dismisses the dialog and logs the
		// event; nothing is scheduled again.
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("清理中,请稍候...");
			activity.progressDialog.show();
			// the cleanup itself runs after a short delay
			activity.handler.postDelayed(activity.clearCacheRunnable, 2000);
			// Cancelling the progress dialog reaches ClearCacheCancelListener.
			activity.progressDialog.setOnCancelListener(new ClearCacheCancelListener(this));
		}
	}
}
