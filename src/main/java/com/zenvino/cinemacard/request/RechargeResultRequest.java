package com.zenvino.cinemacard.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** The state of a recharge order: "1" paid, "0" not paid yet; a card order gives the card's balance. */
public class RechargeResultRequest extends ApiRequest
{
	public String state = "0";
	public String balance = "";

	public RechargeResultRequest(String orderId)
	{
		super("recharge/result");
		param("orderId", orderId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		state = data.optString("state", "0");
		balance = data.optString("balance");
	}
}
