package com.zenvino.net.request;

import com.zenvino.activity.Activity_CouponPayResult;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** The state of a coupon order ("1" paid) and, once paid, its coupon number (request id 993). */
public class CouponOrderStateRequest extends ApiRequest {
	public String state = "";

	public CouponOrderStateRequest(String orderId) {
		super("coupon/orderState");
		param("orderId", orderId);
	}

	@Override
	protected void parse(JSONObject data) {
		state = data.optString("state");
		Activity_CouponPayResult.couponNumber = data.optString("couponNumber");
	}
}
