package com.zenvino.net.request;

import com.zenvino.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The list of activities (promotions): Tab1 asks for those of a promotion type, AppActivity (as
 * RequestFlags) for those of a user. Each entry is the server's JSON object (promoId, title,
 * summary, date, imageUrl).
 */
public class ActivityListRequest extends ApiRequest
{
	public static ArrayList<JSONObject> activityList = new ArrayList<JSONObject>();

	public ActivityListRequest(String promotionType)
	{
		this("activity/list", "type", promotionType);
	}

	ActivityListRequest(String action, String name, String value)
	{
		super(action);
		param(name, value);
	}

	@Override
	protected void parse(JSONObject data)
	{
		activityList.clear();
		JSONArray list = data.optJSONArray("activities");
		for (int i = 0; list != null && i < list.length(); i++)
			activityList.add(list.optJSONObject(i));
	}
}
