/*
 * Shows a recharge order's id and sum from the intent, then asks the server for the order's state
 * on open and on each refresh tap. When the answer arrives in abortLoading, state "1" shows
 * success. In card mode, a nonempty balance from that answer is also stored in CinemaCardConfig.
 * Any other state asks the user to refresh later.
 */
package com.zenvino.cinemacard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.request.RechargeResultRequest;
import com.zenvino.common.AppConfig;

/**
 * The result of a recharge: the order, its sum and the state the server reports for it, which
 * can be asked again.
 */
public class Recharge_Result_Refresh extends NetworkActiviy
{
	private String orderId;
	private TextView stateText;
	private RechargeResultRequest resultRequest;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_result_refresh);
		initViews();
		orderId = getIntent().getStringExtra("orderId");
		((TextView) findViewById(R.id.recharge_order_id)).setText("订单号：" + orderId);
		((TextView) findViewById(R.id.recharge_sum)).setText("充值金额：¥" + getIntent().getStringExtra("sum"));
		stateText = (TextView) findViewById(R.id.recharge_state);
		((Button) findViewById(R.id.btn_refresh)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				queryResult();
			}
		});
		// The first query runs at once, so the state appears without a tap.
		queryResult();
	}

	private void queryResult()
	{
		// Each query makes a new request, and abortLoading reads whichever request was made last.
		resultRequest = new RechargeResultRequest(orderId);
		connectWithRequestId(resultRequest, 3329);
	}

	@Override
	protected void abortLoading()
	{
		super.abortLoading();
		if ("1".equals(resultRequest.state))
		{
			stateText.setText("充值成功");
			// An empty balance in the answer leaves the stored balance unchanged.
			if (AppConfig.isCinemaCardMode && resultRequest.balance.length() > 0)
				CinemaCardConfig.balance = resultRequest.balance;
		}
		else
		{
			// Pending, unknown and missing states all show this same text.
			stateText.setText("尚未收到付款，请稍后刷新");
		}
	}
}
