/*
 * Runs a PayTask payment for Recharge_Pay with the stored order string and passes the returned
 * result string to the activity's handlePayResult.
 */
package com.zenvino.activity;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable
{
	final Recharge_Pay pay;
	final String payInfo;
	
	AlipayPayRunnable(Recharge_Pay pay, String payInfo)
	{
		this.pay = pay;
		this.payInfo = payInfo;
	}
	@Override
	public void run()
	{
		// PayTask.pay blocks until the payment flow returns, so this runnable is meant for a
		// worker thread, not the UI thread.
		PayTask alipay = new PayTask(pay);
		String result = alipay.pay(payInfo);
		pay.handlePayResult(result);
	}
}
