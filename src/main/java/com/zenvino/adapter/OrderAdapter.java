package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/** The rows of the order list: what was ordered, then its state, amount and time. */
public class OrderAdapter extends BaseAdapter
{
	private final Context context;
	private final List<JSONObject> orders;

	public OrderAdapter(Context context, List<JSONObject> orders)
	{
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount()
	{
		return orders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return orders.get(position);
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
		JSONObject order = orders.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(order.optString("title"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(("1".equals(order.optString("state")) ? "已支付" : "未支付") + "  ￥" + order.optString("amount") + "  " + order.optString("time"));
		return convertView;
	}
}
