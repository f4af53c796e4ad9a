package com.zenvino.activity.buy_ticket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The countdown's messages on the main thread: 0 shows the seconds left, 1 times the order out. */
class PayHandler extends Handler {
	final Ticket_Pay_New activity;

	PayHandler(Ticket_Pay_New activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.showTime(msg.arg1);
				break;
			case 1:
				activity.showTime(0);
				activity.resetCountDown();
				activity.postStatus(104, "");
				break;
		}
	}
}
