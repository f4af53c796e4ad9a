package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.net.request.CouponOrderRequest;
import com.zenvino.net.request.PayRequest;
import com.zenvino.net.request.RequestParams;
import com.zenvino.util.StringUtils;

/**
 * The result of a coupon purchase: the pay type the pay screen passed ("PayType"), and the state
 * and coupon number of the order (PayRequest.orderId) as the server has them (request id 993). A
 * paid order can be opened in CouponDetail.
 */
public class Activity_CouponPayResult extends NetworkActiviy {
	/** The coupon number of the last order or coupon asked for; CouponDetail shows and saves it. */
	public static String couponNumber = "";

	private String orderId;
	private TextView stateView;
	private TextView numberView;
	private Button detailButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_pay_result);
		initViews();
		orderId = PayRequest.orderId;
		stateView = (TextView) findViewById(R.id.coupon_result_state);
		numberView = (TextView) findViewById(R.id.coupon_result_number);
		detailButton = (Button) findViewById(R.id.coupon_result_detail);
		((TextView) findViewById(R.id.coupon_result_pay_type))
				.setText("支付方式: " + StringUtils.formatAmount(getIntent().getStringExtra("PayType")));
		findViewById(R.id.coupon_result_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		detailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Activity_CouponPayResult.this, CouponDetail.class);
				intent.putExtra("id", orderId);
				intent.putExtra("couponType", 1);
				startActivity(intent);
			}
		});
		connectWithRequestId(new CouponOrderRequest(orderId, RequestParams.userId), 993);
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		if ("1".equals(CouponDetail.couponInfo.status)) {
			stateView.setText("订单状态: 支付成功");
			numberView.setText("券号: " + couponNumber);
			detailButton.setVisibility(View.VISIBLE);
		} else {
			stateView.setText("订单状态: 未支付");
			numberView.setText("支付完成后将发送券号");
			detailButton.setVisibility(View.GONE);
		}
	}
}
