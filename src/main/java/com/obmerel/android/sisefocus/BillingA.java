/*
 * Offers three paid products, each opening McashA with its own Prmtcode, and shows an event notice
 * only while an event period is running. onCreate loads the layout, calls getMdn on the shared
 * SmartNoticeManager and adds this activity to its static at collection. On each start,
 * setComponant fills the labels and prices from HTML string resources and wires the buttons, then
 * eventPeriodCheck runs EventPeriodCheckTask. The task's doInBackground stores the result of
 * checkEventPeriod in the outer isPeriod field, and its onPostExecute reads that field to show or
 * hide the event layout.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.android.sisefocus.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BillingA extends Activity {
  public static final String TAG = "BillingA";
  
  //이벤트기간 유무
  boolean isPeriod = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
  	requestWindowFeature(Window.FEATURE_NO_TITLE);
  	
  	setContentView(R.layout.billing);
  	Util.allowSyncNetwork();
  	
  	SmartNoticeManager sm = SmartNoticeManagerFactory.getInstance();
	sm.getMdn(getApplication());	// 사용자가 입력한 전화번호 가져오기
	SmartNoticeManager.at.add(this);
  } 

  @Override
  protected void onStart() {
  	super.onStart();
  	// Both steps run on every start, so the event period is checked again each time the screen
  	// returns to view.
  	setComponant();
  	
  	//이벤트기간 확인
  	eventPeriodCheck();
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
	  ((TextView) findViewById(R.id.tv_prmt_menu_01)).setText(Html.fromHtml(getString(R.string.prmt_menu_01)));
	  ((TextView) findViewById(R.id.tv_prmt_menu_02)).setText(Html.fromHtml(getString(R.string.prmt_menu_02)));
	  ((TextView) findViewById(R.id.tv_prmt_menu_03)).setText(Html.fromHtml(getString(R.string.prmt_menu_03)));
	  ((TextView) findViewById(R.id.tv_prmt_price_01)).setText(Html.fromHtml(getString(R.string.prmt_price_01)));
	  ((TextView) findViewById(R.id.tv_prmt_price_02)).setText(Html.fromHtml(getString(R.string.prmt_price_02)));
	  ((TextView) findViewById(R.id.tv_prmt_price_03)).setText(Html.fromHtml(getString(R.string.prmt_price_03)));
	  
	  
	  findViewById(R.id.btn_prmt_01).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent = new Intent(BillingA.this, McashA.class);
			 // The codes "01" to "03" match the three menu and price rows above.
			 intent.putExtra("Prmtcode", "01");
		     startActivity(intent);
		}
	});

	  findViewById(R.id.btn_prmt_02).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent = new Intent(BillingA.this, McashA.class);
			 intent.putExtra("Prmtcode", "02");
		     startActivity(intent);
		}
	});

	  findViewById(R.id.btn_prmt_03).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent = new Intent(BillingA.this, McashA.class);
			 intent.putExtra("Prmtcode", "03");
		     startActivity(intent);
		}
	});
  }
  
  void eventPeriodCheck() {
	  EventPeriodCheckTask eventPeriodCheckTask = new EventPeriodCheckTask();
	  // doInBackground ignores its arguments, so the empty string is only a placeholder.
	  eventPeriodCheckTask.execute("");
  }
  
  // 아래부터는 화면구성을 위한 비동기 테스크
  class EventPeriodCheckTask extends UserTask {
	  
	    SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMdd", java.util.Locale.KOREA); 
        Date currentTime = new Date( );
		String dTime = formatter.format(currentTime);
		
		public Object doInBackground(Object... params) {
			// The result goes into the activity's field rather than being returned, and
			// onPostExecute reads it from there.
			isPeriod = checkEventPeriod();
			return null;
		}

		public void onPostExecute(Object result) {
			// The else branch hides the layout and clears the texts, so event text from an earlier
			// start doesn't linger once the period is over.
			if (isPeriod) {
				((LinearLayout)findViewById(R.id.ll_prmt_info)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_eventext_01)).setText(Html.fromHtml(getString(R.string.eventext_01)));
				((TextView) findViewById(R.id.tv_eventext_02)).setText(Html.fromHtml(getString(R.string.eventext_02)));
				((TextView) findViewById(R.id.tv_eventext_03)).setText(Html.fromHtml(getString(R.string.eventext_03)));
				((TextView) findViewById(R.id.tv_eventext_04)).setText(Html.fromHtml(getString(R.string.eventext_04)));
			} else {
				((LinearLayout)findViewById(R.id.ll_prmt_info)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_eventext_01)).setText("");
				((TextView) findViewById(R.id.tv_eventext_02)).setText("");
				((TextView) findViewById(R.id.tv_eventext_03)).setText("");
				((TextView) findViewById(R.id.tv_eventext_04)).setText("");
			}
			
		}

		public void onPreExecute() {
			
		}
		
		/**
		 * 이벤트기간체크
		 * @return true : 이벤트기간내 / false : 이벤트기간아님
		 */
		boolean checkEventPeriod() {
			boolean isPeriod = false;
			
			try {
				// Without a network connection the period isn't queried at all and counts as not
				// running.
				if (!Util.isNetwork(BillingA.this)) {
					return false;
				}
				
				//현재 일자
				Calendar cal = Calendar.getInstance(java.util.Locale.KOREA);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.KOREA);
			    // A 14-digit stamp with the year first sorts numerically in time order. Values
			    // below 10^15 fit exactly in a double, so the comparisons lose no precision.
			    String toDay = sdf.format(cal.getTime());
			    
			    //이벤트기간
			    SmartNoticeManager sm = SmartNoticeManagerFactory.getInstance();
			    // A null map means no period came back, and that counts as no event.
			    HashMap<String, Double> eventPeriodHM = sm.getEventPeriod(SmartNoticeManager.eventSeq);
			    
			    if (eventPeriodHM == null) return false;
			    
			    Double startDay = 0d;
			    Double endDay = 0d;
			    
			    //이벤트기간 - 맵에서 시작일자와 종료일자 구함
			    startDay = eventPeriodHM.get("start");
			    endDay   = eventPeriodHM.get("end");
			    
			    //현재일자가 시작일자보다 같거나 크면
			    if (Double.parseDouble(toDay) >= startDay) {
			    	//현재일자가 종료일자보다 적거나 같으면
			    	if (Double.parseDouble(toDay) <= endDay) {
			    		isPeriod = true;
			    	}
			    }
			    
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return isPeriod;
			
		}
	}
}
