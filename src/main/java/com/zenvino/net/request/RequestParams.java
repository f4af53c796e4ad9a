package com.zenvino.net.request;

/** userId: the logged-in user's id as the coupon list answer last gave it. */
public class RequestParams {
	public static String userId = "";
}
