/*
 * Shows a promotion's web page and lets the user share it or go on to ticket purchase. onCreate
 * reads the promotion id from the intent and sends a promotion request. When a request completes,
 * abortLoading acts on the state field, which records which request was last sent. State 1 builds
 * a signed page address and loads it into the WebView, and state 2 passes the share response to
 * share. The public static fields carry coupon, cinema and share values between screens, and
 * onDestroy resets most of them so the next detail page starts empty.
 */
package com.zenvino.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.Tab2;
import com.zenvino.common.Analytics;
import com.zenvino.common.AppConfig;
import com.zenvino.common.SignUtil;
import com.zenvino.net.ApiRequest;
import com.zenvino.net.request.PromoRequest;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;

public class AppActivityDetail extends NetworkActiviy {
	/**
	 * Static, so these values outlive this activity until clearStaticFields runs; couponType picks
	 * the coupon-pay path in abortLoading, and cityId with groupId picks the destination in
	 * openCinemaOrTab.
	 */
	public static String couponType;
	public static String cityId;
	public static String cinemaId;
	public static String sourceId;
	public static String groupId;
	
	public static String shareContent;
	public static String shareTitle;
	public static String shareImageUrl;
	public static String offerPhone;
	public static String shareDesc;
	public static String sharePromoId;
	
	private String promoUrl;
	private String promoId;	
	private ImageButton shareButton;
	private Button backButton;
	private com.zenvino.net.request.PromoRequest promoRequest;
	private WebView webView;
	int state; // 0 跳转购票 1 打开活动 2 share
	private String responseText;
	ProgressDialog progressDialog;
	private String defaultErrorText = "暂时有错误";
	private com.zenvino.net.request.ShareInfo shareResultRequest;
	private Handler handler = new Handler();
	
	/**
	 * state must be set to 1 before connecting so that abortLoading loads the page when the
	 * promotion request completes.
	 */
	private void startHttpRequest() {
		state = 1;		
		promoRequest =  new com.zenvino.net.request.PromoRequest(promoId);
		connectWithRequestId(promoRequest, 999);
	}
	
	
	private void showPromoPage() {
		
		AppActivityDetail.shareTitle = com.zenvino.net.request.PromoRequest.title;
		
		
		// Keys are in alphabetical order (cityid, group, promoid, sid, source, type) and carry the
		// same values as the query string built below.
		String sig = "cityid=" + AppConfig.city.getId() + "&" 
				+ "group=" + ApiRequest.group + "&" + "promoid="
				+ promoId + "&" + "sid="
				+ com.zenvino.model.UserInfo.sessionId + "&" 
				+ "source="
				+ ApiRequest.source + "&" + "type=2";
		
		// The digest is taken twice: once over the parameter string, then over that digest with a
		// fixed suffix appended; the result goes into the page address as the .sig parameter.
		sig = SignUtil.digest(sig);
		sig = SignUtil.digest(sig + "YOUR_SIGN_KEY");		
		
		promoUrl  = com.zenvino.net.request.PromoRequest.pageUrl + "?type=2&source=" + ApiRequest.source 
				+ "&promoid=" + promoId + "&sid="
				+ com.zenvino.model.UserInfo.sessionId
				+ "&cityid=" + AppConfig.city.getId() + "&group="
				+ ApiRequest.group + "&.sig=" + sig;

		// 地址中含有会话 id，只记录页面地址
		Logger.log("", "url:" + com.zenvino.net.request.PromoRequest.pageUrl);
		webView.setWebViewClient(new PromoWebViewClient(AppActivityDetail.this));
		
		WebSettings webSettings = webView.getSettings();
		// Password and form-data saving are off and the cache is bypassed, so every visit fetches
		// the page fresh; JavaScript is on because the page talks to PromoJsInterface.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);	
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);	

		// The dialog is shown before loadUrl so it covers the whole page load.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中");
		progressDialog.show();
		
		webView.loadUrl(promoUrl);		
		// Scripts in the page reach PromoJsInterface through the global name promo.
		webView.addJavascriptInterface(new PromoJsInterface(this), "promo");
		webView.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Opens Tab2 only when both cityId and groupId are empty; if either one has a value, the
	 * cinema list opens instead.
	 */
	private void openCinemaOrTab() {
		if (StringUtils.isEmpty(cityId) && StringUtils.isEmpty(groupId)) {
			startActivity(new Intent(AppActivityDetail.this, Tab2.class));
		} else {
			startActivity(new Intent(AppActivityDetail.this, CinemaListFromHotlist.class));
		}
	}
	
	private void openCouponPay() {
		startActivity(new Intent(AppActivityDetail.this, Activity_CouponPay_New.class));
	}
	
