package com.zenvino.net.request;

import com.zenvino.model.Movie;
import com.zenvino.net.ApiRequest;
import com.zenvino.util.ClientInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The movies of a city: type "2" the hot ones, "1" the coming ones. The answer fills the shared
 * movieList (one list the home adapters and MovieDetail read); the server sends no sections, so
 * sectionList stays empty.
 */
public class MovieListRequest extends ApiRequest
{
	public static ArrayList<Object> movieList = new ArrayList<Object>();
	public static ArrayList<String> sectionList = new ArrayList<String>();
	/** The type of the list movieList holds. */
	public static String listType = "";
	private final String type;

	public MovieListRequest(String cityId, String cinemaId, String type)
	{
		super("movie/list");
		param("cityId", cityId);
		param("cinemaId", cinemaId);
		param("type", type);
		param("deviceId", ClientInfo.getClientId());
		this.type = type;
	}

	/** Whether movieList holds coming movies (type "1"). */
	public static boolean isComingList()
	{
		return "1".equals(listType);
	}

	@Override
	protected void parse(JSONObject data)
	{
		movieList.clear();
		listType = type;
		JSONArray movies = data.optJSONArray("movies");
		for (int i = 0; movies != null && i < movies.length(); i++)
			movieList.add(new Movie(movies.optJSONObject(i)));
	}
}
