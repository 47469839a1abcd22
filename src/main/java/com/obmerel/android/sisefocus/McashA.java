package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obmerel.android.sisefocus.util.Util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class McashA extends Activity{
	private static final String TAG = "McashA";
	WebView mWebView;
	ProgressDialog progressDialog;
	
	String Tradeid = "";
	/**
	 * Stays "0" when Prmtcode matches no row of prmtData, and that value then goes into the verify
	 * hash.
	 */
	String Prdtprice = "0";			//상품가격
	String Prmtcode = "00";
	/**
	 * Rows are {promotion code, price}; onCreate scans them linearly for the code passed in the
	 * Intent.
	 */
	String[][] prmtData = new String[][]{
			{"01","3300"}
			,{"02","8800"}
			,{"03","17600"}
	};
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mcash);

        //MDN 체크
        SmartNoticeManagerFactory.getInstance();
    	SmartNoticeManager.getMdn(this.getApplication());
        SmartNoticeManager.at.add(this);
    	
    	//Prmtcode
        Intent it = getIntent();
        Prmtcode = it.getStringExtra("Prmtcode");
        
    	// The loop does not stop at the first match, so with duplicate codes the last matching row
    	// sets the price.
    	for(String[] prmt:prmtData)
    	{
    		if(prmt[0].equals(Prmtcode))
    		{
    			Prdtprice = prmt[1];
    		}
    	}
        
    	if(Util.isNetwork(this))
    	{
	        progressDialog = ProgressDialog.show(McashA.this, "로드중", "잠시만 기다려주세요", true);
	                              
	        SimpleDateFormat dateFormat = new SimpleDateFormat ( "yyyyMMddHHmmss" );
	        Date date = new Date();
	        String currentTime = dateFormat.format ( date );
	        
	        String mdn = "010";
	        
	        if(SmartNoticeManager.mdn.length() >= 8)
	        	mdn = SmartNoticeManager.mdn.substring(SmartNoticeManager.mdn.length()-8, SmartNoticeManager.mdn.length());
	        
	        // Needs SmartNoticeManager.mdn to have at least four characters, or the substring in
	        // generateUniqueKey throws.
	        Tradeid = generateUniqueKey();
	        StringBuffer sb = new StringBuffer();
	        try {
	        	sb.append("https://wap.pay-provider.example/finance/wap/app/mcash/step1_event.jsp");
		        
		        sb.append("?Tradeid="+Tradeid);
		        sb.append("&Prmtcode="+Prmtcode);
		        sb.append("&Userid="+SmartNoticeManager.mdn);
		        
				// The verify value hashes "id:price:code", for example "<Tradeid>:8800:02" for
				// code 02.
				sb.append("&Verify="+getMd5(Tradeid+":"+Prdtprice+":"+Prmtcode));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        Log.i(TAG, "sb.toString()="+sb.toString());
	        
	        mWebView = (WebView)findViewById(R.id.webview);
			mWebView.setHorizontalScrollBarEnabled(false); 
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.loadUrl(sb.toString());
			
			WebViewClient client = new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					 super.onPageFinished(view, url);
					 // Fires for every finished page load, not only the first one.
					 progressDialog.dismiss();
					 
					 //뒤로가기 버튼 클리어(결과 화면으로 넘어가면 뒤로가기 없음)
					if((url.indexOf("https://wap.pay-provider.example/finance/wap/app/mcash/step1_event.jsp") > -1
							|| url.indexOf("https://wap.pay-provider.example/finance/wap/app/mcash/step2.jsp") > -1
							|| url.indexOf("https://wap.pay-provider.example/finance/wap/app/mcash/step3.jsp") > -1
							|| url.indexOf("https://wap.pay-provider.example/finance/wap/app/mcash/errorinfo.jsp") > -1)
							&& mWebView.canGoBack()
					)
					{
						// Only on the payment step or error pages: afterwards Back closes the
						// activity instead of returning to an earlier step.
						mWebView.clearHistory();
					}
				}
				 
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Store links go to whatever app handles the URI, and returning true keeps the
					// WebView from loading them.
					if(url.startsWith("tstore:") || url.startsWith("market:"))
					{
				    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
				    	return true;
					}
					else if(url.startsWith("app://MainA"))
					{
						// The notice only appears when the event is running and the code is one of
						// the three table codes.
						if(checkEventPeriod() && (Prmtcode.equals("01") || Prmtcode.equals("02") || Prmtcode.equals("03")))
						{
							Toast.makeText(McashA.this, "시세포착 1+1 이벤트에 참여 완료!\n연장 내역은 My결제정보에서 확인하세요~", Toast.LENGTH_SHORT).show();
						}

						Intent it = new Intent(McashA.this, MainA.class);
						// CLEAR_TOP reuses a MainA instance already in the task and drops the
						// activities above it.
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

    					// Finishes every activity registered in SmartNoticeManager.at, then this
    					// one.
    					for(int i=0;i<SmartNoticeManager.at.size();i++)
    					{
    						SmartNoticeManager.at.get(i).finish();
    					}
    					finish();
						
	    		    	return true;
					}
					else if(url.startsWith("app://Close"))
					{
						finish();
						return true;
					}
					else if(url.indexOf(getResources().getString(R.string.mobilians_info_url)) > -1)
					{
						Uri uri = Uri.parse(getResources().getString(R.string.mobilians_info_url));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						
						startActivityForResult(intent, 1);
						
						return true;
					}
					else
					{
						// False lets the WebView load every other URL itself.
						return false;
					}
				}
		    };
		    
			mWebView.setWebViewClient(client);
	        
	        mWebView.setWebChromeClient(new MyChromeClient());
    	}
    	else
    	{
    		 Toast.makeText(
					this, "네트워크에 연결할 수 없습니다.\n설정을 확인해 주세요.",
					Toast.LENGTH_SHORT).show();
    		 finish();
    	}
    }
    
    /**
     * Returns true only with a network connection, a non-null period map, and the current time
     * inside start..end. For example, 20240105120000 lies between a start of 20240101000000 and an
     * end of 20240131235959. Any exception, including a failed cast of the map values to Double,
     * yields false.
     */
    boolean checkEventPeriod()
    {
    	boolean result = false;
    	
    	try{
    		
    		if(Util.isNetwork(this))
    		{
	    		Calendar now = Calendar.getInstance(Locale.KOREA);
	    		SimpleDateFormat nDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
	    		String snow = nDateFormat.format(now.getTime());
	    		
	    		SmartNoticeManager sManager = SmartNoticeManagerFactory.getInstance();
	    		//해당 이벤트의 기간을 가져옴
	    		HashMap map = sManager.getEventPeriod(SmartNoticeManager.eventSeq);
	    		
	    		//기간 데이터가 없으면 이벤트 기간이 아닌 것으로 처리
	    		if(map == null) return result;
	    		
	    		//기준 시간과 비교하여 기간내에 있는지 체크한다.
	    		if( Double.parseDouble(snow) >= (Double)map.get("start") && Double.parseDouble(snow) <= (Double)map.get("end"))
				{
					result = true;
				}
    		}
    		
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    @Override
    protected void onDestroy() {
    	// mWebView stays null on the no-network path, because onCreate finishes before assigning
    	// it.
    	if (mWebView != null) {
    		mWebView.clearCache(true);
    		mWebView.destroy();
    	}
    	super.onDestroy();
    }

	@Override
	public void onBackPressed() {
		// Steps back through WebView history first; when history is empty or was cleared, it
		// closes the activity.
		if( mWebView.canGoBack() ) 
		{
			mWebView.goBack();
        }
		else
		{
        	this.finish();
        }
	}

	@Override
 	protected void onPause() {
 		super.onPause();
 	}

	@Override
 	protected void onRestart() {
 		super.onRestart();
 	}

 	@Override
 	protected void onStart() {
 		super.onStart();
 	}

 	@Override
 	protected void onResume() {
 		super.onResume();
 	}

	/**
	 * Shows a page's JavaScript alert as a native dialog with the page's message.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(McashA.this); 
			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() { 
			        @Override 
			public void onClick(DialogInterface dialog, int which) {
			// Confirming releases the page's script, which waits until the JsResult is confirmed.
			result.confirm();
			}
			});
			alert.setTitle("안내");
			alert.setMessage(message);
			alert.show();
			
			// True tells the WebView the alert is handled here, so it does not show its own
			// dialog.
			return true;
		}
 	}
	
	/**
	 * Builds the key from the millisecond time, two random 2-char fragments, the last 4 characters
	 * of mdn, and three more fragments.
	 */
	private String generateUniqueKey()
	{
		Date curDate = new Date();
        
        String key = curDate.getTime()+""; 
		
		// The value lies in [10, 1010) and Double.toString prints it in plain decimal with at
		// least four characters, so substring(0,2) cannot fail. Both 523.7 and 1004.2 give two
		// digits, "52" and "10".
		String temp = (Math.random() * 1000) + 10 + "" ;
		String temp2 = (Math.random() * 1000) + 10 + "" ;
		String temp3 = (Math.random() * 1000) + 10 +"";
		String temp4 = (Math.random() * 1000) + 10 +"";
		String temp5 = (Math.random() * 1000) + 10 +"";
		
		String key1 = temp.substring(0,2);
		String key2 = temp2.substring(0,2);
		String key3 = temp3.substring(0,2);
		String key4 = temp4.substring(0,2);
		String key5 = temp5.substring(0,2);
		
		String mdn = SmartNoticeManager.mdn.substring(SmartNoticeManager.mdn.length()-4,SmartNoticeManager.mdn.length());
		
		String sKey = key+key1+key2+mdn+key3+key4+key5;
		
		return sKey;
	}
	
	/**
	 * MD5 함수문
	 * 
	 * @param text 해시할 문자열
	 * @return 32자리 16진수 MD5 문자열
	 */
	public static String getMd5(String text) {
		try {
			// getBytes() uses the platform default charset.
			byte[] buffer = text.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer);

			byte[] digest = md.digest();
			// Signum 1 makes the digest a non-negative number, so toString(16) has no minus sign
			// but drops leading zeros. The loop then pads the result back to 32 hex characters.
			BigInteger bi = new BigInteger(1, digest);
			String s = bi.toString(16);
			while (s.length() < 32) {
				s = "0" + s;
			}

			return s;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Reached only when the MD5 algorithm is unavailable; the caller then appends "null" to
		// the URL.
		return null;
	}
}
