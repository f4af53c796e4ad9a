package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's notification builder (the SDK can't be had): the stand-in
 * push shows no notifications, so it keeps none of its settings.
 */
public class CustomPushNotificationBuilder
{
	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId)
	{
	}

	public void setNotificationFlags(int flags)
	{
	}

	public void setNotificationDefaults(int defaults)
	{
	}

	public void setStatusbarIcon(int icon)
	{
	}

	public void setLayoutDrawable(int drawable)
	{
	}
}
