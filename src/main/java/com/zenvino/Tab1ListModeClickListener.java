package com.zenvino;

import android.content.DialogInterface;

/** "列表模式" in the mobile-network prompt: the movies show as a list, then the list answer is handled. */
class Tab1ListModeClickListener implements DialogInterface.OnClickListener
{
	final Tab1 tab;
	final boolean listMode;

	Tab1ListModeClickListener(Tab1 tab)
	{
		this(tab, true);
	}

	Tab1ListModeClickListener(Tab1 tab, boolean listMode)
	{
		this.tab = tab;
		this.listMode = listMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		tab.isListMode = listMode;
		tab.uiHandler.sendEmptyMessage(5);
	}
}
