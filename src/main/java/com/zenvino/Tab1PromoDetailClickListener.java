package com.zenvino;

import android.app.Dialog;
import android.view.View;

/** "查看详情" in the promo dialog: opens the popup promotion and closes the dialog. */
class Tab1PromoDetailClickListener implements View.OnClickListener
{
	final Tab1 tab;
	final Dialog dialog;

	Tab1PromoDetailClickListener(Tab1 tab, Dialog dialog)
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
