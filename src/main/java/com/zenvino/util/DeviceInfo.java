package com.zenvino.util;

import android.content.Context;
import android.provider.Settings;

/** This device's own id, which the app registers with the server on its first run. */
public class DeviceInfo
{
	private final Context context;

	public DeviceInfo(Context context)
	{
		this.context = context;
	}

	public String getDeviceId()
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
