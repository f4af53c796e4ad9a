package com.baidu.android.pushservice;

import android.content.Context;

/** Stand-in for the Baidu push SDK (the SDK can't be had): it counts the starts and sends nothing. */
public class PushManager
{
	public static int startCount = 0;

	public static void startWork(Context context, int loginType, String apiKey)
	{
		startCount++;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder)
	{
	}
}
