/*
 * Fragment showing a stock's discussion-board list in a WebView. newInstance stores the code and
 * name in the arguments, onCreate copies them into fields, and onCreateView inflates the layout,
 * configures the WebView and loads a board URL built from abbrCode. A WebChromeClient shows a
 * horizontal progress bar while the page loads and hides it at 100.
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

public class BoardView extends Fragment {
    String abbrCode = "";
    String stockName = "";
    
    /**
     * The code and name travel in the fragment's arguments, so each instance keeps its own, also
     * when the system recreates it.
     */
    static BoardView newInstance(String _abbrCode, String _stockName) {
        BoardView f = new BoardView();
        Bundle args = new Bundle();
        args.putString("abbrCode", _abbrCode);
        args.putString("stockName", _stockName);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built with newInstance, so creating
        // it with the bare constructor would throw here.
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
		// The application cache is capped at 3 * 1024 * 1024 bytes, which is 3,145,728.
		myWebView.getSettings().setAppCacheMaxSize(3 * 1024 * 1024); // 3MB 
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true); // 이미지를 자동으로 로드합니다. 
		myWebView.getSettings().setSupportMultipleWindows(false);
		// An empty string makes the WebView fall back to its default user agent.
		myWebView.getSettings().setUserAgentString("");   // 사용자 에이전트 정보를 설정
		myWebView.getSettings().setSaveFormData(true);  // 폼데이터를 사용자가 입력할 때 자동 완성되도록 정보를 저장  
		myWebView.getSettings().setSavePassword(true);  // 폼입력과 관련해서 암호 저장
		myWebView.getSettings().setAllowFileAccess(true); // 파일 접근을 허용
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		// abbrCode goes into the id query parameter as-is, with no URL encoding.
		url = "http://www.paxnet.co.kr/tbbs/list?tbbsType=L&id="+ abbrCode;
		
    	myWebView.loadUrl(url);
    	myWebView.setWebViewClient(new MyWebViewClient(getActivity()));
    	
    	myWebView.setWebChromeClient(new WebChromeClient(){
    		public void onProgressChanged(WebView view, int newProgress) { 
    			// Any value below 100 keeps the bar visible. For example, 40 shows a bar at 40,
    			// and 100 hides it.
    			if(newProgress >= 100) {       
    				mHorizontalProgress.setVisibility(ProgressBar.GONE);
    			} else {
    				mHorizontalProgress.setVisibility(ProgressBar.VISIBLE);
    			}

    			mHorizontalProgress.setProgress(newProgress);
    		}

    		// 파일 선택 요청은 선택 없이 종료
    		public void openFileChooser(ValueCallback<Uri> uploadMsg) { 
    			// Passing null completes the request with no file, so the page's chooser isn't
    			// left waiting.
    			uploadMsg.onReceiveValue(null);
    		} 
    	});
    	
        return view;    
    }
}
