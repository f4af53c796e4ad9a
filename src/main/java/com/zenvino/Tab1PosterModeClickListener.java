package com.zenvino;

import android.content.DialogInterface;
import android.os.Message;

/** "海报图模式" in the mobile-network prompt: the movies show as posters, then the list answer is handled. */
class Tab1PosterModeClickListener implements DialogInterface.OnClickListener
{
	final Tab1 tab;

	Tab1PosterModeClickListener(Tab1 tab)
	{
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		tab.isListMode = false;
		Message message = tab.uiHandler.obtainMessage();
		message.what = 5;
		tab.uiHandler.sendMessage(message);
	}
}
