package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Opens the payment of a ticket order through a pay channel (alipaySecure, unionPay); the answer holds
 * what that channel is started with. A coupon, when used, is taken off the amount.
 */
public class TicketPayRequest extends ApiRequest
{
	public String payData = "";
	public double amount;

	public TicketPayRequest(String orderId, String payType, boolean useCoupon)
	{
		super("ticket/pay");
		httpMethod = "POST";
		param("orderId", orderId);
		param("payType", payType);
		param("useCoupon", useCoupon ? "1" : "0");
	}

	@Override
	protected void parse(JSONObject data)
	{
		payData = data.optString("payData");
		amount = data.optDouble("amount", 0);
	}
}
