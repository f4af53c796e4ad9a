package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Opens the payment of a ticket order through a pay channel, less the coupons used; payData is what the channel starts with. */
public class TicketPayRequest extends ApiRequest
{
	public String payData = "";

	public TicketPayRequest(String orderId, String payType, String couponIds)
	{
		super("ticket/pay");
		httpMethod = "POST";
		param("orderId", orderId);
		param("payType", payType);
		param("couponIds", couponIds);
	}

	@Override
	protected void parse(JSONObject data)
	{
		payData = data.optString("payData");
	}
}
