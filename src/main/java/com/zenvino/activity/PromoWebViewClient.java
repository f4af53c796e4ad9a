package com.zenvino.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the promotion's links inside the page and takes the loading dialog down when a page is shown. */
class PromoWebViewClient extends WebViewClient {
	final AppActivityDetail detail;

	PromoWebViewClient(AppActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (detail.progressDialog != null)
			detail.progressDialog.dismiss();
	}
}
