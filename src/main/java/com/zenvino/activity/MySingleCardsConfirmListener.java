/*
 * Confirm-button handler: it closes the ConfirmDialog first, then hands the confirmation to
 * MySingleCardsInfo through onDialogConfirm.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.widget.ConfirmDialog;

class MySingleCardsConfirmListener implements View.OnClickListener
{
	final MySingleCardsInfo info;
	final ConfirmDialog dialog;
	
	MySingleCardsConfirmListener(MySingleCardsInfo info, ConfirmDialog dialog)
	{
		this.info = info;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		info.onDialogConfirm();
	}
}
