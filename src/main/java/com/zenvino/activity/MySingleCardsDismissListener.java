/*
 * Closes the stored ConfirmDialog on click. Unlike the confirm handler, it accepts a null dialog
 * and then does nothing.
 */
package com.zenvino.activity;

import android.view.View;

import com.zenvino.widget.ConfirmDialog;

class MySingleCardsDismissListener implements View.OnClickListener
{
	final MySingleCardsInfo info;
	final ConfirmDialog dialog;
	
	MySingleCardsDismissListener(MySingleCardsInfo info, ConfirmDialog dialog)
	{
		this.info = info;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
}
