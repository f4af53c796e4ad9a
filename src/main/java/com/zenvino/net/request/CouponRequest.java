/*
 * Fetches one coupon by id, stores it in CouponDetail.couponInfo through
 * CouponListRequest.readCoupon, and keeps its coupon number for the pay result screen.
 */
package com.zenvino.net.request;

import com.zenvino.activity.Activity_CouponPayResult;
import com.zenvino.activity.CouponDetail;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** One coupon of the user (CouponDetail with couponType 0). */
public class CouponRequest extends ApiRequest {

	public CouponRequest(String couponId) {
		this("coupon/detail", "id", couponId);
	}

	/**
	 * Lets CouponOrderRequest reuse this parsing with its own action and its own id parameter
	 * name.
	 */
	CouponRequest(String action, String idName, String id) {
		super(action);
		param(idName, id);
	}

	@Override
	protected void parse(JSONObject data) {
		CouponDetail.couponInfo = CouponListRequest.readCoupon(data);
		Activity_CouponPayResult.couponNumber = data.optString("couponNumber");
	}
}
