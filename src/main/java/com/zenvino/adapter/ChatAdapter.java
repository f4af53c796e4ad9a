package com.zenvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvino.model.FeedbackMessage;

import java.util.List;

/** The rows of the feedback chat: the message, then who wrote it and when. */
public class ChatAdapter extends BaseAdapter
{
	private final Context context;
	private final List<FeedbackMessage> messages;

	public ChatAdapter(Context context, List<FeedbackMessage> messages)
	{
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return messages.get(position);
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
		FeedbackMessage message = messages.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(message.getContent());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(("1".equals(message.getType()) ? "客服 " : "我 ") + message.getTime());
		return convertView;
	}
}
