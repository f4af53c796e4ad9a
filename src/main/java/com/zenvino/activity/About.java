/*
 * Shows the about screen: sizes the header image to the screen, fills in the version, hides the
 * service-phone, feedback and debug rows when their settings are empty or off, and routes taps
 * through onClick. A share tap builds a ShareInfo request and sends it through the base activity;
 * abortLoading then reads that ShareInfo and hands its text, link and icon to share. A debug-entry
 * tap opens the debug version screen only when clickCount equals 30. Feedback and service-phone
 * taps set AppConfig.debugToggle while debugMode is on.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.debug.activity.DebugVersionInfoActivity;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.ShareInfo;
import com.zenvino.util.StringUtils;

public class About extends NetworkActiviy implements View.OnClickListener {

	private Button backButton;
	int clickCount;
	private TextView versionView;
	private ShareInfo shareInfo;

	/**
	 * Reads shareInfo, so it depends on startHttpRequest having set it. It falls back to a fixed
	 * icon when the response gives no icon URL.
	 */
	@Override
	protected void abortLoading() {
		super.abortLoading();
		Analytics.onEvent(this, "LYAppShare");
		String summary = shareInfo.summary;
		String url = shareInfo.url;
		String icon_url = "http://img.example/default/pic/img_mobile/icon128-128.png";

		if (StringUtils.isNotEmpty(shareInfo.iconUrl)) {
			icon_url = shareInfo.iconUrl;
		}
		share("提前观影,只在观澜", shareInfo.content, summary, url, icon_url);
	}

	/**
	 * Builds a fresh ShareInfo for the current user and share channel and connects with request id
	 * -1; abortLoading later reads this same object.
	 */
	final void startHttpRequest() {
		shareInfo = new ShareInfo("5", ApiRequest.shareChannel,
				AppConfig.userInfo.getUserId());
		connectWithRequestId(shareInfo, -1);
	}

	private void setUpViews() {
		clickCount = 0;
		ImageView logo = (ImageView) findViewById(R.id.about_qrcode_imageview);
		ViewGroup.LayoutParams param = logo.getLayoutParams();
		int width = AppConfig.screenWidth;

		// Keeps a 640:200 aspect ratio across the full screen width; for example, width 1080 gives
		// 1080*200/640 = 337 with integer division.
		int height = width * 200 / 640;
		
		param.width = width;
		param.height = height;
		
		logo.setLayoutParams(param);
		logo.setOnClickListener(new AboutLogoClickListener(this));

		versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText(ApiRequest.versionName);
		backButton = (Button) findViewById(R.id.menubar_back);
		backButton.setOnClickListener(new AboutBackClickListener(this));

		LinearLayout serviceTelLayout = ((LinearLayout) findViewById(R.id.about_service_tel_layout));
		String displayServiceTelephone = getString(R.string.service_tel);

		// Hides both the divider line and the row, so no empty separator is left behind.
		if (StringUtils.isEmpty(displayServiceTelephone)) {
			((LinearLayout) findViewById(R.id.about_service_tel_line))
					.setVisibility(View.GONE);
			serviceTelLayout.setVisibility(View.GONE);
		}
		
		LinearLayout feedbackLayout = ((LinearLayout) findViewById(R.id.about_feedback));
		if (StringUtils.isEmpty(AppConfig.feedbackAddress)) {
			((LinearLayout) findViewById(R.id.about_feedback_line))
					.setVisibility(View.GONE);
			feedbackLayout.setVisibility(View.GONE);
		}
		
		Button debug_btn = (Button) findViewById(R.id.debug_btn);
		if(!AppConfig.showDebugButton){
			debug_btn.setVisibility(View.GONE);
		}
		debug_btn.setOnClickListener(new AboutDebugClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void showOfflineState() {
		super.showOfflineState();
		showErrorMessage(ApiRequest.offlineMessage);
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
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.about_feedback:
			openFeedback(AppConfig.feedbackAddress);
			if(AppConfig.debugMode){
				AppConfig.debugToggle = false;
			}
			break;

		case R.id.about_debug_entry:
			// Resets the counter and registers this activity with the app instance before starting
			// the debug screen.
			if (clickCount == 30) {
				clickCount = 0;
				AppConfig.debugMode = true;
				LeyingTicketApp.getInstance().addActivity(About.this);
				startActivity(new Intent(About.this,
						DebugVersionInfoActivity.class));
			}
			break;
		case R.id.about_share:
			startHttpRequest();
			break;
		case R.id.about_service_tel_layout:
			if (AppConfig.debugMode) {
				AppConfig.debugToggle = true;
			}
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setUpViews();
	}
}
