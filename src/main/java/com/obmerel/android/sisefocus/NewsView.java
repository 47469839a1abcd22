package com.obmerel.android.sisefocus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Fragment that shows a stock's news list in a WebView.
 */
public class NewsView extends Fragment {
    static String abbrCode = "";
    static String stockName = "";

    /**
     * The code and name are kept in static fields, so the latest call sets them for every
     * instance.
     */
    static NewsView newInstance(String _abbrCode, String _stockName) {
    	abbrCode = _abbrCode;
    	stockName = _stockName;
        return new NewsView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.stock_detail_securites_info, container, false);
    	final ProgressBar mHorizontalProgress = (ProgressBar) view.findViewById(R.id.progress_horizontal);

		WebView myWebView = (WebView) view.findViewById(R.id.webview);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
    	myWebView.setWebViewClient(new MyWebViewClient(getActivity()));
    	myWebView.setWebChromeClient(new WebChromeClient(){
    		public void onProgressChanged(WebView view, int newProgress) {
    			mHorizontalProgress.setVisibility(newProgress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
    			mHorizontalProgress.setProgress(newProgress);
    		}
    	});
    	myWebView.loadUrl("http://stocknews.example/Service/mobile/NewsList.asp?stockCode=" + Uri.encode(abbrCode));

        return view;
    }
}
