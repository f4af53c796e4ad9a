package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/** The rows of an account's records: what happened and the amount, then the time and the balance after it. */
public class AccountDetailAdapter extends BaseAdapter
{
	private final Context context;
	private final List records;

	public AccountDetailAdapter(Context context, List records)
	{
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount()
	{
		return records.size();
	}

	@Override
	public Object getItem(int position)
	{
		return records.get(position);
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
		JSONObject record = (JSONObject) records.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(record.optString("title") + "  " + record.optString("amount"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(record.optString("time") + "  余额：" + record.optString("balance"));
		return convertView;
	}
}
