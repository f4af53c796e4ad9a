package com.zenvino.adapter;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/** An account's records: what happened and the amount, then the time and the balance after it. */
public class AccountDetailAdapter extends TwoLineAdapter
{
	public AccountDetailAdapter(Context context, List records)
	{
		super(context, records);
	}

	@Override
	String[] lines(Object item)
	{
		JSONObject record = (JSONObject) item;
		return new String[] { record.optString("title") + "  " + record.optString("amount"),
				record.optString("time") + "  余额：" + record.optString("balance") };
	}
}
