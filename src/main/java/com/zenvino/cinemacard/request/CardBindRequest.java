package com.zenvino.cinemacard.request;

import com.zenvino.activity.MyCardsList;
import com.zenvino.model.CinemaCard;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks, for the saved cards ({"cinemaId":..,"cardnum":..},...), whether each can pay for a showing
 * in the given hall, and writes the answer into the cards of MyCardsList.
 */
public class CardBindRequest extends ApiRequest
{
	public CardBindRequest(String hallId, String hallName, String info)
	{
		super("card/states");
		httpMethod = "POST";
		param("hallId", hallId);
		param("hallName", hallName);
		param("cards", "[" + info + "]");
	}

	@Override
	protected void parse(JSONObject data)
	{
		JSONArray states = data.optJSONArray("cards");
		for (int i = 0; i < MyCardsList.cardList.size(); i++)
		{
			CinemaCard card = (CinemaCard) MyCardsList.cardList.get(i);
			card.usable = card.supported = false;
			for (int j = 0; states != null && j < states.length(); j++)
			{
				JSONObject state = states.optJSONObject(j);
				if (state.optString("cardnum").equals(card.cardNumber) && state.optString("cinemaId").equals(card.cinemaId))
				{
					card.usable = card.supported = "1".equals(state.optString("usable"));
					card.payFlag = state.optString("payFlag");
					card.cinemaCode = state.optString("cinemaCode");
					card.nickname = state.optString("nickname");
				}
			}
		}
	}
}
