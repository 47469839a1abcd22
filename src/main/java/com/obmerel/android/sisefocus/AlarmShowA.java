/*
 * Shows a push or alarm message as a popup over the lock screen, with a title, an HTML comment and
 * an action button. onCreate reads the intent extras into fields and finds the views, and onStart
 * calls setComponant to fill them. setComponant splits c2dmMsg on "|" and lets the field count
 * choose the button's label and target: 10 fields open stock detail, 4 fields name a screen by
 * type code, and any other count opens billing. Without c2dmMsg, a non-empty stockCode opens stock
 * detail and otherwise the intro screen opens. The fields go into and come back from the saved
 * instance state under the same keys as the extras.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obmerel.android.sisefocus.util.Util;

public class AlarmShowA extends Activity {
  public static final String TAG = "AlarmShowA"; 
      
  //액티비티에 전달받은 파라메터
  String title;
  String comment;
  /**
   * These three stock fields start as intent extras, but the 10-field push branch overwrites them
   * from the message, and the click handlers and onSaveInstanceState read them at the time they
   * run.
   */
  String stockCode;
  String stockAbbrCode;
  String stockName;
  /**
   * The push payload is pipe-separated, and its field count alone picks the button behaviour in
   * setComponant.
   */
  String c2dmMsg;
  
  //화면 컴퍼넌트 객체
  TextView tvTitle = null;
  TextView tvComment = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
	// requestWindowFeature has to run before setContentView, or the framework throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
  	
  	setContentView(R.layout.alarm_show);
  	Util.allowSyncNetwork();
    
	//잠금오버레이뷰
	getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
  	
  	// The mask equals the flag, so only the blur bit is set and the lock-screen flags added above
  	// are kept.
  	getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
  	WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
  	
    //공지사항제목
    title = getIntent().getStringExtra("title");
    //공지사항내용
    comment = getIntent().getStringExtra("comment");
    //종목코드
    stockCode = getIntent().getStringExtra("stockCode");
    //종목코드
    stockAbbrCode = getIntent().getStringExtra("stockAbbrCode");
    //종목명
    stockName = getIntent().getStringExtra("stockName");
    
    //c2dm 푸시메시지
    c2dmMsg = getIntent().getStringExtra("c2dmMsg");
    
    // The views are looked up once here, and setComponant relies on them being non-null when
    // onStart calls it.
    tvTitle = (TextView) findViewById(R.id.tv_title);
    tvComment = (TextView) findViewById(R.id.tv_comment);
  }

  @Override
  protected void onStart() {
	  super.onStart();
	  // This runs on every start, so the texts are set again and the button listeners are replaced
	  // each time the popup becomes visible.
	  setComponant();
  }
  
  @Override
  protected void onResume() {
	  super.onResume();
  }
  
  @Override
  protected void onPause() {
	  super.onPause();
  }
  
  void setComponant() {
	  tvTitle.setText(title);
	  // Html.fromHtml collapses plain newlines, so each one becomes <br> first. The comment extra
	  // has to be present, because replaceAll is called on it directly.
	  tvComment.setText(Html.fromHtml(comment.replaceAll("\n", "<br>")));
	  
	  if (c2dmMsg != null && !"".equals(c2dmMsg)) {
		  // split takes a regex, so the pipe is escaped, and it drops trailing empty fields. For
		  // example, "a|b|c|d" gives 4 fields and takes the type-code branch, while "a|b|c|" gives
		  // 3 and falls to the billing branch.
		  String arrMsg[] = c2dmMsg.split("\\|");
		  
		  if (arrMsg != null) {
			  if (arrMsg.length == 10) {
				  // In the 10-field layout, index 8 is the stock code, 1 the abbreviated code and
				  // 2 the name.
				  stockCode = arrMsg[8];
				  
				//종목이 문자알림 - 현재가 보기
					stockAbbrCode = arrMsg[1];
					stockName = arrMsg[2];
					
					((Button) findViewById(R.id.btn_go)).setText("현재가보기");
			      	// The handler reads the fields when clicked, not when the listener is created.
			      	findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(AlarmShowA.this, StockDetailA.class);
							intent.putExtra("stockCode", stockCode);
							intent.putExtra("stockAbbrCode", stockAbbrCode);
							intent.putExtra("stockName", stockName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							startActivity(intent);
							finish();
						}
					});
			  } else if (arrMsg.length == 4) {
				  
				//푸쉬발송시 넘어온 문자열을 분해.
					 String msgStr = arrMsg[0];
					 String extendBttnText = arrMsg[2];				 
					 // Field 2 is the button label and field 3 the screen type. final lets the
					 // anonymous listener capture the type.
					 final String extendActivityType= arrMsg[3];
					
					((Button) findViewById(R.id.btn_go)).setText(extendBttnText);
			      	findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A type other than "1" to "4" leaves intent null; the popup then
							// only closes.
							Intent intent = null;
							
							// Type "1" opens intro, "2" main, "3" billing and "4" settings.
							if ("1".equals(extendActivityType)) {
								intent = new Intent(AlarmShowA.this, IntroA.class);
							} else if ("2".equals(extendActivityType))  {
								intent = new Intent(AlarmShowA.this, MainA.class);
							} else if ("3".equals(extendActivityType)) {
								intent = new Intent(AlarmShowA.this, MyBillingA.class);
							} else if ("4".equals(extendActivityType)) {
								intent = new Intent(AlarmShowA.this, SettingA.class);
							}
							
							if (intent != null) {
								// With NEW_TASK and CLEAR_TOP, a target already in the task is
								// brought forward and the activities above it are removed.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								startActivity(intent);
							}
							finish();
						}
					});
					  
			  } else {
				  ((Button) findViewById(R.id.btn_go)).setText("연장하기");
			      	// Any other field count reaches this branch, e.g. a payload with no pipe gives
			      	// 1 field.
			      	findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(AlarmShowA.this, MyBillingA.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							startActivity(intent);
							finish();
						}
					});
			  }
		  }
		  
	  } else {
		  // With no push payload, the extras alone decide: a non-empty stock code means a stock
		  // alert.
		  if (stockCode != null && !"".equals(stockCode)) {
			//종목이 문자알림 - 현재가 보기
				((Button) findViewById(R.id.btn_go)).setText("현재가보기");
		      	findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AlarmShowA.this, StockDetailA.class);
						intent.putExtra("stockCode", stockCode);
						intent.putExtra("stockAbbrCode", stockAbbrCode);
						intent.putExtra("stockName", stockName);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
						finish();
					}
				});
			} else {
				//문자알림
				((Button) findViewById(R.id.btn_go)).setText("연장하기");
		      	findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// This is a plain text alert with no stock, so the button leads to the
						// intro screen.
						Intent intent = new Intent(AlarmShowA.this, IntroA.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
						finish();
					}
				});
			} 
	  }
	  
	  
      // Close only ends the popup and starts nothing.
      findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
  }
  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // The keys match the intent extra names, so saved and launched values use one naming.
	    outState.putString("title", title);
	    outState.putString("comment", comment);
	    outState.putString("stockCode", stockCode);
	    outState.putString("stockAbbrCode", stockAbbrCode);
	    outState.putString("stockName", stockName);
	    outState.putString("c2dmMsg", c2dmMsg);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// onRestoreInstanceState runs after onStart, so restored values reach the views only on
		// the next setComponant call.
		super.onRestoreInstanceState(savedInstanceState);
		title = savedInstanceState.getString("title");
		comment = savedInstanceState.getString("comment");
		stockCode = savedInstanceState.getString("stockCode");
		stockAbbrCode = savedInstanceState.getString("stockAbbrCode");
		stockName = savedInstanceState.getString("stockName");
		c2dmMsg = savedInstanceState.getString("c2dmMsg");
	}
}
