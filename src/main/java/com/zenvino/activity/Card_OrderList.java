/*
 * Lists the user's orders from a single request. findViews hides the list and the empty and
 * loading layouts, and onCreate then sends the order-list request. When it completes, abortLoading
 * binds the adapter to the static OrderListRequest.orders list and shows it. Reconnecting resends
 * the request, and onDestroy empties the static list so stale orders do not carry over.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;

public class Card_OrderList extends NetworkActiviy {
	private RelativeLayout loadingLayout;
	private ListView orderList;
	com.zenvino.adapter.OrderAdapter orderAdapter;
	private LinearLayout emptyLayout;
	private TextView emptyText;	
	private com.zenvino.net.request.OrderListRequest orderRequest;
	private Button backButton;
	
	/**
	 * Send request to get order result
	 */
	private void startHttpRequest() {
		orderRequest = new com.zenvino.net.request.OrderListRequest();
		connectWithRequest(orderRequest);
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new OrderBackListener(this));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		return;
	}

	@Override
	protected void onConnected() {
		// Each reconnect sends a fresh order request.
		startHttpRequest();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		findViews();
		initViews();
		setListeners();
		startHttpRequest();
	}
		
	@Override
	public void onDestroy() {
		// The order list is static and shared, so it is emptied here; the null check covers the
		// case where no response ever arrived.
		if (com.zenvino.net.request.OrderListRequest.orders != null) {
			com.zenvino.net.request.OrderListRequest.orders.clear();
		}
		
		super.onDestroy();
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
	protected void abortLoading() {
		super.abortLoading();
		// The request field is non-null only between sending and completion, and it is cleared
		// afterwards, so later calls do not rebind the list.
		if (orderRequest != null) {
			orderList.setAdapter(refreshAdapter());
			orderList.setOnItemClickListener(new OrderItemClickListener(this));							
			orderList.setVisibility(View.VISIBLE);
			orderRequest = null;
		}
	}

	/**
	 * 刷新列表
	 */
	private com.zenvino.adapter.OrderAdapter refreshAdapter() {
		// The adapter is created once and keeps the static orders list; later refreshes only call
		// notifyDataSetChanged on that same list.
		if (orderAdapter == null) {
			orderAdapter = new com.zenvino.adapter.OrderAdapter(this, com.zenvino.net.request.OrderListRequest.orders);
		}		
		orderAdapter.notifyDataSetChanged();
		return orderAdapter;
	}	
	
    /**
     * 初始化订单列表界面
     */
    private void findViews() {
		emptyText = (TextView) findViewById(R.id.text_item_empty);
		loadingLayout = (RelativeLayout) findViewById(R.id.item_layout_wait);
		emptyText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
		emptyLayout.setVisibility(View.GONE);				
		orderList = (ListView) findViewById(R.id.classics_list);
		orderList.setVisibility(View.GONE);
		backButton = (Button) findViewById(R.id.backBtn);
	}
    
	@Override
	protected void showOfflineState() {
		// The list is hidden before the base class shows its offline view, so both are never
		// visible together.
		orderList.setVisibility(View.GONE);
		super.showOfflineState();
	}	
}
