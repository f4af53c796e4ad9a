package com.zenvino.notification;

import android.os.Binder;

/** What CountDownService hands to the screens that bind to it: the service itself. */
public class NotificationBinder extends Binder {
	private final CountDownService service;

	public NotificationBinder(CountDownService service) {
		this.service = service;
	}

	public CountDownService getService() {
		return service;
	}
}
