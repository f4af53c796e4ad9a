/*
 * Keeps the activity's countDownService field in step with the bound service. On connect it casts
 * the binder to NotificationBinder and stores getService(); on disconnect it sets the field back
 * to null, so code reading the field must allow for null.
 */
package com.zenvino.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvino.notification.NotificationBinder;

class NotificationServiceConnection implements ServiceConnection {
	final Activity_CouponPay_New activity;

	NotificationServiceConnection(final Activity_CouponPay_New activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(final ComponentName className, final IBinder service) {
		activity.countDownService = ((NotificationBinder) service).getService();
		if (activity.countDownService == null) {
			return;
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName className) {
		activity.countDownService = null;
	}
}
