/*
 * Lists stored alarm log entries from the local database. On every resume, onResume reads the
 * stock codes from the intent and refreshData2 builds the stock choice arrays from a grouped
 * query. It then inflates the layout, and setupViews loads either all logs or one stock's logs
 * into mCursor. For the single-stock case, old entries for that stock are deleted first.
 * AlarmLogsAdapter then renders each row according to its alarm type. The refresh methods share
 * aMDBAdapter, opening it when needed and closing it after each query, and onDestroy closes it if
 * it is still open.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.MasterRec;
import com.obmerel.android.sisefocus.db.MyDBAdapter;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AlarmLogA extends Activity{
	/**
	 * Dialog ids handled by onCreateDialog: 1 lists stocks from stockNameStr, 2 lists
	 * alarmNameStr.
	 */
	public static final int SELECT_STOCK_DIALOG = 1;
	public static final int SELECT_ALARM_DIALOG = 2;

	Intent intent = null;

	String m_Code = "";
	String m_AbbrCode = "";
	Cursor cursor = null;
	Cursor groupCursor = null;

	Cursor mCursor = null;
	Cursor mGroupCursor = null;

	/**
	 * Parallel to stockNameStr. Index 0 is the all-stocks entry with an empty code, and index i+1
	 * holds group row i.
	 */
	String[] stockCodeStr = null;
	String[] stockNameStr = null;

	/**
	 * Labels for SELECT_ALARM_DIALOG. The tapped position is stored in indexSearch2.
	 */
	String[] alarmNameStr = {"전체알림","변동가알림","지정가알림"};
	AlarmLogsAdapter mAdapter = null;

	ListView alarmLogsList = null;
	TextView empty = null;

	/**
	 * Positions chosen in the stock and alarm dialogs. The initial 0 is the first, all-inclusive
	 * entry of each list.
	 */
	int indexSearch1=0;
	int indexSearch2=0;


	TextView alarm_info = null;

	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ",
			Locale.KOREA);
	private SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd HH:mm ",
	Locale.KOREA);

	/**
	 * Parses column 8 of a log row, a 14-digit timestamp, before formatter1 reformats it as
	 * month/day hour:minute for display.
	 */
	private static SimpleDateFormat dbFormatter = new SimpleDateFormat("yyyyMMddHHmmss",
			Locale.KOREA);


	MyDBAdapter aMDBAdapter = null;

	ArrayList stocks = new ArrayList(); //종목선택

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 제거
		

		Util.allowSyncNetwork();
	}


	@Override
	protected void onResume() {
		
		super.onResume();

		// The intent is re-read on every resume, so the data and layout are rebuilt each time the
		// screen returns. setContentView comes before setupViews because setupViews looks up views
		// in that layout.
		intent = getIntent();
		setFromIntent(intent);

		refreshData2();


		setContentView(R.layout.alarm_log);
		setupViews();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The refresh methods close the adapter themselves, so this only covers the case where it
		// is still open.
		if (aMDBAdapter != null) {
			if (aMDBAdapter.isOpen())
				aMDBAdapter.close();
		}

	}

	
	
	void setupViews() {

		alarmLogsList = (ListView) findViewById(R.id.alarm_log_list);
		empty = (TextView) findViewById(R.id.empty);

		alarm_info = (TextView)findViewById(R.id.alarm_info);


		// A null or empty stockCode shows every log. Otherwise the list is filtered by the
		// abbreviated code m_AbbrCode, not by m_Code.
		if(m_Code == null || "".equals(m_Code))
			refreshData();
		else
			refreshData(m_AbbrCode);

		// With no rows, the list and alarm_info are hidden and the empty text is shown instead.
		if ( mCursor == null || mCursor.getCount() == 0 ) {
			alarmLogsList.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);

			alarm_info.setVisibility(View.GONE);

		} else {
			alarmLogsList.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			
			alarm_info.setVisibility(View.VISIBLE);


		}

		// The adapter is built even for an empty cursor, so the list is always wired up.
		mAdapter = new AlarmLogsAdapter(this, mCursor);
		alarmLogsList.setAdapter(mAdapter);

		refreshUI();

		
	}




	/**
	 * Opens a fresh database adapter and returns the full alarm log cursor, managed by the
	 * activity.
	 */
	private Cursor initializeCursor() {

		MyDBAdapter adapter = new MyDBAdapter(getApplicationContext());

		adapter.open();
		Cursor c = adapter.fetchAlarmLog();

		startManagingCursor(c);

		return c;
	}


	// 디비에서 읽어오기
	void refreshData() {

		// The shared adapter is created lazily and reopened here, because an earlier refresh
		// closed it.
		if( aMDBAdapter == null ) {
			aMDBAdapter = new MyDBAdapter( getApplication().getBaseContext() );
			aMDBAdapter.open();
		}
		else {
			if( aMDBAdapter.isOpen() == false ) aMDBAdapter.open();
		}

		Cursor cursor = aMDBAdapter.fetchAlarmLog();

		mCursor = cursor;

		// A managed cursor follows the activity lifecycle, so it is not closed here. It stays in
		// mCursor for the list adapter.
		startManagingCursor(mCursor);


		// Where the cursor ends up after this loop does not affect the list, because CursorAdapter
		// moves the cursor to each position itself.
		while ( cursor.moveToNext() ) {
			// columnIndex를 이용하여  데이터를 읽어들인다.
			cursor.getString(0);
			cursor.getString(1);
			cursor.getString(2);
			cursor.getString(3);
			cursor.getString(4);
			cursor.getString(5);
			cursor.getString(6);
			cursor.getString(7);
			
		}
		
		// Closed after every refresh. The isOpen check reopens it on the next call.
		aMDBAdapter.close();
	}

	
	// 디비에서 읽어오기
		void refreshData(String abbrCode) {

			if( aMDBAdapter == null ) {
				aMDBAdapter = new MyDBAdapter( getApplication().getBaseContext() );
				aMDBAdapter.open();
			}
			else {
				if( aMDBAdapter.isOpen() == false ) aMDBAdapter.open();
			}
			
			//기간 이상 만료된 데이터를 삭제한다.
			int retValue = aMDBAdapter.deleteOldLog("code", abbrCode, "term");
			
			System.out.println("=====================");
			System.out.println("retValue"+retValue);
			System.out.println("=====================");
			
			// Path /select/alarm_log/<abbrCode> selects one stock's logs. deleteOldLog runs first
			// so expired rows are removed before the query.
			Uri uri = Uri.parse(
					"content://" + MyDBAdapter.AUTHORITY
					+ "/select/alarm_log/" + abbrCode);

			Cursor cursor = aMDBAdapter.query(uri);
		
			startManagingCursor(cursor);
			
			mCursor = cursor;

			while ( cursor.moveToNext() ) {
				// columnIndex를 이용하여  데이터를 읽어들인다.
				cursor.getString(0);
				cursor.getString(1);
				cursor.getString(2);
				cursor.getString(3);
				cursor.getString(4);
				cursor.getString(5);
				cursor.getString(6);
				cursor.getString(7);
				
			}
			aMDBAdapter.close();
		}
	
		
		
		
		// 디비에서 종목별 그룹 읽어오기
		void refreshData2() {

			if( aMDBAdapter == null ) {
				aMDBAdapter = new MyDBAdapter( getApplication().getBaseContext() );
				aMDBAdapter.open();
			}
			else {
				if( aMDBAdapter.isOpen() == false ) aMDBAdapter.open();
			}

			Uri uri = Uri.parse(
					"content://" + MyDBAdapter.AUTHORITY
					+ "/select/alarm_log/group");
			
			// Yields one row per stock, with column 0 as the abbreviated code and column 1 as the
			// name.
			groupCursor = aMDBAdapter.query(uri);

			startManagingCursor(groupCursor);
			
			// The +1 reserves slot 0 for the all-stocks entry. For example, 3 group rows give
			// length 4, with index 0 for all stocks and 1 to 3 for the stocks.
			stockCodeStr = new String[groupCursor.getCount()+1];
			stockNameStr = new String[groupCursor.getCount()+1];

			int i = 0;
			
			while ( groupCursor.moveToNext() ) {
				// columnIndex를 이용하여  데이터를 읽어들인다.
				String abbrCode = groupCursor.getString(0);
				String name = groupCursor.getString(1);
				
				MasterRec stock = new MasterRec();
				stock.abbrSymbol = abbrCode;
				stock.name = name;
				
				// stocks is a field that is never cleared, so each resume appends the group rows
				// again.
				stocks.add(stock);
				
				stockCodeStr[0] = "";
				stockNameStr[0] = "전체종목";
				stockCodeStr[i+1] = abbrCode;
				stockNameStr[i+1] = name;
				i= i+1;
			}
			mGroupCursor = groupCursor;

			aMDBAdapter.close();
		}
		
		
		/**
		 * showDialog creates each dialog once and reuses it, so the stock list shown is the
		 * stockNameStr built when dialog 1 was first opened.
		 */
		protected Dialog onCreateDialog(int id) {
			switch(id) {
			case SELECT_STOCK_DIALOG:

				groupCursor.moveToFirst();
				return new AlertDialog.Builder(this)
				.setTitle("종목선택")
				.setItems(stockNameStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						indexSearch1=which;
						refreshUI();
					}
				}).create();
			case SELECT_ALARM_DIALOG:
				return new AlertDialog.Builder(this)
		        .setTitle("알림선택")
		        .setItems(alarmNameStr, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	indexSearch2=which;
		            	refreshUI();
		            }
		        })
		        .create();
			}
		
			return null;
		}



		public void setFromIntent(Intent intent){

			// Either value is null when the extra is absent. setupViews treats a null m_Code as
			// "all stocks".
			m_Code = intent.getStringExtra("stockCode");
			m_AbbrCode = intent.getStringExtra("stockAbbrCode");

		}

		/**
		 * Binds alarm_log_row views to the log cursor. bindView reads columns 2 to 9 and builds
		 * the title, stock, detail and date lines from them.
		 */
		public class AlarmLogsAdapter extends CursorAdapter {
			private final LayoutInflater mInflater;
			private final HashMap<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
			private final Drawable mDefaultIcon;

			public AlarmLogsAdapter(Context context, Cursor cursor) {
				super(context, cursor);
				mInflater = LayoutInflater.from(context);
				mDefaultIcon = context.getResources().getDrawable(R.drawable.icon);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				String sString = "";

				LinearLayout tv_wrap = (LinearLayout) view.findViewById(R.id.alarm_log_row);
				TextView alarm_log_title = (TextView) view.findViewById(R.id.alarm_log_title);
				TextView alarm_log_stock = (TextView) view.findViewById(R.id.alarm_log_stock);
				TextView alarm_log_list = (TextView) view.findViewById(R.id.alarm_log_list);
				TextView alarm_log_date = (TextView) view.findViewById(R.id.alarm_log_date);

				// Column layout relied on below: 2 name, 3 price, 5 rate, 6 sign, 7 value, 8 time
				// as yyyyMMddHHmmss, 9 alarm type.
				cursor.getString(1);
				String codename = cursor.getString(2);

				//현재가
				String sObservationPrice = cursor.getString(3);
				//등락율
				String sObservationRate = cursor.getString(5);
				//등락구분
				String sSign = cursor.getString(6);
				String sValue = cursor.getString(7);
				//생성일시
				String sExpireTimeLabel = cursor.getString(8);
				
				
				String sAlarmType = cursor.getString(9);

				StringBuffer sb = new StringBuffer();


				Date date = null;
				try {
					// If parsing fails, date stays null when it is passed to formatter1 below.
					date = dbFormatter.parse(sExpireTimeLabel);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				

				String expireTime = formatter1.format(date);
				

				// Alarm type 1, 2 or 3 selects the bold title. Any other type leaves the title
				// text empty.
				if("1".equals(sAlarmType)){

					sb.append("<b>목표가포착</b>");
					sb.append(" ("+expireTime+")");
					sb.append("\n");
				}else if("2".equals(sAlarmType)){

					sb.append("<b>손절가포착</b>");
					sb.append(" ("+expireTime+")");
					sb.append("\n");
				}else if("3".equals(sAlarmType)){	// 주가 변동가 포착

					sb.append("<b>주가변동 포착</b>");
					sb.append(" ("+expireTime+")");
					sb.append("\n");
				}

				sString= sb.toString();
				alarm_log_title.setText(Html.fromHtml(sString));

				sb.setLength(0);

				sb.append("◇  " + codename);
				
				sString= sb.toString();
				alarm_log_stock.setText(sString);

				sb.setLength(0);

				if("1".equals(sAlarmType)){

					// For types 1 and 2, sValue must be an integer string, because
					// Integer.parseInt throws on anything else. Type 3 parses it as a double
					// instead.
					sb.append("◇  목표가 "+StringUtil.makeCommaInteger(Integer.parseInt(sValue))+"원 도달");

				}else if("2".equals(sAlarmType)){

					sb.append("◇  손절가 "+StringUtil.makeCommaInteger(Integer.parseInt(sValue))+"원 도달");

				}else if("3".equals(sAlarmType)){	// 주가 급증/급락 포착

					// 등락구분을 표시용 코드로 변환
					String sUpDownType = "";
					// Maps the stored sign to the code passed to the Util helpers: 1→2, 2→1, 3→5,
					// 4→4, 5→3. For example, sign "1" passes "2", and any other sign passes "".
					if("1".equals(sSign))
						sUpDownType = "2";
					else if("2".equals(sSign))
						sUpDownType = "1";
					else if("3".equals(sSign))
						sUpDownType = "5";
					else if("4".equals(sSign))
						sUpDownType = "4";
					else if("5".equals(sSign))
						sUpDownType = "3";
							
					sb.append("◇  "+codename);
					sb.append(" "+ Util.getDataWithTriangle(sObservationPrice, sUpDownType));
					sb.append(" "+ Util.getDateWithPlusMinus(sObservationRate, sUpDownType)+"%");
					sb.append("\n");
					// For type 3, sValue holds the percent change from the previous alarm price.
					sb.append("◇  직전 알림가격 대비 "+StringUtil.makeCommaDoubleForGap(Double.parseDouble(sValue))+"% 변동 ");

				}
				
				sString= sb.toString();
				alarm_log_list.setText(sString);

				sb.setLength(0);

				sb.append("◇  알림시간 : " + expireTime);
				sString= sb.toString();
				alarm_log_date.setText(sString);
				// The date line is filled but hidden, because the time already appears in the
				// title.
				alarm_log_date.setVisibility(View.GONE);	//날짜 숨기기

				sb.setLength(0);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// Inflates without attaching to the parent, so the ListView can add the row
				// itself. The row is then bound at once.
				View v = mInflater.inflate(R.layout.alarm_log_row, parent, false);
				bindView(v, context, cursor);
				return v;



			}

		}



		void refreshUI() {
		}



}	//for AlarmLogA
