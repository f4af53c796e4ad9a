package com.zenvino.cinemacard.request;

import com.zenvino.model.CinemaCard;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** The current details of a saved card (level, balance, points, expiry, discount), written into it. */
public class CardQueryRequest extends ApiRequest
{
	private final CinemaCard card;

	public CardQueryRequest(CinemaCard card)
	{
		super("card/info");
		this.card = card;
		param("cardNumber", card.cardNumber);
		param("cinemaId", card.cinemaId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		card.level = data.optString("level");
		card.balance = data.optString("balance");
		card.points = data.optString("points");
		card.expireDate = data.optString("expireDate");
		card.discount = data.optString("discount");
	}
}
