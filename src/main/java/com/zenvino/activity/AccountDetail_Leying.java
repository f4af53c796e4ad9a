/*
 * Shows the account detail list with the same flow as the card detail screen, but sends a
 * LeyingDetailRequest and owns the records list. abortLoading attaches the adapter and makes the
 * list visible, while offline state and each new request hide it.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.adapter.AccountDetailAdapter;
import com.zenvino.net.request.LeyingDetailRequest;

import java.util.ArrayList;

public class AccountDetail_Leying extends NetworkActiviy {

	private TextView titleView;
	private Button backButton;

	private ListView listView;
	private LeyingDetailRequest detailRequest;
	private AccountDetailAdapter adapter;

	/**
	 * Shared, static and raw-typed. AccountDetailAdapter reads it on this screen and on
	 * AccountDetail_Card, and both screens clear it in onDestroy, so it outlives any one activity
	 * and is emptied when either screen closes.
	 */
	public static ArrayList records = new ArrayList();

	@Override
	protected void onConnected() {
		startNetConnectWithoutDialog();
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		listView.setAdapter(getAdapter());
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Lazily builds one adapter over records; notifyDataSetChanged on each call redraws whatever
	 * the list holds now.
	 */
	private AccountDetailAdapter getAdapter() {
		if (adapter == null) {
			adapter = new AccountDetailAdapter(AccountDetail_Leying.this,
					records);
		}
		adapter.notifyDataSetChanged();
		return adapter;
	}

	private void setUpViews() {

		titleView = (TextView) findViewById(R.id.account_title);
		titleView.setText("观澜账户明细");

		listView = (ListView) findViewById(R.id.account_detail_list);
		backButton = (Button) findViewById(R.id.menubar_back);
		backButton.setOnClickListener(new AccountDetailLeyingBackListener(this));
	}

	private void startNetConnectWithoutDialog() {
		listView.setVisibility(View.GONE);
		detailRequest = new LeyingDetailRequest();
		connectWithRequest(detailRequest);
	}

	@Override
	protected void showOfflineState() {
		super.showOfflineState();
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail);
		setUpViews();
		// Views are bound before the first request, because that request hides listView.
		initViews();
		startNetConnectWithoutDialog();
	}

	@Override
	public void onDestroy() {
		records.clear();
		super.onDestroy();
	}
}
