/*
 * Fragment showing a stock's financial-highlight page in a WebView, laid out like the board
 * fragment but pointed at a different URL. newInstance puts the code and name into the arguments,
 * onCreate reads them back, and onCreateView inflates the layout, sets up the WebView and loads
 * the page for abbrCode. A WebChromeClient ties a horizontal progress bar to page loading.
 */
package com.obmerel.android.sisefocus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class FnGuideView extends Fragment {
    String abbrCode = "";
    String stockName = "";
    
    /**
     * The code and name travel in the fragment's arguments, so each instance keeps its own, also
     * when the system recreates it.
     */
    static FnGuideView newInstance(String _abbrCode, String _stockName) {
        FnGuideView f = new FnGuideView();
        Bundle args = new Bundle();
        args.putString("abbrCode", _abbrCode);
        args.putString("stockName", _stockName);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment is built through newInstance, so a plain
        // constructor would cause a NullPointerException here.
        abbrCode = getArguments().getString("abbrCode");
        stockName = getArguments().getString("stockName");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.stock_detail_securites_info, container, false);
    	
    	final ProgressBar mHorizontalProgress = (ProgressBar) view.findViewById(R.id.progress_horizontal); 
    	
		WebView myWebView = (WebView) view.findViewById(R.id.webview);
		myWebView.scrollTo(0, 30);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);
		String url = "";
			
		WebSettings webSettings = myWebView.getSettings();
		myWebView.getSettings().setAppCacheEnabled(true);
		// The cache limit is 3 * 1024 * 1024 = 3,145,728 bytes.
		myWebView.getSettings().setAppCacheMaxSize(3 * 1024 * 1024); // 3MB 
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true); // 이미지를 자동으로 로드합니다. 
		myWebView.getSettings().setSupportMultipleWindows(false);
		// Unlike the board fragment's empty value, this non-empty string is sent as the user agent
		// instead of the default.
		myWebView.getSettings().setUserAgentString("1");   // 사용자 에이전트 정보를 설정
		myWebView.getSettings().setSaveFormData(true);  // 폼데이터를 사용자가 입력할 때 자동 완성되도록 정보를 저장  
		myWebView.getSettings().setSavePassword(true);  // 폼입력과 관련해서 암호 저장
		myWebView.getSettings().setAllowFileAccess(true); // 파일 접근을 허용
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

				// abbrCode is appended unencoded as the abbrSymbol query value, so characters such
				// as & would change the query.
				url = "http://www.paxnet.co.kr/stock/analysis/financialAffair?type=higlight&abbrSymbol=" + abbrCode;

	    myWebView.loadUrl(url);
	    myWebView.setWebViewClient(new MyWebViewClient(getActivity()));
	    
	    myWebView.setWebChromeClient(new WebChromeClient(){
	    	    	
				public void onProgressChanged(WebView view, int newProgress) { 
		    	  // At 100 or more the bar is hidden, and below that it stays visible with the
		    	  // current value. For example, 75 shows three-quarters.
		    	  if(newProgress >= 100) {       
		    		  mHorizontalProgress.setVisibility(ProgressBar.GONE);
		    	  } else {
		    		  mHorizontalProgress.setVisibility(ProgressBar.VISIBLE);
		    	  }
		    	  
		    	  mHorizontalProgress.setProgress(newProgress);
		      }
				
		      // 파일 선택 요청은 선택 없이 종료
		      public void openFileChooser(ValueCallback<Uri> uploadMsg) { 
		      		// Answering with null ends the file request without a selection, so the page
		      		// doesn't wait for a chooser.
		      		uploadMsg.onReceiveValue(null);
		      } 
	      });
	    
        return view;    
    }
}
