package com.zenvino;

import android.app.Dialog;

/** A tap on the promo dialog's picture does what "查看详情" does. */
class Tab1PromoDialogImageClickListener extends Tab1PromoDetailClickListener
{
	Tab1PromoDialogImageClickListener(Tab1 tab, Dialog dialog)
	{
		super(tab, dialog);
	}
}
