/*
 * Stand-in for the UnionPay payment plugin's helper (a billing service that can't be had). The
 * plugin is never installed here: payWithChannel answers -1 (plugin missing) and takes no money.
 */
package com.payment;

import android.app.Activity;

public class RechargeHelper
{
	/** The pay info the last payWithChannel call was given. */
	public static String lastPayInfo;

	public static int payWithChannel(Activity activity, String spId, String sysProvider, String payInfo, String channel)
	{
		lastPayInfo = payInfo;
		return -1;
	}

	public static void installPlugin(Activity activity)
	{
	}

	public static void open(Activity activity)
	{
	}
}
