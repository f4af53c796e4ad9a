package com.zenvino.activity.buy_ticket;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvino.notification.NotificationBinder;

/** Hands the bound CountDownService to the pay screen, and takes it back on disconnect. */
class CountDownConnection implements ServiceConnection {
	final Ticket_Pay_New activity;

	CountDownConnection(Ticket_Pay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.countDownService = ((NotificationBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.countDownService = null;
	}
}
