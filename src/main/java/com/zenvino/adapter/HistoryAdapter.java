package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/** The rows of the purchase history: film and cinema, then show time, seats and amount. */
public class HistoryAdapter extends BaseAdapter
{
	private final Context context;
	private final List<JSONObject> items;

	public HistoryAdapter(Context context, List<JSONObject> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		JSONObject item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.optString("movieName") + "  " + item.optString("cinemaName"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.optString("showTime") + "  " + item.optString("seats") + "  ￥" + item.optString("amount"));
		return convertView;
	}
}