	/**
	 * Resets the shared coupon and share values and the cached response text, so a later detail
	 * page does not reuse this promotion's data.
	 */
	private void clearStaticFields() {
		if (couponType != null) {
			couponType = null;
		}
		
		if (cinemaId != null) {
			cinemaId = null;
		}
		
		if (cityId != null) {
			cityId = null;
		}
		
		if (sourceId != null) {
			sourceId = null;
		}
		
		if (shareImageUrl != null) {
			shareImageUrl = null;
		}
		
		if (offerPhone != null) {
			offerPhone = null;
		}
		
		if (responseText != null) {
			responseText = null;
		}
		
		if (sharePromoId != null) {
			sharePromoId = null;
		}
		
		if (shareDesc != null) {
			shareDesc = null;
		}
		
		if (shareTitle != null) {
			shareTitle = null;
		}
		
		if (shareContent != null) {
			shareContent = null;
		}
	}
	
	/**
	 * send request to handle the share action
	 */
	final void requestShare() {
		// State 2 makes abortLoading treat the completed request as a share result and open the
		// share action.
		state=2;//ShareInfo
		shareResultRequest = new com.zenvino.net.request.ShareInfo("4", promoId, AppConfig.city.getId());		
		connectWithRequestId(shareResultRequest, -1);
	}
	
	/**
	 * On reconnect this activity shows the offline state again and does not resend a request.
	 */
	@Override
	protected void onConnected() {
		showOfflineState();
	}
	
	/*
	 * 创建界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_detail);
		
		webView = (WebView) findViewById(R.id.webview);		
		
		// Without an intent there is no promotion id, so the activity closes.
		if (getIntent() != null) {
			promoId = getIntent().getStringExtra("promoId");			
			Logger.log("", "url:" + promoUrl);
			setUpButtons();
			initViews();
			startHttpRequest();
		} else {
			finish();
		}
	}
	
	/*
	 * 恢复界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 停止界面
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * destroy view
	 */
	@Override
	public void onDestroy() {
		// Static values are cleared before super.onDestroy, while this instance still owns them.
		clearStaticFields();
		super.onDestroy();
	}	

	@Override
	public void abortLoading() {
		hideLoading();
		
		if (state == 0) {
			// Coupon type "1" goes to coupon payment; any other value, including null, goes to the
			// cinema or tab screen.
			if (StringUtils.isNotEmpty(couponType) && couponType.equals("1")) {
				openCouponPay();
			} else {
				openCinemaOrTab();
			}
		} else if (state == 1) { 
			showPromoPage();
			// Calling setUpButtons again re-reads the PromoRequest values after the promotion
			// response has filled them.
			setUpButtons();
		} else if (state == 2) {
			Analytics.onEvent(AppActivityDetail.this, "LYActiveShare");
			
			String title = shareResultRequest.title;
			String text = shareResultRequest.content;
			// The promotion image is the fallback, and a non-empty share image replaces it.
			String image = PromoRequest.imageUri;
			if (StringUtils.isNotEmpty(shareResultRequest.imageUrl)) {
				image = shareResultRequest.imageUrl;
			}
			String url = shareResultRequest.linkUrl;
			
			// The promotion title, when non-empty, wins for display; for example, promotion title
			// "A" and share title "B" give share("A", "B", ...).
			String shareTitleTemp=PromoRequest.title;
			String displayTitle = title;
			
			if(StringUtils.isNotEmpty(shareTitleTemp)){
				displayTitle = shareTitleTemp;
			}
			
			share(displayTitle, title, text, url, image);
		}
	}
	
	
	@Override
	protected void showNetworkError() {
		super.showNetworkError();
	}	
	

	/**
	 * Runs from onCreate and again after the promotion loads. The share button is hidden when
	 * AppConfig.shareEnabled is false, but its listener is attached either way.
	 */
	private void setUpButtons() {
		backButton = (Button) findViewById(R.id.backBtn);
		shareButton = (ImageButton) findViewById(R.id.btnShare);		
		backButton.setOnClickListener(new ShareBackListener(this));
		
		String title = PromoRequest.title;
		String content = PromoRequest.title;			
		String link = PromoRequest.linkUrl;
		String imageUri = PromoRequest.imageUri;
		Logger.log("title", title);		
		Logger.log("content", content);		
		Logger.log("linkUrl", link);		
		Logger.log("ImageUri", imageUri);
		
		if (!AppConfig.shareEnabled) {
			shareButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
		}
		
		shareButton.setOnClickListener(new ShareButtonListener(this));
	}		
	
	@Override
	protected void showOfflineState() {
		super.showOfflineState();		
		
		// A failed share only shows a toast and keeps the page; any other failure hides the
		// WebView.
		if (state == 2) {
			showToast(ApiRequest.errorMessage);
		} else {
			webView.setVisibility(View.GONE);
		}
	}	
}
