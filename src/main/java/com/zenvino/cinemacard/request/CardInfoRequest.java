/*
 * Asks ticket/cardInfo what the chosen card can pay for an order, sending the order id and the
 * card number from SelectSeatActivity.cinemaInfo. parse spreads the answer across shared state.
 * Fees go into CinemaCardConfig; balance, payFlag and payability go onto cinemaInfo. Ticket types
 * go into ticketTypes, which the card ticket-type screen lists.
 */
package com.zenvino.cinemacard.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** What the card in SelectSeatActivity.cinemaInfo can pay for the order: fees, balance, ticket types. */
public class CardInfoRequest extends ApiRequest
{
	/** id, name, price of one ticket by card. */
	public static ArrayList<JSONObject> ticketTypes = new ArrayList<JSONObject>();

	public CardInfoRequest(String orderId)
	{
		super("ticket/cardInfo");
		param("orderId", orderId);
		// With no card chosen, an empty card number is sent.
		param("cardNumber", SelectSeatActivity.cinemaInfo == null ? "" : SelectSeatActivity.cinemaInfo.cardNumber);
	}

	@Override
	protected void parse(JSONObject data)
	{
		// Missing fee fields become 0.
		CinemaCardConfig.cardServiceFee = data.optDouble("cardServiceFee", 0);
		CinemaCardConfig.cardServiceCharge = data.optDouble("cardServiceCharge", 0);
		if (SelectSeatActivity.cinemaInfo != null)
		{
			SelectSeatActivity.cinemaInfo.setBalance(data.optString("balance"));
			SelectSeatActivity.cinemaInfo.payFlag = data.optString("payFlag");
			// Only "1" counts as payable; anything else, or a missing field, sets usable to false.
			SelectSeatActivity.cinemaInfo.usable = "1".equals(data.optString("payable"));
		}
		// The list is cleared even when the answer has no types, so the previous order's types
		// never remain.
		ticketTypes.clear();
		JSONArray types = data.optJSONArray("ticketTypes");
		for (int i = 0; types != null && i < types.length(); i++)
		{
			ticketTypes.add(types.optJSONObject(i));
		}
	}
}
