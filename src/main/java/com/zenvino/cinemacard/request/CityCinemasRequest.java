package com.zenvino.cinemacard.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The cinemas of a city that issue member cards: id, name and online status ("0": no online sale). */
public class CityCinemasRequest extends ApiRequest
{
	public final List<JSONObject> cinemas = new ArrayList<JSONObject>();

	public CityCinemasRequest(String cityId)
	{
		super("card/cinemas");
		param("cityId", cityId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		JSONArray list = data.optJSONArray("cinemas");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			cinemas.add(list.optJSONObject(i));
		}
	}
}
