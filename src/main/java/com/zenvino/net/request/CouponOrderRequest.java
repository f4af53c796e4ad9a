package com.zenvino.net.request;

/** One coupon order (CouponDetail with couponType 1, the pay result 993): its state ("1" paid) and coupon number. */
public class CouponOrderRequest extends CouponRequest {

	public CouponOrderRequest(String orderId, String userId) {
		super("coupon/order", "orderId", orderId);
		param("userId", userId);
	}
}
