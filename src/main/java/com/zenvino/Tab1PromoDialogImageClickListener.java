package com.zenvino;

import android.app.Dialog;
import android.view.View;

/** A tap on the promo dialog's picture does what "查看详情" does. */
class Tab1PromoDialogImageClickListener implements View.OnClickListener
{
	final Tab1 tab;
	final Dialog dialog;

	Tab1PromoDialogImageClickListener(Tab1 tab, Dialog dialog)
	{
		this.tab = tab;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		tab.openPromoDetail();
	}
}
