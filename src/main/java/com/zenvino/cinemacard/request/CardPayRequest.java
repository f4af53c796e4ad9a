/*
 * Sends a ticket order's payment from a cinema card. The constructor sets POST, so getUrl carries
 * only the session id and the five parameters travel as the JSON of the "data" pair. On a status
 * "0" answer, handleResponse calls parse, which stores the returned balance on the same card.
 */
package com.zenvino.cinemacard.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** Pays an order with the card in SelectSeatActivity.cinemaInfo; the answer is the balance left. */
public class CardPayRequest extends ApiRequest
{
	public CardPayRequest(String orderId, String cinemaId, String cinemaCode)
	{
		super("ticket/cardPay");
		httpMethod = "POST";
		param("orderId", orderId);
		param("cinemaId", cinemaId);
		param("cinemaCode", cinemaCode);
		// SelectSeatActivity.cinemaInfo is read here, so it must already hold the chosen card when
		// the request is built.
		param("cardNumber", SelectSeatActivity.cinemaInfo.cardNumber);
		param("password", SelectSeatActivity.cinemaInfo.password);
	}

	@Override
	protected void parse(JSONObject data)
	{
		SelectSeatActivity.cinemaInfo.setBalance(data.optString("balance"));
	}
}
