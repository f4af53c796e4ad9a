/*
 * Shows the cinema member card account detail list. onCreate builds the views and starts a
 * CardDetailRequest with the list hidden, and abortLoading attaches the adapter and shows the
 * list. Rows come from the static AccountDetail_Leying.records list, which this screen clears in
 * onDestroy, so it is empty for both detail screens afterwards.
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
import com.zenvino.net.request.CardDetailRequest;

public class AccountDetail_Card extends NetworkActiviy {

	private TextView titleView;
	private Button backButton;

	private ListView listView;
	private CardDetailRequest detailRequest;
	private AccountDetailAdapter adapter;

	@Override
	protected void onConnected() {
		// Restarts the detail request from scratch, hiding the list until it loads again.
		startNetConnectWithoutDialog();
	}

	@Override
	protected void abortLoading() {
		super.abortLoading();
		listView.setAdapter(getAdapter());
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the adapter once over the shared records list and refreshes it on every call, so
	 * later results show without building a new adapter.
	 */
	private AccountDetailAdapter getAdapter() {
		if (adapter == null) {
			adapter = new AccountDetailAdapter(AccountDetail_Card.this,
					AccountDetail_Leying.records);
		}
		adapter.notifyDataSetChanged();
		return adapter;
	}

	private void setUpViews() {

		titleView = (TextView) findViewById(R.id.account_title);
		titleView.setText("影院会员卡账户明细");

		listView = (ListView) findViewById(R.id.account_detail_list);
		backButton = (Button) findViewById(R.id.menubar_back);
		backButton.setOnClickListener(new AccountDetailBackListener(this));
	}

	private void startNetConnectWithoutDialog() {
		listView.setVisibility(View.GONE);
		detailRequest = new CardDetailRequest();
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
		// setUpViews must run before the request starts, since startNetConnectWithoutDialog hides
		// listView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail);
		setUpViews();
		initViews();
		startNetConnectWithoutDialog();
	}

	@Override
	public void onDestroy() {
		AccountDetail_Leying.records.clear();
		super.onDestroy();
	}
}
