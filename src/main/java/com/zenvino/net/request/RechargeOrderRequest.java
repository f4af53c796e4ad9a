package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Creates an order recharging the user's account (or, as CardOrder, a card) by the given sum through
 * a pay channel (cmbchina, unionPay, alipaySecure, alipayWap); the answer holds what that channel needs.
 */
public class RechargeOrderRequest extends ApiRequest
{
	public static String orderId = "";
	public static String alipayOrderInfo = "";

	/** Stays false: an order the server refuses goes to onRequestFailed instead. */
	public boolean hasError;
	public String cmbPayUrl = "";
	public String alipayWapUrl = "";
	public String unionPayInfo = "";

	public RechargeOrderRequest(String sum, String channel)
	{
		super("recharge/order");
		httpMethod = "POST";
		param("sum", sum);
		param("channel", channel);
	}

	@Override
	protected void parse(JSONObject data)
	{
		orderId = data.optString("orderId");
		cmbPayUrl = data.optString("cmbPayUrl");
		alipayWapUrl = data.optString("alipayWapUrl");
		unionPayInfo = data.optString("unionPayInfo");
		alipayOrderInfo = data.optString("alipayOrderInfo");
	}
}
