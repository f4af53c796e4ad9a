package com.zenvino;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvino.util.Logger;

/** Takes the description of a location fix (Tab1 has kept its coordinates): one fix is enough, so locating stops. */
class Tab1LocationHandler extends Handler
{
	final Tab1 tab;

	Tab1LocationHandler(Tab1 tab)
	{
		super(Looper.getMainLooper());
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Logger.info("Tab1", "location: " + msg.obj);
		tab.stopLocating();
	}
}
