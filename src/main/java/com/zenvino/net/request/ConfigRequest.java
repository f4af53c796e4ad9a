/*
 * Fetches the app configuration and spreads it into shared static state: the city list in items
 * and three AppConfig values. parse replaces the old values rather than merging with them, so each
 * answer stands as the whole configuration.
 */
package com.zenvino.net.request;

import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The app's configuration: the cities it serves (items, for SelectCity), the Alipass flag, the share text and feedback address. */
public class ConfigRequest extends ApiRequest
{
	public static ArrayList<City> items = new ArrayList<City>();

	/** One city the app serves. */
	public static class City
	{
		public String id;
		public String name;
		public String spelling;
		public String latitude;
		public String longitude;
	}

	public ConfigRequest()
	{
		super("app/config");
	}

	@Override
	protected void parse(JSONObject data)
	{
		// Cleared first, so an answer with a missing or empty "cities" array leaves items empty
		// instead of keeping the last answer's cities.
		items.clear();
		JSONArray cities = data.optJSONArray("cities");
		for (int i = 0; cities != null && i < cities.length(); i++)
		{
			JSONObject c = cities.optJSONObject(i);
			City city = new City();
			city.id = c.optString("id");
			city.name = c.optString("name");
			city.spelling = c.optString("spelling");
			city.latitude = c.optString("latitude");
			city.longitude = c.optString("longitude");
			items.add(city);
		}
		// The current value is the default, so an answer without the key keeps the flag as it was.
		// shareText and feedbackAddress become empty strings instead.
		AppConfig.autoAddAlipass = data.optBoolean("autoAddAlipass", AppConfig.autoAddAlipass);
		AppConfig.shareText = data.optString("shareText");
		AppConfig.feedbackAddress = data.optString("feedbackAddress");
	}
}
