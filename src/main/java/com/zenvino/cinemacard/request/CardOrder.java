package com.zenvino.cinemacard.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Creates an order recharging a member card by the given sum through a pay channel (cmbchina,
 * unionPay, alipaySecure, alipayWap); the answer holds what that channel needs.
 */
public class CardOrder extends ApiRequest
{
	public static String orderId = "";
	public static String alipayOrderInfo = "";

	public boolean hasError;
	public String cmbPayUrl = "";
	public String alipayWapUrl = "";
	public String unionPayInfo = "";

	public CardOrder(String cardNumber, String cinemaId, String sum, String channel)
	{
		super("card/rechargeOrder");
		httpMethod = "POST";
		param("cardNumber", cardNumber);
		param("cinemaId", cinemaId);
		param("sum", sum);
		param("channel", channel);
	}

	@Override
	protected void parse(JSONObject data)
	{
		hasError = !"0".equals(status);
		orderId = data.optString("orderId");
		cmbPayUrl = data.optString("cmbPayUrl");
		alipayWapUrl = data.optString("alipayWapUrl");
		unionPayInfo = data.optString("unionPayInfo");
		alipayOrderInfo = data.optString("alipayOrderInfo");
	}
}
