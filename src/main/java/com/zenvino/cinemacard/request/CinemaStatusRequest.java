package com.zenvino.cinemacard.request;

import com.zenvino.cinemacard.model.CinemaCardConfig;
import com.zenvino.cinemacard.model.SelectedCinema;
import com.zenvino.net.ApiRequest;

import org.json.JSONObject;

/**
 * Asks for a cinema's online status ("0": no online sale) and its member-card settings: the
 * smallest recharge and the fees a card pays per ticket.
 */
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
		CinemaCardConfig.balanceString = data.optString("minRecharge");
		CinemaCardConfig.cardServiceFee = data.optDouble("serviceFee", 0);
		CinemaCardConfig.cardServiceCharge = data.optDouble("serviceCharge", 0);
	}
}
