/*
 * Shows the user's history in a list. onCreate and onConnected both call requestHistory, which
 * builds a fresh HistoryRequest with id 3321 and drops the old adapter. When loading ends,
 * abortLoading either handles an expired login by showing the message, clearing user info and
 * finishing, or attaches an adapter built lazily over the current request's items. Item clicks do
 * nothing.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.adapter.HistoryAdapter;
import com.zenvino.common.AppConfig;
import com.zenvino.net.NetResult;
import com.zenvino.net.request.HistoryRequest;

// 历史记录
public class History extends NetworkActiviy
{
	ListView listView;
	private HistoryRequest historyRequest;
	private Button backButton;

	private void bindViews()
	{
		// initViews runs after the list lookup and before the back button is wired.
		listView = (ListView) findViewById(R.id.history_listview);
		initViews();
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private HistoryAdapter adapter;

	private HistoryAdapter getAdapter()
	{
		// Built once a request, around that request's items list.
		if (adapter == null)
			adapter = new HistoryAdapter(this, historyRequest.items);
		return adapter;
	}

	private void requestHistory()
	{
		historyRequest = new HistoryRequest();
		// Without this reset, getAdapter would keep returning an adapter over the previous
		// request's list.
		adapter = null;
		connectWithRequestId(historyRequest, 3321);
	}

	@Override
	protected void onConnected()
	{
		requestHistory();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		bindViews();
		requestHistory();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void abortLoading()
	{
		super.abortLoading();
		// An expired login clears the stored user info and leaves the screen instead of showing
		// the list.
		if (historyRequest.loginExpired)
		{
			showError(NetResult.message);
			AppConfig.clearUserInfo();
			finish();
		} else
		{
			// The adapter is set again after every completed load, and the click listener is
			// replaced each time.
			listView.setAdapter(getAdapter());
			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id)
				{
				}
			});
		}
	}

	@Override
	protected void showOfflineState()
	{
		super.showOfflineState();
	}
}
