package com.zenvino.net.request;

import com.zenvino.activity.Activity_CouponPayResult;
import com.zenvino.activity.CouponDetail;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * One coupon order of the user (CouponDetail with another couponType): its coupons, state ("1"
 * succeeded) and coupon number.
 */
public class CouponOrderRequest extends ApiRequest {

	public CouponOrderRequest(String orderId, String userId) {
		super("coupon/order");
		param("orderId", orderId);
		param("userId", userId);
	}

	@Override
	protected void parse(JSONObject data) {
		CouponDetail.couponInfo = CouponListRequest.readCoupon(data);
		Activity_CouponPayResult.couponNumber = CouponDetail.couponInfo.couponNumber;
	}
}
