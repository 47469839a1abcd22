/*
 * Shows a stock's detail web page in a WebView, with a title made from the stock name plus a fixed
 * suffix. onCreate reads abbrCode and stockName from the launching intent and wires the home
 * button to MainA. When Util.isNetwork reports a connection, it configures the WebView, loads the
 * page for the URL-encoded code, and attaches MyWebViewClient and a progress-tracking chrome
 * client; otherwise it shows a toast and finishes. refresh repeats the same setup, choosing the
 * page by type, and the back key steps through the WebView's history before leaving.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerel.android.sisefocus.util.Util;

public class StockDetailCompanyInfoA extends Activity {
    public static final int 		MAX							= 100;			
    ProgressDialog					progressDialog;
	WebView 						mWebView;
	String							abbrCode					=null;	
	String							stockName					=null;
	TextView						stockNameTxt				=null;

	LinearLayout ll_home = null;
	TextView txt_button1 = null;
	TextView txt_button2 = null;
	
	MyWebViewClient webViewClient=null;
	
	/**
	 * type selects the page that refresh loads: 0 loads the same detail page as onCreate and 1
	 * loads a tag search for the code. Any other value loads nothing, though the clients are still
	 * replaced.
	 */
	int type = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_detail_company_info);
		
		Util.allowSyncNetwork();
		
		Intent intent		= getIntent();
		abbrCode			= intent.getStringExtra("abbrCode");
		stockName			= intent.getStringExtra("stockName");

		stockNameTxt = (TextView)findViewById(R.id.stockName);
		ll_home = (LinearLayout)findViewById(R.id.ll_home);
		
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(); 
				intent.setClass(StockDetailCompanyInfoA.this, MainA.class); 
				startActivity(intent);
			}
		});
		
		// If the stockName extra is absent, string concatenation puts the text null before the
		// suffix.
		stockNameTxt.setText(stockName + " 상세정보");
		
		if(Util.isNetwork(StockDetailCompanyInfoA.this)){
			final ProgressBar mHorizontalProgress			= (ProgressBar) findViewById(R.id.progress_horizontal);
			mWebView										= (WebView)findViewById(R.id.webview);		
			mWebView.scrollTo(0, 30);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setAppCacheMaxSize(3*1024*1024); // 3MB
		    mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		    mWebView.getSettings().setJavaScriptEnabled(true);
		    mWebView.getSettings().setLoadsImagesAutomatically(true);
		    mWebView.getSettings().setSupportMultipleWindows(false);
		    mWebView.getSettings().setSaveFormData(true);
		    mWebView.getSettings().setSavePassword(true);
		    mWebView.getSettings().setAllowFileAccess(false);
		    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		    // Uri.encode escapes the code so that it stays a single query parameter value.
		    mWebView.loadUrl( "http://stocknews.example/Service/mobile/ShellSection.asp?LinkID=581&stockCode="+Uri.encode(abbrCode));		
			webViewClient=new MyWebViewClient( StockDetailCompanyInfoA.this,stockNameTxt,stockName);
			mWebView.setWebViewClient(webViewClient);
			mWebView.setWebChromeClient(new WebChromeClient() {
				// The horizontal bar is shown while progress is under 100 and hidden at 100, and
				// setProgress runs for every value.
				public void onProgressChanged(WebView view, int progress) {
					if(progress >= 100){
						mHorizontalProgress.setVisibility(View.GONE);
					}else{
						mHorizontalProgress.setVisibility(View.VISIBLE);
					}
					mHorizontalProgress.setProgress(progress);
				}
				
				//파일 선택 요청은 값 없이 바로 취소
				public void openFileChooser(ValueCallback<Uri> uploadMsg){         
					uploadMsg.onReceiveValue(null);
				}
			});
		}else{
			Toast.makeText(StockDetailCompanyInfoA.this, "네트워크에 연결할 수 없습니다.\n설정을 확인해 주세요.", Toast.LENGTH_SHORT).show();
			// finish is called right after the toast, so the activity closes without showing any
			// page.
			finish();
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back moves through the page history first. When there is none, the default back
		// handling finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
			return super.onKeyDown(keyCode, event);
		}
		
		// Keys other than back are reported as not handled, and the default handler is not called
		// for them.
		return false;
	}

    /**
     * Repeats the WebView setup from onCreate and reloads the page. All settings are applied again
     * on each call, and a new MyWebViewClient and chrome client replace the old ones.
     */
    void refresh(){
		if(Util.isNetwork(StockDetailCompanyInfoA.this)){
			final ProgressBar mHorizontalProgress			= (ProgressBar) findViewById(R.id.progress_horizontal);
			mWebView										= (WebView)findViewById(R.id.webview);		
			mWebView.scrollTo(0, 30);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setAppCacheMaxSize(3*1024*1024); // 3MB
		    mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		    mWebView.getSettings().setJavaScriptEnabled(true);
		    mWebView.getSettings().setLoadsImagesAutomatically(true);
		    mWebView.getSettings().setSupportMultipleWindows(false);
		    mWebView.getSettings().setSaveFormData(true);
		    mWebView.getSettings().setSavePassword(true);
		    mWebView.getSettings().setAllowFileAccess(false);
		    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);			    	

		    if (type == 0) mWebView.loadUrl("http://stocknews.example/Service/mobile/ShellSection.asp?LinkID=581&stockCode="+Uri.encode(abbrCode));
		    else if (type == 1) mWebView.loadUrl("http://m.stocktwt.co.kr/search/searchTagM?k="+Uri.encode(abbrCode));
			
			webViewClient=new MyWebViewClient( StockDetailCompanyInfoA.this,stockNameTxt,stockName);
			mWebView.setWebViewClient(webViewClient);
			mWebView.setWebChromeClient(new WebChromeClient() {
				// The bar follows the same show-below-100, hide-at-100 rule as in onCreate.
				public void onProgressChanged(WebView view, int progress) {
					if(progress >= 100){
						mHorizontalProgress.setVisibility(View.GONE);
					}else{
						mHorizontalProgress.setVisibility(View.VISIBLE);
					}
					mHorizontalProgress.setProgress(progress);
				}
				
				//파일 선택 요청은 값 없이 바로 취소
				public void openFileChooser(ValueCallback<Uri> uploadMsg){         
					uploadMsg.onReceiveValue(null);
				}
			});
		}else{
			Toast.makeText(StockDetailCompanyInfoA.this, "네트워크에 연결할 수 없습니다.\n설정을 확인해 주세요.", Toast.LENGTH_SHORT).show();
			finish();
		}
    }
}
