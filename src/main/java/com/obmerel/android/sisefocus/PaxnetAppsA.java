/*
 * Shows a web page listing apps inside a WebView, with a blocking progress dialog that closes when
 * a page finishes loading. Before the page loads, it fetches a notice JSON from NoticeUrl and
 * sends with it a visitor cookie that is generated once and then kept in default shared
 * preferences. Links using the tstore: or market: schemes are handed to another app through
 * ACTION_VIEW instead of being loaded in the view. Without a network connection the activity shows
 * a toast and finishes.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obmerel.android.sisefocus.data.Result;
import com.obmerel.android.sisefocus.util.Util;

import java.util.Date;

import org.json.JSONObject;

public class PaxnetAppsA extends Activity {
	
	private static final String TAG = "PaxnetAppsA";
	
	WebView mWebView;
	ProgressDialog progressDialog;
	
	public static final String  NoticeUrl = "https://wap.stockapp.example/finance/wap/app/notice.jsp";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 타이틀바 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paxnet_apps);
        
        Util.allowSyncNetwork();
        if(Util.isNetwork(this)){
            // The dialog is indeterminate (last argument true) and is opened before any loading
            // starts, so only onPageFinished closes it.
            progressDialog = ProgressDialog.show(PaxnetAppsA.this, "로딩중", "잠시만 기다려주세요", true);
            
        	// notice.jsp
        	getNotice();
        	
            mWebView = (WebView) findViewById(R.id.webview);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.getSettings().setLoadsImagesAutomatically(true);

            mWebView.loadUrl("https://wap.stockapp.example/finance/wap/app/applist.jsp");
            
            
            // 웹뷰가 progress 디스플레이 되도록 이벤트 추가
            WebViewClient webViewClient = new WebViewClient() {
                //페이지 로딩 완료
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This runs for every finished page, including later navigations; dismissing a
                    // dialog that is no longer showing has no effect.
                    progressDialog.dismiss();
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	// Store-scheme links are opened by another app, and returning true stops the
                	// WebView from loading them itself; returning false for any other URL lets the
                	// view load it in place.
                	if( url.startsWith("tstore:") || url.startsWith("market:") )
                	{
                		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                		try {
                			startActivity(intent);
                		} catch (ActivityNotFoundException e) {
                			// no store app for the link: the page stays as it is
                		}
                		return true;
                	}
                	return false;
                }
                
            };
            mWebView.setWebViewClient(webViewClient);
        }else{
        	Toast.makeText(PaxnetAppsA.this, "네트워크에 연결할 수 없습니다.\n설정을 확인해 주세요.", Toast.LENGTH_SHORT).show();
        	this.finish();
        }
        
    }

	/**
	 * Uses the fixed group "sisefocus_1"; any exception is printed and null is returned, so a
	 * network or JSON failure does not stop the activity from loading the app list.
	 */
	private com.obmerel.android.sisefocus.data.Result getNotice() {
		com.obmerel.android.sisefocus.data.Result model = null;
		try {
			model = getNotice("sisefocus_1", getCookie());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return model;
	}
	
    private String getCookie()
    {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		// "0" marks that no cookie is stored yet, so the first call generates and saves one and
		// every later call reuses it.
		String uvCookie = pref.getString("UV_COOKIE", "0");
		if("0".equals(uvCookie)){
    	
			uvCookie = generateCookie();
			
	    	edit.putString("UV_COOKIE", uvCookie);
	    	
	    	// commit writes synchronously, so the cookie is saved before it is returned.
	    	edit.commit();
		}
    	return uvCookie;
    }
    
    private String generateCookie()
    {
    	// The cookie is the current epoch time in milliseconds followed by ten characters taken
    	// from five random numbers.
    	Date today = new Date();
    	String curTime = Long.toString(today.getTime());
    	String random_str = "";

    	for(int i = 0; i < 5 ; i++)
    	{
    		// The value lies in [1, 1001) and only its first two characters are kept; for example,
    		// 523.78 gives "52" and 7.25 gives "7.".
    		String add_str = String.valueOf((Math.random() * 1000) + 1);
    	
    		random_str = random_str.concat(add_str.substring(0, 2));
    	}

		return curTime + random_str;
    }
    
    /**
     * Sends g as a query parameter along with the cookie, then parses the whole response as one
     * JSON object; a response that is not JSON throws to the caller.
     */
    public com.obmerel.android.sisefocus.data.Result getNotice(String g, String uvCookie) throws Exception{
        HttpParameter[] parameters = null;
        parameters = new HttpParameter[1];
        parameters[0] = new HttpParameter("g", g);
        
    	String resp = HttpHelper.get(NoticeUrl, parameters, uvCookie);
    	
    	JSONObject json = new JSONObject(resp);
    	
    	return new com.obmerel.android.sisefocus.data.Result(json);
    }
    
}
