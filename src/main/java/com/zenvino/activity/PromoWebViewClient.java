package com.zenvino.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Takes the loading dialog down when the promotion page is shown. */
class PromoWebViewClient extends WebViewClient {
	final AppActivityDetail detail;

	PromoWebViewClient(AppActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (detail.progressDialog != null)
			detail.progressDialog.dismiss();
	}
}
