package com.zenvino.cinemacard.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the card settings of the order's cinema for the card in SelectSeatActivity.cinemaInfo: whether
 * the card can pay for the order, the fees per ticket paid by card, the card's balance and the
 * ticket types the card may buy.
 */
public class CardInfoRequest extends ApiRequest
{
	public boolean cardPayable;
	/** The ticket types the card may buy: id, name, price (one ticket by card). */
	public static ArrayList<JSONObject> ticketTypes = new ArrayList<JSONObject>();

	public CardInfoRequest(String orderId)
	{
		super("ticket/cardInfo");
		param("orderId", orderId);
		param("cardNumber", SelectSeatActivity.cinemaInfo == null ? "" : SelectSeatActivity.cinemaInfo.cardNumber);
	}

	@Override
	protected void parse(JSONObject data)
	{
		cardPayable = "1".equals(data.optString("payable"));
		CinemaCardConfig.cardServiceFee = data.optDouble("cardServiceFee", 0);
		CinemaCardConfig.cardServiceCharge = data.optDouble("cardServiceCharge", 0);
		if (SelectSeatActivity.cinemaInfo != null)
		{
			SelectSeatActivity.cinemaInfo.setBalance(data.optString("balance"));
			SelectSeatActivity.cinemaInfo.payFlag = data.optString("payFlag");
			SelectSeatActivity.cinemaInfo.usable = cardPayable;
		}
		ticketTypes.clear();
		JSONArray types = data.optJSONArray("ticketTypes");
		for (int i = 0; types != null && i < types.length(); i++)
		{
			ticketTypes.add(types.optJSONObject(i));
		}
	}
}
