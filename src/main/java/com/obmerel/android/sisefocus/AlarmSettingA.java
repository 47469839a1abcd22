/*
 * Shows a dialog-styled screen for editing one stock's price alarm. On each resume it queries the
 * user's alarm list, picks the entry for the code passed in the intent (or the first entry when no
 * code came), fetches that stock's current quote as XML, and fills the title, three quote lines
 * and three input fields. The up-price, down-price and change-rate fields are prefilled from the
 * stored alarm, or from defaults derived from the closing price when nothing is stored and the
 * alarm is off. Pressing Done in any field or pressing the save button runs the same checks and
 * then adds or deletes the alarm through the notice manager before closing. State passes through
 * fields that popupCheck sets and that init and the listeners read, so popupCheck must run before
 * init.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.Result;
import com.obmerel.android.sisefocus.data.TradeRec;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the fetched alarm list, the chosen entry and its stored limits; the save handlers compare
 * their input against those limits.
 */
public class AlarmSettingA extends Activity {
	Hashtable ht = new Hashtable();
	
	/**
	 * Counts fetched alarms whose service type is "1" or "3". popupCheck recounts it from zero;
	 * the save handlers refuse to save once it reaches 8, and popupCheck closes the screen at 7
	 * for a request that has no flag.
	 */
	int alarmCount = 0; 
	
	/**
	 * Alarm list from the last query, or null when the query returned null; alarminfos1 is
	 * assigned the same list reference.
	 */
	List alarminfos = null;
	List alarminfos1 = null;
	
	/**
	 * Entry the screen edits; init sets it and all four save handlers read its code.
	 */
	AlarmInfo selectedAlarmInfo = null;
	
	/**
	 * Intent extras read in onCreate. m_Code is matched against full codes in stockData, and a
	 * null or empty m_Flag marks a new request, which popupCheck refuses when seven alarms are
	 * already on.
	 */
	String m_Code = ""; 
	String m_StockName = "";
	String m_Flag = "";
	
	/**
	 * Maps each fetched alarm's full code to its AlarmInfo; a later entry with the same full code
	 * replaces the earlier one. Nothing removes entries, so codes from an earlier resume stay in
	 * the map.
	 */
	Hashtable stockData = new Hashtable();
	
	/**
	 * Stored limits of the selected alarm, copied in init and compared with equals against the
	 * normalized input; a stored "" never matches, because normalization turns empty input into
	 * "0".
	 */
	String upLimitPriceSettingDbValue = ""; 
	String downLimitPriceSettingDbValue = ""; 
	String changePriceSettingDbValue = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // requestWindowFeature has to be called before any content view is set, and here the
	    // content view is set only in onResume.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
	    // The alarm query and the quote fetch run on the UI thread inside onResume, so this call
	    // comes first and is in effect before them.
	    Util.allowSyncNetwork();
	    
	    Intent intent = getIntent();
	    
