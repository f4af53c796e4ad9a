/*
 * Fetches showings and groups them by date: parse reads each show into a CinemaHall and files it
 * under its date. groupTitles and groups stay index-aligned, so title i labels group i. The id
 * constructor asks for a single showing, which first() then returns.
 */
package com.zenvino.net.request;

import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A cinema's showings (of one movie, or all) grouped by day; or one showing asked again by its id. */
public class ShowListRequest extends ApiRequest
{
	/**
	 * Days appear in the order their first showing comes in the answer, not sorted.
	 */
	public ArrayList<ArrayList<CinemaHall>> groups = new ArrayList<ArrayList<CinemaHall>>();
	public ArrayList<String> groupTitles = new ArrayList<String>();

	public ShowListRequest(String cinemaId, String movieId)
	{
		super("ticket/shows");
		param("cinemaId", cinemaId);
		param("movieId", movieId);
	}

	public ShowListRequest(String showId)
	{
		super("ticket/show");
		param("showId", showId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		JSONArray list = data.optJSONArray("shows");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			JSONObject item = list.optJSONObject(i);
			CinemaHall hall = new CinemaHall();
			hall.setId(item.optString("id"));
			hall.setCinemaId(item.optString("cinemaId"));
			hall.setCinemaName(item.optString("cinemaName"));
			hall.setHallId(item.optString("hallId"));
			hall.setHallName(item.optString("hallName"));
			hall.setPrice(item.optString("price"));
			hall.setOriginalPrice(item.optString("originalPrice"));
			hall.setShowCode(item.optString("showCode"));
			hall.setUseCard(item.optString("useCard"));
			hall.setUseCoupon(item.optString("useCoupon"));
			// needsQuery is false when the key is absent.
			hall.needsQuery = item.optBoolean("needsQuery");
			hall.movieName = item.optString("movieName");
			hall.showDate = item.optString("date");
			hall.showTime = item.optString("time");
			// For example, dates A, B, A give titles [A, B], with two halls under A and one under
			// B.
			int group = groupTitles.indexOf(hall.showDate);
			if (group < 0)
			{
				groupTitles.add(hall.showDate);
				groups.add(new ArrayList<CinemaHall>());
				group = groups.size() - 1;
			}
			groups.get(group).add(hall);
		}
	}

	/** The first showing of the answer (the one asked for by id). */
	public CinemaHall first()
	{
		// A group is only created together with its first hall, so a non-empty groups list always
		// has a hall at position 0 of group 0. With no shows this returns null.
		return groups.isEmpty() ? null : groups.get(0).get(0);
	}
}
