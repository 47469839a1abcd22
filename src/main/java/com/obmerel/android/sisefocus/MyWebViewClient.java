package com.obmerel.android.sisefocus;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Keeps every link inside the WebView that shows it, so the screen's back key can walk its
 * history. With a title view, the stock's name stays shown above each page.
 */
public class MyWebViewClient extends WebViewClient {
	Context context;
	TextView titleView;
	String stockName;

	public MyWebViewClient(Context context) {
		this.context = context;
	}

	public MyWebViewClient(Context context, TextView titleView, String stockName) {
		this.context = context;
		this.titleView = titleView;
		this.stockName = stockName;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (titleView != null) {
			titleView.setText(stockName + " 상세정보");
		}
	}
}