	    // Any of these extras may be null when the caller did not put them; init and popupCheck
	    // check for both null and empty.
	    m_Code = intent.getStringExtra("stockCode");
	    m_StockName = intent.getStringExtra("stockName");
	    m_Flag = intent.getStringExtra("flag");
	    
	  
	}
	@Override
    protected void onResume() {
		super.onResume();
		
		// popupCheck runs first because init reads the list, stockData and alarmCount that it
		// fills; the layout is set again on every resume, so the views and listeners are rebuilt
		// each time.
		this.popupCheck();
	    
	    // A ColorDrawable of 0 is fully transparent, so the activity behind shows around the
	    // dialog layout.
	    getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    setContentView(R.layout.alarm_setting_dialog);
	    this.init();
	}
	
	/**
	 * Fetches the alarm list for the device number with "0" as the second argument, indexes it by
	 * full code and counts active alarms. An exception is only printed and leaves the fields as
	 * they stood when it was thrown.
	 */
	void popupCheck(){
		try {
			
			// A null result skips the indexing and counting below and leaves alarmCount at its
			// previous value.
			alarminfos = SmartNoticeManagerFactory.getInstance().queryAlarmStock(SmartNoticeManager.getMdn(getApplication()),"0");
		
			alarminfos1 = alarminfos;
			
			if (alarminfos != null) {
				int size = alarminfos.size();
				// Reset so each resume counts from zero instead of adding to the previous count.
				alarmCount = 0;
				if (size > 0) {
					for (int i = 0; i < size; i++) {

						AlarmInfo alarmInfo = (AlarmInfo) alarminfos.get(i);
						
						//FULLCODE와 ALARMINFO 정보를 stockData에 담는다.
						this.stockData.put(alarmInfo.getFull_code(), alarmInfo);

						String alarmService_type = alarmInfo.getService_type();
						
						// Only service types "1" and "3" count toward the limit; for example, a
						// list with types 1, 2 and 3 gives alarmCount 2.
						if ("1".equals(alarmService_type) || "3".equals(alarmService_type) ) {
							alarmCount++;
						}
					}
					// With seven or more active alarms, a request without a flag shows the limit
					// toast and closes. A flag of "update", or any other value, carries on. finish
					// only schedules the close, so onResume still sets the layout and runs init.
					if (alarmCount >= 7) {
						if (m_Flag == null || "".equals(m_Flag)) {
							Toast.makeText(this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
							AlarmSettingA.this.finish();
						}else if(m_Flag.equals("update")){
							
						}
					}
				}
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the alarm to edit, fetches its quote, fills the views and attaches the save handlers.
	 * It must run after setContentView because it looks up the views by id.
	 */
	void init(){
		TradeRec tRec = null;
    	
    	// Without a code the first fetched alarm is edited; with one, it is looked up by full code
    	// in stockData, and a code that is not in the map gives null.
    	if(m_Code == null || "".equals(m_Code)){

    		if(this.alarminfos1 != null && this.alarminfos1.size() > 0){
    			this.selectedAlarmInfo = (AlarmInfo) alarminfos1.get(0);	
    		}
    		
    	}else{
    		this.selectedAlarmInfo = (AlarmInfo) this.stockData.get(m_Code);
    	}
    	// No alarm entry to edit, also when the alarm query failed: the screen closes.
    	if(this.selectedAlarmInfo == null){
    		finish();
    		return;
    	}
    	// getSiseData returns null unless a tradeRecord end tag was parsed, which includes the
    	// case where the fetch or the parse inside it throws; with null, the quote values below
    	// stay at zero.
    	tRec = this.getSiseData(this.selectedAlarmInfo.getFull_code());
    	
		Button cacelBtn = null;
		
		EditText alarm_setting_edit1 = null;
		EditText alarm_setting_edit2 = null;
		EditText alarm_setting_edit3 = null;
		
		CheckBox checkBox = null;
		
		TextView alarm_setting_title = null;
		TextView alarm_setting_sise1 = null;
		TextView alarm_setting_sise2 = null;
		TextView alarm_setting_sise3 = null;
		
		// These views come from the layout that onResume set; the listeners below look them up
		// again by the same ids instead of capturing these locals.
		cacelBtn = (Button) findViewById(R.id.button_cancel);
		
		
		
		alarm_setting_title = (TextView) findViewById(R.id.alarm_setting_title);
		
		checkBox = (CheckBox) findViewById(R.id.alarm_setting_checkbox);
		
		alarm_setting_sise1 = (TextView) findViewById(R.id.alarm_setting_sise1);
		alarm_setting_sise2 = (TextView) findViewById(R.id.alarm_setting_sise2);
		alarm_setting_sise3 = (TextView) findViewById(R.id.alarm_setting_sise3);
		
		alarm_setting_edit1 = (EditText) findViewById(R.id.alarm_setting_upprice); 
		alarm_setting_edit2 = (EditText) findViewById(R.id.alarm_setting_downprice);
		alarm_setting_edit3 = (EditText) findViewById(R.id.alarm_setting_changeprice);
		
		alarm_setting_title.setText(this.selectedAlarmInfo.getName()+" 알림 받기");
		
		boolean alarmOn = false;
		
		String alarmService_type = this.selectedAlarmInfo.getService_type();
		
		// Types "1" and "3" mean the alarm is on, the same test popupCheck counts with; alarmOn
		// decides whether the defaults below apply.
		if ("1".equals(alarmService_type) || "3".equals(alarmService_type) ) {
			checkBox.setChecked(true); 
			alarmOn = true;
		}else{
			checkBox.setChecked(false);
			
		}
		// The box ends up checked in every case, so the handlers take the add path unless the user
		// unchecks it; alarmOn still records the stored state.
		checkBox.setChecked(true);
		
		// Made final so the anonymous listeners can read the state the alarm had when the screen
		// opened.
		final boolean originAlarmSettingValue = alarmOn;
		
		String upPrice = this.selectedAlarmInfo.getPrice1();
		String downPrice = this.selectedAlarmInfo.getPrice2();	
		String changePrice = this.selectedAlarmInfo.getRate();
		
		// Kept as fields so the handlers can refuse a save that changes nothing.
		this.upLimitPriceSettingDbValue = this.selectedAlarmInfo.getPrice1();
		this.downLimitPriceSettingDbValue = this.selectedAlarmInfo.getPrice2();
		this.changePriceSettingDbValue = this.selectedAlarmInfo.getRate();
		
		// These stay 0 when no quote came back, so the defaults computed from cPrice become 0 and
		// the quote lines stay empty through switch case 0.
		int updown = 0;
		int cPrice = 0;
		int diffPrice = 0; 	
		double diffRate = 0;
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		
		int upperLimit = 0;
		int lowtLimit = 0;
		
		
		if(tRec == null){
			
		}else{
			// The quote fields are parsed as ints; a missing or non-numeric value throws
			// NumberFormatException here, out of init.
			updown =  Integer.parseInt(tRec.updown);	
			cPrice = Integer.parseInt(tRec.closePrice);
			// diffPrice is the change from yesterday's close without its sign; the arrow in the
			// quote line shows the direction.
			diffPrice = Math.abs(cPrice - Integer.parseInt(tRec.ydayClosePrice));
			// diffRate is the signed percent change, rounded to two decimals by scaling by 100,
			// rounding and dividing back: a close of 10123 against 10000 gives 1.23 and 123.0
			// before the divide, and 9500 against 10000 gives -5.0.
			diffRate = ((double)(cPrice - Integer.parseInt(tRec.ydayClosePrice))/ (double)Integer.parseInt(tRec.ydayClosePrice)) * 100;
			diffRate = diffRate * 100;
			diffRate = Math.round(diffRate);
			diffRate = diffRate / 100;
		}
		
		// With no up price stored and the alarm off, the default is 110% of the close, truncated
		// down to a multiple of 10: a close of 12345 gives 12345*1.1/10 = 1357.95, cast to 1357,
		// times 10 = 13570.
		if(  ("".equals(upPrice) || "0".equals(upPrice)) && !originAlarmSettingValue){
			upperLimit = (int) (cPrice*1.1/10);
			upperLimit *=  10;
			alarm_setting_edit1.setText(new Integer(upperLimit).toString());
		}else{
			alarm_setting_edit1.setText(upPrice);
		}
		
		// Likewise 90% of the close, truncated to a multiple of 10: a close of 12345 gives
		// 1111.05, cast to 1111, so 11110.
		if( ("".equals(downPrice) || "0".equals(downPrice)) && !originAlarmSettingValue){
			lowtLimit = (int) (cPrice*0.9/10);
			lowtLimit *= 10;
			alarm_setting_edit2.setText(new Integer(lowtLimit).toString());
		}else{
			alarm_setting_edit2.setText(downPrice);
		}
		
		// The rate field defaults to 3, which is inside the 2 to 30 range the handlers accept.
		if( ("".equals(changePrice) || "0".equals(changePrice)) && !originAlarmSettingValue){
			
			alarm_setting_edit3.setText(new Integer(3).toString());
		}else{
			alarm_setting_edit3.setText(changePrice);
		}
		
			// updown selects the colouring: 1 and 2 render red with an up arrow, 3 and 4 blue with
			// a down arrow, 5 gray with no arrow, and 0 or any other value leaves all three lines
			// empty.
			switch(updown){
				case 0:
					break;
				case 1:
					// getColor returns the colour as an int, which goes into the font tag's color
					// attribute as its decimal string.
					sb1.append("<font color='"+getResources().getColor(R.color.Red)+"'>");
					sb1.append(StringUtil.makeCommaInteger(cPrice));
					sb1.append("</font>");
					sb2.append("<font color='"+getResources().getColor(R.color.Red)+"'>");
					sb2.append("▲"+StringUtil.makeCommaInteger(diffPrice));
					sb2.append("</font>");
					sb3.append("<font color='"+getResources().getColor(R.color.Red)+"'>");
					// diffRate keeps its sign, unlike diffPrice, and the percent sign is appended
					// after formatting.
					sb3.append(StringUtil.makeCommaDoubleForGap(diffRate)+"%");
					sb3.append("</font>");
					break;
				case 2:
					sb1.append("<font color='"+getResources().getColor(R.color.Red)+"'>");
					sb1.append(StringUtil.makeCommaInteger(cPrice));
					sb1.append("</font>");
					sb2.append("<font color='"+getResources().getColor(R.color.Red)+"'>");
					sb2.append("▲"+StringUtil.makeCommaInteger(diffPrice));
					sb2.append("</font>");
					sb3.append("<font color='"+getResources().getColor(R.color.Red)+"'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(diffRate)+"%");
					sb3.append("</font>");
					break;
				case 3:
					sb1.append("<font color='"+getResources().getColor(R.color.Blue)+"'>");
					sb1.append(StringUtil.makeCommaInteger(cPrice));
					sb1.append("</font>");
					sb2.append("<font color='"+getResources().getColor(R.color.Blue)+"'>");
					sb2.append("▼"+StringUtil.makeCommaInteger(diffPrice));
					sb3.append("</font>");
					sb3.append("<font color='"+getResources().getColor(R.color.Blue)+"'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(diffRate)+"%");
					sb3.append("</font>");
					break;
				case 4:
					sb1.append("<font color='"+getResources().getColor(R.color.Blue)+"'>");
					sb1.append(StringUtil.makeCommaInteger(cPrice));
					sb1.append("</font>");
					sb2.append("<font color='"+getResources().getColor(R.color.Blue)+"'>");
					sb2.append("▼"+StringUtil.makeCommaInteger(diffPrice));
					sb3.append("</font>");
					sb3.append("<font color='"+getResources().getColor(R.color.Blue)+"'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(diffRate)+"%");
					sb3.append("</font>");
					break;
				case 5:
					sb1.append("<font color='"+getResources().getColor(R.color.Gray)+"'>");
					sb1.append(StringUtil.makeCommaInteger(cPrice));
					sb1.append("</font>");
					sb2.append("<font color='"+getResources().getColor(R.color.Gray)+"'>");
					sb2.append(StringUtil.makeCommaInteger(diffPrice));
					sb2.append("</font>");
					sb3.append("<font color='"+getResources().getColor(R.color.Gray)+"'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(diffRate)+"%");
					sb3.append("</font>");
					break; 
			}
			
			// Html.fromHtml turns the font tags into styled text; an empty buffer gives an empty
			// line.
			alarm_setting_sise1.setText(Html.fromHtml(sb1.toString()));
			alarm_setting_sise2.setText(Html.fromHtml(sb2.toString()));
			alarm_setting_sise3.setText(Html.fromHtml(sb3.toString()));
			
		// Each field gets a Done action. Pressing Done in any of the three validates and saves all
		// three values, as the save button does, and returns true so the editor treats the action
		// as handled.
		alarm_setting_edit1.setImeOptions(EditorInfo.IME_ACTION_DONE); 
		
		alarm_setting_edit1.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				
				// Other editor actions return false so their default handling still applies.
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					return result;
				}
				
				// Views are found again by id, so the handler reads what is on screen when Done is
				// pressed.
				CheckBox checkBox = (CheckBox) findViewById(R.id.alarm_setting_checkbox);
				EditText edit1 = (EditText) findViewById(R.id.alarm_setting_upprice); 
				EditText edit2 = (EditText) findViewById(R.id.alarm_setting_downprice);
				EditText edit3 = (EditText) findViewById(R.id.alarm_setting_changeprice);
				
				
				String upLimitPrice = edit1.getText().toString();
				String downLimitPrice = edit2.getText().toString();
				String changePrice = edit3.getText().toString();
				int changePriceTemp = -1;
				
				// Refuses a save when the alarm was off at open and the box is unchecked, because
				// there is nothing to add or delete; the screen stays open.
				if (!originAlarmSettingValue && !checkBox.isChecked()) {
					Toast.makeText(AlarmSettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
					return true;
				}
				
				// Checked means add or update; unchecked, which can only get here when the alarm
				// was on at open, means delete.
				if (checkBox.isChecked()) {
					
					//값검증
					if (upLimitPrice == null || "".equals(upLimitPrice) || "0".equals(upLimitPrice)) {
						upLimitPrice = "0";
					}
					
					if (downLimitPrice == null || "".equals(downLimitPrice) || "0".equals(downLimitPrice)) {
						downLimitPrice = "0";
					}
					
					if (changePrice == null || "".equals(changePrice) || "0".equals(changePrice)) {
						changePrice = "0";
					}
					
					// At least one of the three must be nonzero after normalization; an empty
					// field counts as 0.
					if ("0".equals(upLimitPrice) && "0".equals(downLimitPrice) && "0".equals(changePrice)) {
						Toast.makeText(AlarmSettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					// A non-integer such as "2.5" makes parseInt throw NumberFormatException out
					// of the handler.
					changePriceTemp = Integer.parseInt(changePrice);
					
					// 0 means no rate alarm and passes; otherwise only 2 through 30 inclusive are
					// accepted, so 1 and 31 are refused and 2 and 30 pass.
					if ((changePriceTemp < 2 || changePriceTemp > 30) && changePriceTemp != 0) {
						Toast.makeText(AlarmSettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					// Compared against the count popupCheck made; nothing changes it while the
					// screen is open.
					if (alarmCount >= 8) {
						Toast.makeText(AlarmSettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
						return true;
					}
					
				
					// Refuses a save whose normalized values all equal the stored ones: stored
					// "100","0","0" and input "100","","0" match once "" becomes "0".
					if(upLimitPriceSettingDbValue.equals(upLimitPrice) && downLimitPriceSettingDbValue.equals(downLimitPrice) && changePriceSettingDbValue.equals(changePrice)){
						Toast.makeText(AlarmSettingA.this, "기존 입력값과 동일 합니다.내용 변경후 저장해 주세요", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					Result rs = null;
					
					try {
						// Sends the device number, the selected entry's code (not its full code),
						// then rate, up price and down price in that order, with "1" last; an
						// exception is printed and leaves rs null.
						rs = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode(), changePrice, upLimitPrice, downLimitPrice, "1");
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// A null rs, as after an exception, shows no toast, and the screen still
					// closes below.
					if (rs != null) {
						if ("SUCCESS".equals(rs.getResult())) {
							Toast.makeText(AlarmSettingA.this, "알림설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(AlarmSettingA.this, "알림설정이 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					try {
						// Deletion has no result check; a failure is only printed.
						SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Closes on every path that got past validation, whatever the server answered.
				finish();
				
				return true;
			}
			
		});
		
		// The down-price field uses the same Done handling, so Done here also saves the up price
		// and the rate along with this field.
		alarm_setting_edit2.setImeOptions(EditorInfo.IME_ACTION_DONE); 
		
		alarm_setting_edit2.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				
				// Only Done is handled; other actions fall through to the default handling.
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					return result;
				}
				
				CheckBox checkBox = (CheckBox) findViewById(R.id.alarm_setting_checkbox);
				EditText edit1 = (EditText) findViewById(R.id.alarm_setting_upprice); 
				EditText edit2 = (EditText) findViewById(R.id.alarm_setting_downprice);
				EditText edit3 = (EditText) findViewById(R.id.alarm_setting_changeprice);
				
				
				String upLimitPrice = edit1.getText().toString();
				String downLimitPrice = edit2.getText().toString();
				String changePrice = edit3.getText().toString();
				int changePriceTemp = -1;
				
				// Same rule as the up-price handler: unchecked with the alarm off at open keeps
				// the screen open.
				if (!originAlarmSettingValue && !checkBox.isChecked()) {
					Toast.makeText(AlarmSettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
					return true;
				}
				
				if (checkBox.isChecked()) {
					
					//값검증
					if (upLimitPrice == null || "".equals(upLimitPrice) || "0".equals(upLimitPrice)) {
						upLimitPrice = "0";
					}
					
					if (downLimitPrice == null || "".equals(downLimitPrice) || "0".equals(downLimitPrice)) {
						downLimitPrice = "0";
					}
					
					if (changePrice == null || "".equals(changePrice) || "0".equals(changePrice)) {
						changePrice = "0";
					}
					
					if ("0".equals(upLimitPrice) && "0".equals(downLimitPrice) && "0".equals(changePrice)) {
						Toast.makeText(AlarmSettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					// Runs on the normalized rate text, so an emptied rate field parses as 0 and
					// passes the range check.
					changePriceTemp = Integer.parseInt(changePrice);
					
					if ((changePriceTemp < 2 || changePriceTemp > 30) && changePriceTemp != 0) {
						Toast.makeText(AlarmSettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					// Same limit check as the other handlers, against the count made on resume.
					if (alarmCount >= 8) {
						Toast.makeText(AlarmSettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
						return true;
					}
					
				
					if(upLimitPriceSettingDbValue.equals(upLimitPrice) && downLimitPriceSettingDbValue.equals(downLimitPrice) && changePriceSettingDbValue.equals(changePrice)){
						Toast.makeText(AlarmSettingA.this, "기존 입력값과 동일 합니다.내용 변경후 저장해 주세요", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					Result rs = null;
					
					try {
						// Same add request, argument order and "1" flag as in the up-price
						// handler.
						rs = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode(), changePrice, upLimitPrice, downLimitPrice, "1");
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					if (rs != null) {
						if ("SUCCESS".equals(rs.getResult())) {
							Toast.makeText(AlarmSettingA.this, "알림설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(AlarmSettingA.this, "알림설정이 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					try {
						SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Closes whether the add or delete succeeded or not.
				finish();
				
				return true;
			}
			
		});
		
		// The rate field's Done runs the same sequence; the rate checked against 2 to 30 is
		// whatever this field holds when Done is pressed.
		alarm_setting_edit3.setImeOptions(EditorInfo.IME_ACTION_DONE); 
		
		alarm_setting_edit3.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					return result;
				}
				
				CheckBox checkBox = (CheckBox) findViewById(R.id.alarm_setting_checkbox);
				EditText edit1 = (EditText) findViewById(R.id.alarm_setting_upprice); 
				EditText edit2 = (EditText) findViewById(R.id.alarm_setting_downprice);
				EditText edit3 = (EditText) findViewById(R.id.alarm_setting_changeprice);
				
				
				String upLimitPrice = edit1.getText().toString();
				String downLimitPrice = edit2.getText().toString();
				String changePrice = edit3.getText().toString();
				int changePriceTemp = -1;
				
				// Returns true without closing, so the user can check the box and press Done
				// again.
				if (!originAlarmSettingValue && !checkBox.isChecked()) {
					Toast.makeText(AlarmSettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
					return true;
				}
				
				if (checkBox.isChecked()) {
					
					//값검증
					if (upLimitPrice == null || "".equals(upLimitPrice) || "0".equals(upLimitPrice)) {
						upLimitPrice = "0";
					}
					
					if (downLimitPrice == null || "".equals(downLimitPrice) || "0".equals(downLimitPrice)) {
						downLimitPrice = "0";
					}
					
					if (changePrice == null || "".equals(changePrice) || "0".equals(changePrice)) {
						changePrice = "0";
					}
					
					if ("0".equals(upLimitPrice) && "0".equals(downLimitPrice) && "0".equals(changePrice)) {
						Toast.makeText(AlarmSettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					changePriceTemp = Integer.parseInt(changePrice);
					
					if ((changePriceTemp < 2 || changePriceTemp > 30) && changePriceTemp != 0) {
						Toast.makeText(AlarmSettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					// Refused at 8 or more counted alarms, whichever field triggered the save.
					if (alarmCount >= 8) {
						Toast.makeText(AlarmSettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
						return true;
					}
					
				
					if(upLimitPriceSettingDbValue.equals(upLimitPrice) && downLimitPriceSettingDbValue.equals(downLimitPrice) && changePriceSettingDbValue.equals(changePrice)){
						Toast.makeText(AlarmSettingA.this, "기존 입력값과 동일 합니다.내용 변경후 저장해 주세요", Toast.LENGTH_SHORT).show();
						return true;
					}
					
					Result rs = null;
					
					try {
						// Same request as the other handlers; this handler prints no values.
						rs = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode(), changePrice, upLimitPrice, downLimitPrice, "1");
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					if (rs != null) {
						if ("SUCCESS".equals(rs.getResult())) {
							Toast.makeText(AlarmSettingA.this, "알림설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(AlarmSettingA.this, "알림설정이 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					try {
						SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached after an add with any outcome, or after a delete attempt.
				finish();
				
				return true;
			}
			
		});
		
		// Cancel closes without sending anything.
		cacelBtn.setOnClickListener(new OnClickListener() {
	        public void onClick(View v){
	        	 AlarmSettingA.this.finish();
	        }
		});
		
		// The save button runs the same checks as the Done handlers, returning early after a toast
		// where those return true, and it also prints the request values and the outcome to
		// standard output.
		Button button_save = (Button)findViewById(R.id.button_save);	
		button_save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				CheckBox checkBox = (CheckBox) findViewById(R.id.alarm_setting_checkbox);
				EditText edit1 = (EditText) findViewById(R.id.alarm_setting_upprice); 
				EditText edit2 = (EditText) findViewById(R.id.alarm_setting_downprice);
				EditText edit3 = (EditText) findViewById(R.id.alarm_setting_changeprice);
				
				String upLimitPrice = edit1.getText().toString();
				String downLimitPrice = edit2.getText().toString();
				String changePrice = edit3.getText().toString();
				
				int changePriceTemp = -1;
				
				// Alarm off at open plus an unchecked box leaves nothing to do; the toast asks for
				// the box to be checked.
				if (!originAlarmSettingValue && !checkBox.isChecked()) {
					Toast.makeText(AlarmSettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (checkBox.isChecked()) {
					
					//값검증
					if (upLimitPrice == null || "".equals(upLimitPrice) || "0".equals(upLimitPrice)) {
						upLimitPrice = "0";
					}
					
					if (downLimitPrice == null || "".equals(downLimitPrice) || "0".equals(downLimitPrice)) {
						downLimitPrice = "0";
					}
					
					if (changePrice == null || "".equals(changePrice) || "0".equals(changePrice)) {
						changePrice = "0";
					}
					
					if ("0".equals(upLimitPrice) && "0".equals(downLimitPrice) && "0".equals(changePrice)) {
						Toast.makeText(AlarmSettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Reached only after normalization, so changePrice is "0" or the user's text.
					changePriceTemp = Integer.parseInt(changePrice);
					
					if ((changePriceTemp < 2 || changePriceTemp > 30) && changePriceTemp != 0) {
						Toast.makeText(AlarmSettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if (alarmCount >= 8) {
						Toast.makeText(AlarmSettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
						return;
					}
					
				
					if(upLimitPriceSettingDbValue.equals(upLimitPrice) && downLimitPriceSettingDbValue.equals(downLimitPrice) && changePriceSettingDbValue.equals(changePrice)){
						Toast.makeText(AlarmSettingA.this, "기존 입력값과 동일 합니다.내용 변경후 저장해 주세요", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Prints the values sent with the add request to standard output.
					System.out.println("selectedAlarmInfo.getCode()"+selectedAlarmInfo.getCode());
					System.out.println("changePrice"+changePrice);
					System.out.println("upPrice"+upLimitPrice);
					System.out.println("downPrice"+downLimitPrice);
					
					Result rs = null;
					
					try {
						rs = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode(), changePrice, upLimitPrice, downLimitPrice, "1");
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// With rs null, nothing is printed or shown before the close.
					if (rs != null) {
						if ("SUCCESS".equals(rs.getResult())) {
							System.out.println("==============");
							System.out.println("SUCCESS");
							System.out.println("==============");
							Toast.makeText(AlarmSettingA.this, "알림설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
						}else{
							System.out.println("==============");
							System.out.println("FAIL");
							System.out.println("==============");
							Toast.makeText(AlarmSettingA.this, "알림설정이 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					try {
						// Deletes by the selected entry's code, the same code the add path sends.
						SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()), 
								selectedAlarmInfo.getCode());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});
			
	}
	
	/**
	 * Returns the quote for the given code as a TradeRec, or null. It uses a session string cached
	 * in preferences, requesting and storing a new one when none is cached, and when the first
	 * response has no start tag at all it requests a new session and queries once more.
	 */
	TradeRec getSiseData(String code){
		InputStream in = null;
		TradeRec tradeRec = null;
		TradeRec workRec = null;
		
		boolean bValue = false;
		
		// The session persists in the private SERVICE_SESSION preferences file under a key of the
		// same name.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SERVICE_SESSION", Context.MODE_PRIVATE);
		String session = prefs.getString("SERVICE_SESSION", "");
		
		// Empty means no session is cached yet: one is requested from the manager's IP, or from a
		// fixed fallback address when that IP is empty.
		if (("").equals(session)) {
			String reqSession = null;
			String ip = SmartNoticeManagerFactory.getInstance().getIp();
			
			if ("".equals(ip)) {
				ip ="203.0.113.14";
			}
			
			reqSession = SmartNoticeManagerFactory.getInstance().reqServiceSession(ip).getResultSession();
			
			// The new session is committed before use, so later calls reuse it instead of
			// requesting again.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("SERVICE_SESSION", reqSession);
			
			editor.commit();
			
			session = reqSession;
		}
		
		try{

			in = SmartNoticeManagerFactory.getInstance().getSiseData(code, session);
			
			// A fresh namespace-aware pull parser reads the response stream as EUC-KR.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput(in, "euc-kr");
			int eventType = xpp.getEventType();
			
			// Walks every event; each start tag with a known name reads its text into workRec with
			// nextText, which also moves the parser onto the matching end tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
			      if((eventType == XmlPullParser.START_DOCUMENT) || (eventType == XmlPullParser.END_DOCUMENT)) {

			      }else if(eventType == XmlPullParser.START_TAG) {
			    	  String name = xpp.getName();
			    	  
			    	  // packetTime's text is read and dropped, which moves past its end tag.
			    	  if(name.equals("packetTime")){
			    		  xpp.nextText();
			    	  }			    	  
			    	  // A tradeRecord start tag begins a new record; a field tag seen before any
			    	  // tradeRecord hits a null workRec, throws, and ends in the catch below with
			    	  // a null result.
			    	  if(name.equals("tradeRecord")){
			    		  workRec = new TradeRec();
			    	  }			    	  
			    	  if(name.equals("exchange")){
			    		  workRec.exchange = xpp.nextText();
			    	  }			    	  
			    	  if(name.equals("symbol")){
			    		  workRec.symbol = xpp.nextText();
			    	  }			    	  
			    	  if(name.equals("abbrSymbol")){
			    		  workRec.abbrSymbol = xpp.nextText();
			    	  }		
			    	  if(name.equals("tradeTime")){
			    		  workRec.tradeTime = xpp.nextText();
			    	  }			    	  
			    	  if(name.equals("market")){
			    		  workRec.market = xpp.nextText();
			    	  }		
			    	  if(name.equals("upDown")){
			    		  workRec.updown = xpp.nextText();
			    	  }
			    	  if(name.equals("open")){
			    		  workRec.openPrice = xpp.nextText();
			    	  }	
			    	  if(name.equals("high")){
			    		  workRec.highPrice = xpp.nextText();
			    	  }
			    	  if(name.equals("low")){
			    		  workRec.lowPrice = xpp.nextText();
			    	  }	
			    	  if(name.equals("close")){
			    		  workRec.closePrice = xpp.nextText();
			    	  }
			    	  if(name.equals("ydayClose")){
			    		  workRec.ydayClosePrice = xpp.nextText();
			    	  }	
			    	  if(name.equals("tradeVolume")){
			    		  workRec.tradeVolume = xpp.nextText();
			    	  }	
			    	  // accmVolume also writes tradeVolume, so whichever of the two tags comes
			    	  // later in the response sets the value.
			    	  if(name.equals("accmVolume")){
			    		  workRec.tradeVolume = xpp.nextText();
			    	  }
			    	  if(name.equals("amount")){
			    		  workRec.amount = xpp.nextText();
			    	  }
			    	  
			    	  
			    	  // Any start tag, known or not, marks the response as having content, and
			    	  // that is what the retry test checks.
			    	  bValue = true;
			      }else if(eventType == XmlPullParser.END_TAG) {
			    	  String name = xpp.getName();
			    	  
			    	  // A record becomes the result only at its end tag; with several records, the
			    	  // last one completed is returned.
			    	  if(name.equals("tradeRecord")){
			    		  tradeRec = workRec;
			    	  }	
			      }
			      
			      eventType = xpp.next();
			}
			
			// 응답에 태그가 없으면 세션을 새로 받아 다시 조회한다.
			if (!bValue) {
				String reqSession = null;
				String ip = SmartNoticeManagerFactory.getInstance().getIp();
				
				if ("".equals(ip)) {
					ip ="203.0.113.14";
				}
				
				// The fresh session replaces the cached one before the second query.
				reqSession = SmartNoticeManagerFactory.getInstance().reqServiceSession(ip).getResultSession();
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("SERVICE_SESSION", reqSession);
				editor.commit();
				
				session = reqSession;
				
				if (in != null) in.close();
				in = SmartNoticeManagerFactory.getInstance().getSiseData(selectedAlarmInfo.getFull_code(), session);
				
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				
				xpp.setInput(in, "euc-kr");
				eventType = xpp.getEventType();
				
				// Same parse as the first pass; that pass saw no start tags, so workRec and
				// tradeRec are both still null here.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
				      if((eventType == XmlPullParser.START_DOCUMENT) || (eventType == XmlPullParser.END_DOCUMENT)) {

				      }else if(eventType == XmlPullParser.START_TAG) {
				    	  String name = xpp.getName();
				    	  
				    	  if(name.equals("packetTime")){
				    		  xpp.nextText();
				    	  }			    	  
				    	  if(name.equals("tradeRecord")){
				    		  workRec = new TradeRec();
				    	  }			    	  
				    	  if(name.equals("exchange")){
				    		  workRec.exchange = xpp.nextText();
				    	  }			    	  
				    	  if(name.equals("symbol")){
				    		  workRec.symbol = xpp.nextText();
				    	  }			    	  
				    	  if(name.equals("abbrSymbol")){
				    		  workRec.abbrSymbol = xpp.nextText();
				    	  }		
				    	  if(name.equals("tradeTime")){
				    		  workRec.tradeTime = xpp.nextText();
				    	  }			    	  
				    	  if(name.equals("market")){
				    		  workRec.market = xpp.nextText();
				    	  }		
				    	  if(name.equals("upDown")){
				    		  workRec.updown = xpp.nextText();
				    	  }
				    	  if(name.equals("open")){
				    		  workRec.openPrice = xpp.nextText();
				    	  }	
				    	  if(name.equals("high")){
				    		  workRec.highPrice = xpp.nextText();
				    	  }
				    	  if(name.equals("low")){
				    		  workRec.lowPrice = xpp.nextText();
				    	  }	
				    	  if(name.equals("close")){
				    		  workRec.closePrice = xpp.nextText();
				    	  }
				    	  if(name.equals("ydayClose")){
				    		  workRec.ydayClosePrice = xpp.nextText();
				    	  }	
				    	  if(name.equals("tradeVolume")){
				    		  workRec.tradeVolume = xpp.nextText();
				    	  }	
				    	  if(name.equals("accmVolume")){
				    		  workRec.tradeVolume = xpp.nextText();
				    	  }
				    	  if(name.equals("amount")){
				    		  workRec.amount = xpp.nextText();
				    	  }
				    	  
				    	  
				    	  // A second empty response leaves bValue false and tradeRec null, and no
				    	  // further retry follows.
				    	  bValue = true;
				      }else if(eventType == XmlPullParser.END_TAG) {
				    	  String name = xpp.getName();
				    	  
				    	  if(name.equals("tradeRecord")){
				    		  tradeRec = workRec;
				    	  }	
				      }
				      
				      eventType = xpp.next();
				}
			}
			
		}catch(Exception e){
			
		}finally{
			// The stream from the last query is closed whether parsing succeeded or not; a retry
			// closes the first stream before it opens another.
			if(in != null){
				try{
					in.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// Null unless a tradeRecord end tag was reached before any exception.
		return tradeRec;
	}
}
