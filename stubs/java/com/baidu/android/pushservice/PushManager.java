package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu push SDK (the SDK can't be had): it records what it was given and sends
 * nothing.
 */
public class PushManager
{
	public static int startCount = 0;
	public static String apiKey;
	public static int loginType = -1;
	public static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey)
	{
		startCount++;
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder)
	{
		builders.put(id, builder);
	}
}
