package com.zenvino.adapter;

import android.content.Context;

import com.zenvino.model.FeedbackMessage;

import java.util.List;

/** The feedback chat: the message, then who wrote it and when. */
public class ChatAdapter extends TwoLineAdapter
{
	public ChatAdapter(Context context, List<FeedbackMessage> messages)
	{
		super(context, messages);
	}

	@Override
	String[] lines(Object item)
	{
		FeedbackMessage message = (FeedbackMessage) item;
		return new String[] { message.getContent(), ("1".equals(message.getType()) ? "客服 " : "我 ") + message.getTime() };
	}
}
