package com.zenvino.net.request;

import com.zenvino.config.AppConstants;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** The price of the seats locked for an order (TicketPriceData.currentPrice). */
public class PriceRequest extends ApiRequest
{
	public PriceRequest(String orderId, String seatInfo, String showCode)
	{
		super("ticket/price");
		param("orderId", orderId);
		param("seatInfo", seatInfo);
		param("showCode", showCode);
		// Until the answer, the order has no server price (count 0).
		TicketPriceData.currentPrice = new TicketPriceData();
	}

	@Override
	protected void parse(JSONObject data)
	{
		TicketPriceData.currentPrice.set(data.optInt("price"), data.optString("serviceFee", "0"), data.optInt("count"));
		AppConstants.leyingPrice = data.optBoolean("leyingPrice", true);
	}
}
