package com.zenvino.net.request;

/**
 * Parameters several requests share. userId is the id of the logged-in user as the server last
 * gave it (the coupon list answer carries it).
 */
public class RequestParams {
	public static String userId = "";
}
