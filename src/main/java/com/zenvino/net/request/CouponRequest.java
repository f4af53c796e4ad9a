package com.zenvino.net.request;

import com.zenvino.activity.Activity_CouponPayResult;
import com.zenvino.activity.CouponDetail;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * One coupon of the user (CouponDetail with couponType 0): it becomes CouponDetail.couponInfo, and
 * its number the coupon number the detail shows.
 */
public class CouponRequest extends ApiRequest {

	public CouponRequest(String couponId) {
		super("coupon/detail");
		param("id", couponId);
	}

	@Override
	protected void parse(JSONObject data) {
		CouponDetail.couponInfo = CouponListRequest.readCoupon(data);
		Activity_CouponPayResult.couponNumber = CouponDetail.couponInfo.couponNumber;
	}
}
