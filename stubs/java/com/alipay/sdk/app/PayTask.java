/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that can't be had). It never takes money:
 * pay answers "user cancelled, unpaid" (resultStatus 6001), unless a test's own call to answerNext
 * set the status of the next pay (9000: paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	private static String nextStatus = null;
	/** The order info the last pay call was given. */
	public static String lastOrderInfo;

	public PayTask(Activity activity)
	{
	}

	public static synchronized void answerNext(String resultStatus)
	{
		nextStatus = resultStatus;
	}

	public String pay(String orderInfo)
	{
		String status;
		synchronized (PayTask.class)
		{
			lastOrderInfo = orderInfo;
			status = nextStatus == null ? "6001" : nextStatus;
			nextStatus = null;
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
