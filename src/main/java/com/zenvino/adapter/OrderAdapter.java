package com.zenvino.adapter;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/** The order list: what was ordered, then its state, amount and time. */
public class OrderAdapter extends TwoLineAdapter
{
	public OrderAdapter(Context context, List<JSONObject> orders)
	{
		super(context, orders);
	}

	@Override
	String[] lines(Object item)
	{
		JSONObject order = (JSONObject) item;
		return new String[] { order.optString("title"),
				("1".equals(order.optString("state")) ? "已支付" : "未支付") + "  ￥" + order.optString("amount") + "  " + order.optString("time") };
	}
}
