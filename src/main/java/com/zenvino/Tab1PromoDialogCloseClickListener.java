/*
 * Dismisses the dialog it was built with when the promo dialog's close button is tapped; nothing
 * else changes.
 */
package com.zenvino;

import android.app.Dialog;
import android.view.View;

/** The promo dialog's close button. */
class Tab1PromoDialogCloseClickListener implements View.OnClickListener
{
	final Dialog dialog;

	Tab1PromoDialogCloseClickListener(Tab1 tab, Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
