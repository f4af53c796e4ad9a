package com.zenvino.activity.buy_ticket;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenvino.LyShareActiviy;
import com.zenvino.R;
import com.zenvino.util.StringUtils;

/**
 * A pay page of the bank or of Alipay's web pay, shown in a web view: the url comes as "payUrl",
 * the channel name as "payType". Back goes back in the page, then leaves it.
 */
public class WapViewActiviy extends LyShareActiviy
{
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_view);
		String payType = getIntent().getStringExtra("payType");
		((TextView) findViewById(R.id.wap_title)).setText(StringUtils.isNotEmpty(payType) ? payType : "在线支付");
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.wap_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String payUrl = getIntent().getStringExtra("payUrl");
		if (StringUtils.isNotEmpty(payUrl))
			webView.loadUrl(payUrl);
		else
			showToast("支付地址为空");
	}

	@Override
	public void onBackPressed()
	{
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}
}
