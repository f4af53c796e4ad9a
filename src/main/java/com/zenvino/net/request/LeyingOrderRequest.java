package com.zenvino.net.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Checks the member card in SelectSeatActivity.cinemaInfo against the order before it pays: the
 * card's cinema, the seats and the ticket type chosen. The answer holds the amount the card will be
 * charged.
 */
public class LeyingOrderRequest extends ApiRequest
{
	public double amount;

	public LeyingOrderRequest(String orderId, String cinemaId, String cinemaCode, String seatInfo, String ticketTypeId, String selectedSeatInfo)
	{
		super("ticket/cardOrder");
		httpMethod = "POST";
		param("orderId", orderId);
		param("cinemaId", cinemaId);
		param("cinemaCode", cinemaCode);
		param("seatInfo", seatInfo);
		param("ticketTypeId", ticketTypeId);
		param("selectedSeatInfo", selectedSeatInfo);
		param("cardNumber", SelectSeatActivity.cinemaInfo.cardNumber);
	}

	@Override
	protected void parse(JSONObject data)
	{
		amount = data.optDouble("amount", 0);
	}
}
