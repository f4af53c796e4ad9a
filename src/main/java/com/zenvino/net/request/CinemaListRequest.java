/*
 * A GET request. The constructor adds cityId and movieId, so getUrl appends both after the session
 * id. parse turns each entry of the answer's cinemas array into a Cinema.
 */
package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The cinemas of a city; with a movie id, only those showing that movie. */
public class CinemaListRequest extends ApiRequest
{
	public static class Cinema
	{
		public String id;
		public String name;
		public String address;
	}

	public ArrayList<Cinema> cinemas = new ArrayList<Cinema>();

	public CinemaListRequest(String cityId, String movieId)
	{
		super("ticket/cinemas");
		param("cityId", cityId);
		// A null movieId is sent as an empty value, because param turns null into "".
		param("movieId", movieId);
	}

	@Override
	protected void parse(JSONObject data)
	{
		JSONArray list = data.optJSONArray("cinemas");
		// A missing cinemas array leaves the list empty. The list is not cleared first, so parsing
		// a second answer appends to the first.
		for (int i = 0; list != null && i < list.length(); i++)
		{
			JSONObject item = list.optJSONObject(i);
			Cinema cinema = new Cinema();
			cinema.id = item.optString("id");
			cinema.name = item.optString("name");
			cinema.address = item.optString("address");
			cinemas.add(cinema);
		}
	}
}
