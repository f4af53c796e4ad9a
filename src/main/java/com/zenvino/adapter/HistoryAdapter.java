package com.zenvino.adapter;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/** The purchase history: film and cinema, then show time, seats and amount. */
public class HistoryAdapter extends TwoLineAdapter
{
	public HistoryAdapter(Context context, List<JSONObject> items)
	{
		super(context, items);
	}

	@Override
	String[] lines(Object item)
	{
		JSONObject purchase = (JSONObject) item;
		return new String[] { purchase.optString("movieName") + "  " + purchase.optString("cinemaName"),
				purchase.optString("showTime") + "  " + purchase.optString("seats") + "  ￥" + purchase.optString("amount") };
	}
}
