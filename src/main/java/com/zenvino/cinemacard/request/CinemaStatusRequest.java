package com.zenvino.cinemacard.request;

import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/** A cinema's online status ("0": no online sale) and the smallest recharge it takes on a card. */
public class CinemaStatusRequest extends ApiRequest
{
	public CinemaStatusRequest(String cinemaId)
	{
		super("card/cinemaStatus");
		param("cinemaId", cinemaId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		SelectedCinema.status = data.optString("status", "0");
		CinemaCardConfig.minRecharge = data.optString("minRecharge");
	}
}
