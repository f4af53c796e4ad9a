/*
 * Handler that turns a payment result string carried in a Message into the next step for
 * Recharge_Pay. It acts only on what == 1. For that case it closes the progress dialog, records
 * the raw string, and extracts the resultStatus value. It then either opens
 * Recharge_Result_Refresh with the order id and amount or shows a failure dialog.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvino.R;
import com.zenvino.cinemacard.Recharge_Result_Refresh;
import com.zenvino.common.AppConfig;
import com.zenvino.helper.DialogUtil;
import com.zenvino.util.Logger;

class PayResultHandler extends Handler
{
	final Recharge_Pay pay;
	
	PayResultHandler(Recharge_Pay pay)
	{
		this.pay = pay;
	}
	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			// If obj is not a String, this throws ClassCastException; the outer catch takes it and
			// the message is dropped.
			String info = (String) msg.obj;
			if (AppConfig.DEBUG)
			{
				Log.e(pay.tag, info);
			}
			switch (msg.what)
			{
			case 1:
				pay.dismissProgressDialog();
				DialogUtil.record(pay.tag, info);
				try
				{
					// Example: for "resultStatus={9000};memo={};result={}", index is 0, the start
					// is 0+14, and the end is the position of "};memo=" (18), which yields "9000".
					int index = info.indexOf("resultStatus=");
					String tradeStatus = info.substring(index + "resultStatus={".length(), info.indexOf("};memo="));
					Logger.info(pay.tag, "tradeStatus:" + tradeStatus);
					// "9000" leads to the recharge result screen, anything else is reported as a failure
					if (tradeStatus.equals("9000"))
					{
						Intent intent = new Intent(pay, Recharge_Result_Refresh.class);

						intent.putExtra("orderId", pay.orderId);
						// The amount goes out as a String extra, built by concatenating it with an
						// empty string.
						intent.putExtra("sum", pay.rechargeAmount + "");
						pay.startActivity(intent);

						// Finishing takes Recharge_Pay off the back stack, so going back from the
						// result screen does not return to payment.
						pay.finish();
					}
					else
					{
						DialogUtil.showDialog(pay, "提示", "充值失败。", R.drawable.pay_result_icon);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					DialogUtil.showDialog(pay, "提示", info, R.drawable.pay_result_icon);
				}
				break;
			}
			super.handleMessage(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
