/*
 * Shows the list of activities loaded from the server for the logged-in user. onCreate clears slot
 * 1 of AppConfig.activityFlags and runs startNetConnectWithoutDialog, which sets up views and
 * sends a RequestFlags request. When loading ends, abortLoading shows RequestFlags.activityList or
 * an empty-state message. onResume rebuilds everything when slot 2 of the flags is 1, then clears
 * it.
 */
package com.zenvino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.adapter.ActivityListAdapter;
import com.zenvino.common.AppConfig;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.RequestFlags;

public class AppActivity extends NetworkActiviy {
	private ListView listView;
	private ActivityListAdapter adapter;
	private RequestFlags activityRequest;

	private void loadActivities() {
		listView.setVisibility(View.GONE);
		activityRequest = new RequestFlags(
				AppConfig.userInfo.getUserId());
		// Clears the static reload flag before the request is sent.
		RequestFlags.needReload = false;
		connectWithRequest(activityRequest);
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new ActivityItemClickListener(this));
	}

	private void showActivityList() {
		// The adapter reads RequestFlags.activityList, the static list filled by the request.
		adapter = new ActivityListAdapter(this,
				RequestFlags.activityList, listView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}

	private void startNetConnectWithoutDialog() {
		initTitleBar();
		initViews();
		listView = (ListView) findViewById(R.id.lv_user_orders);
		listView.setDivider(null);
		bindItemClick();
		loadActivities();
	}

	@Override
	protected void onConnected() {
		loadActivities();
	}

	@Override
	public void onBackPressed() {
		confirmExit(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_high_activities);
		logTag = "AppActivity";
		AppConfig.activityFlags[1] = 0;
		startNetConnectWithoutDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Slot 2 of activityFlags set to 1 asks for a full rebuild on return; it is reset to 0 so
		// the rebuild happens only once.
		if (AppConfig.activityFlags[2] == 1) {
			startNetConnectWithoutDialog();
			int position = AppConfig.activityFlags[1];
			AppConfig.activityFlags[2] = 0;
		}
		super.onResume();
	}

	@Override
	public void abortLoading() {
		// Only a pending list request is handled, and it is cleared afterwards, so a later call
		// just hides loading.
		if (activityRequest != null) {
			if (RequestFlags.activityList.size() > 0) {
				// 显示活动列表
				showActivityList();
			} else {
				ApiRequest.errorMessage = "暂无最新活动信息，敬请期待~";
				showOfflineState();
			}
			activityRequest = null;
		}
		hideLoading();
	}

	@Override
	protected void showNetworkError() {
		super.showNetworkError();
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void showOfflineState() {
		super.showOfflineState();
		listView.setVisibility(View.GONE);
	}
}
