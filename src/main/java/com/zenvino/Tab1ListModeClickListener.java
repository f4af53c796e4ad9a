package com.zenvino;

import android.content.DialogInterface;
import android.os.Message;

/** "列表模式" in the mobile-network prompt: the movies show as a list, then the list answer is handled. */
class Tab1ListModeClickListener implements DialogInterface.OnClickListener
{
	final Tab1 tab;

	Tab1ListModeClickListener(Tab1 tab)
	{
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		tab.isListMode = true;
		Message message = tab.uiHandler.obtainMessage();
		message.what = 5;
		tab.uiHandler.sendMessage(message);
	}
}
