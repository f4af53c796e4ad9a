/*
 * Binder that CountDownService.onBind returns, giving a bound client the running service instance
 * itself.
 */
package com.zenvino.notification;

import android.os.Binder;

public class NotificationBinder extends Binder {
	private final CountDownService service;

	public NotificationBinder(CountDownService service) {
		this.service = service;
	}

	public CountDownService getService() {
		return service;
	}
}
