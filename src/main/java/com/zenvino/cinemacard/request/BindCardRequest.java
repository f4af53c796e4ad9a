package com.zenvino.cinemacard.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a card ({"cinemaId":..,"cardnum":..}) to the user at the showing's cinema, and answers
 * with every card the user has bound there.
 */
public class BindCardRequest extends ApiRequest
{
	/** The user's cards bound at the cinema (each a JSONObject with cinemaId and cardnum). */
	public static List cards = new ArrayList();

	public BindCardRequest(String cinemaId, String userId, String info)
	{
		super("card/bind");
		httpMethod = "POST";
		param("cinemaId", cinemaId);
		param("userId", userId);
		param("cards", "[" + info + "]");
	}

	@Override
	protected void parse(JSONObject data)
	{
		cards = new ArrayList();
		JSONArray list = data.optJSONArray("cards");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			cards.add(list.optJSONObject(i));
		}
	}
}
