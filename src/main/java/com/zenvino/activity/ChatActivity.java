/*
 * Feedback chat screen that loads past messages and sends new ones. The mode field records the
 * current request: 0 for sending and 1 for loading. showLoadingDialog, abortLoading and
 * showOfflineState each branch on it. Messages live in the static MessageListRequest.messages
 * list, which the adapter displays. A sent message is added to that list only after the send
 * request succeeds.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.adapter.ChatAdapter;
import com.zenvino.model.FeedbackMessage;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.MessageListRequest;
import com.zenvino.net.request.SendMessageRequest;
import com.zenvino.util.ClientInfo;
import com.zenvino.widget.LoadingDialog;

import java.util.Calendar;

public class ChatActivity extends NetworkActiviy implements View.OnClickListener {
	private EditText messageInput;
	private ListView messageList;
	private Button sendButton;
	private Button backButton;
	/**
	 * 0 means a send is in progress and 1 means a load; abortLoading also handles 2 by reloading.
	 */
	private int mode = 0;
	private com.zenvino.adapter.ChatAdapter chatAdapter;
	private MessageListRequest messageListRequest;
	private SendMessageRequest sendRequest;
	
	/**
	 * 发送消息
	 */
	private void sendMessage() {
		String message = messageInput.getText().toString().trim();
		// The text is trimmed, so input of only spaces adds nothing.
		if (message.length() > 0) {
			FeedbackMessage m = new FeedbackMessage();
			m.setContent(message);
			m.setTime(currentTime());
			m.setType("0");
			com.zenvino.net.request.MessageListRequest.messages.add(m);
			// The adapter may not exist yet if no messages were loaded, so it is created here on
			// first use.
			if (chatAdapter == null) setUpAdapter();
			messageList.setVisibility(View.VISIBLE);
			chatAdapter.notifyDataSetChanged();
			messageInput.setText("");
			// Scrolls to the new last item so the message just sent is visible.
			messageList.setSelection(messageList.getCount() - 1);
		}
	}
	
	/**
	 * 获取当前时间
	 */
	private String currentTime() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String min = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sb = new StringBuffer();
		sb.append(year + "-" + month + "-" + day + " " + hour + ":" + min);
		return sb.toString();
	}

	/**
	 * 验证表单数据，提交反馈信息
	 */
	private void submitFeedback() {
		String content = messageInput.getText().toString();
		// Empty input sends nothing and leaves mode unchanged.
		if (content.length() > 0) {
			mode = 0;
			
			sendRequest = new SendMessageRequest(content, ClientInfo.getClientId(), "");
			connectWithRequestId(sendRequest, 3330);
		}
	}
	
	/**
	 * Get the result of the communication
	 */
	private void loadMessages() {
		// mode is set before connecting so the loading dialog and the completion handler both
		// treat this as a load.
		mode = 1;
		messageListRequest = new MessageListRequest(ClientInfo.getClientId(), getString(R.string.cinema_id));
		connectWithRequest(messageListRequest);
	}
	
	/**
	 * Set up the message list adapter
	 */
	public void setUpAdapter() {
		chatAdapter = new ChatAdapter(this, com.zenvino.net.request.MessageListRequest.messages);
		messageList.setAdapter(chatAdapter);
	}
	
	/**
	 * Create view
	 */
	public void findViews() {
		messageList = (ListView) findViewById(R.id.message_list);		
		sendButton= (Button) findViewById(R.id.btnSendFeedback);
		sendButton.setOnClickListener(this);		
		messageInput = (EditText) findViewById(R.id.feedback_msg);
		backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(new ChatBackListener(this));
	}
	
	@Override
	protected void onConnected() {
		// Messages are reloaded before the base reconnect handling runs.
		loadMessages();
		super.onConnected();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSendFeedback:
				submitFeedback();
				break;
			default:
				break;
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		findViews();
		initViews();
		loadMessages();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	protected void showLoadingDialog() {
		// The dialog is built only once, so its message comes from the mode at first display;
		// later mode changes reuse that text.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
			
			String msgStr = "";
			if (mode == 0) {
				msgStr = "意见反馈提交中...";
			} else if (mode == 1) {
				msgStr = "意见反馈获取中...";
			}
			
			loadingDialog.setMessage(getString(R.string.cinema_id) + msgStr);
			loadingDialog.setCancelable(false);
		}		
		loadingDialog.show();
	}

	@Override
	protected void abortLoading() {
		if (mode == 0) {
			sendMessage();
			super.abortLoading();	
		} else if (mode == 1) {
			// An empty history is shown through the offline state with a fixed message in
			// ApiRequest.errorMessage.
			if (com.zenvino.net.request.MessageListRequest.messages.size() == 0) {
				ApiRequest.errorMessage = "您暂时尚无留言记录";
				showOfflineState();
			} else {
				messageList.setVisibility(View.VISIBLE);
				setUpAdapter();
				super.abortLoading();	
			}
		} else if (mode == 2) {
			loadMessages();
		}
	}	
	
	@Override
	protected void showOfflineState() {
		// A failed send only shows a toast; a failed load also hides the message list.
		if (mode == 0) {
			showToast("提交失败，请稍候再试。");		
		} else if (mode == 1) {
			messageList.setVisibility(View.GONE);
		}
		super.showOfflineState();
	}	
}
