/*
 * Forwards a click to ChatActivity.onBackPressed, so the view acts as the back key does.
 */
package com.zenvino.activity;

import android.view.View;

class ChatBackListener implements View.OnClickListener
{
	final ChatActivity chat;
	
	ChatBackListener(ChatActivity chat)
	{
		this.chat = chat;
	}
	@Override
	public void onClick(View v)
	{
		chat.onBackPressed();
	}
}
