/*
 * Shows one stock or index: a candle chart with an indicator pane, live price fields, interest,
 * alarm and widget buttons, and tabs that swap in fragments for the other five views. Chart data
 * flows from a term button or onResume through drawChart to StartReadData, which runs a KReading
 * thread. That thread downloads and inflates the candle text, parses it into a KStockList,
 * installs the list in static chart fields and posts HANDLE_MSG_DRAW_ON_DRAW, so the static
 * handler redraws on the main thread. Touch, pinch and long-press handlers shift or scale the
 * chart ranges and post move or zoom messages to the same handler. Refresh messages are throttled
 * by that handler before showTradeRec reads the shared Interest records. Much of the state is
 * static, so a second instance and the reader thread see the same code, list, streams and handler.
 */
package com.obmerel.android.sisefocus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerel.android.sisefocus.appwidget.AlarmWidget;
import com.obmerel.android.sisefocus.chart.CandleChart;
import com.obmerel.android.sisefocus.chart.KStockData;
import com.obmerel.android.sisefocus.chart.KStockList;
import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.MasterData;
import com.obmerel.android.sisefocus.data.MasterDataGroupRec;
import com.obmerel.android.sisefocus.data.MasterDataParser;
import com.obmerel.android.sisefocus.data.MasterRec;
import com.obmerel.android.sisefocus.data.Result;
import com.obmerel.android.sisefocus.data.TradeRec;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.db.MyDBAdapter;
import com.obmerel.android.sisefocus.network.SiseDataManager;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.InflaterInputStream;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;

public class StockDetailA extends FragmentActivity {

	public static final String TAG = "StockDetailA";

	public static final String KEY_M_TERM = "KEY_M_TERM"; // 차트데이터 조회 시간

	public static final int CAHRT_THEME_WHITE = 0;// 하얀배경(기본)
	public static final int CAHRT_THEME_BLACK = 1;// 검은배경

	public static final int CAHRT_LINE_1 = 2;// 실선(기본)
	public static final int CAHRT_LINE_2 = 3;// 막대형캔들
	public static final int CAHRT_LINE_3 = 4;// 연결선
	public static final int CAHRT_LINE_4 = 5;// 윗꼬리막대형

	public static final String KEY_AUTO_UPDATE = "KEY_AUTO_UPDATE";// 자동갱신(알림및데이터 조회 수신)
	public static final String KEY_CHART_THEME = "KEY_CHART_THEME";// 차트배경
	public static final String KEY_CHART_LINE = "KEY_CHART_LINE";// 차트모양(Line)
	public static final String KEY_MASTER_LAST_MODIFY = "KEY_MASTER_LAST_MODIFY";// 종목마스터 최종 수정시간

	public static final int KEY_MENU_CHART = 0;// 차트보기
	public static final int KEY_MENU_SISE = 1;// 시세보기
	public static final int KEY_MENU_DAILY = 2;// 일별시세
	public static final int KEY_MENU_NEWS = 3;// 뉴스보기
	public static final int KEY_MENU_TWEET = 4;// 토론방
	public static final int KEY_MENU_COMPANY = 5;// company

	/**
	 * Static, so every StockDetailA instance, including the extra one created behind each
	 * KReading, reads and writes the same current code, name and list arrays.
	 */
	static String m_AbbrCode = "";
	static String m_Code = "";
	static String m_CodeName = "";
	/**
	 * Template whose abbrSymbol, timeFrame, maxCount and seperator placeholders are replaced by
	 * the KReading constructor to build m_TempCandleDataUrl; setFromIntent fills it from the
	 * intent or from a built-in default.
	 */
	static String m_CandleDataUrl = "";
	static String m_TempCandleDataUrl = "";
	/**
	 * Set to "400" by setFromIntent on every call and substituted for maxCount=%d in the request.
	 */
	static String m_barCountMax = "";
	/**
	 * Substituted for seperator=%s in the request; it defaults to "@", the same delimiter
	 * chartDataParsing splits on.
	 */
	static String m_barSeperator = "";
	static String[] m_listAbbrSymbol;
	static String[] m_listSymbol;
	static String[] m_listName;

	/**
	 * Orders master records by name with the default-locale Collator, so setMaster sorts
	 * listStockMaster in language order rather than by raw char codes.
	 */
	private static final Comparator<MasterRec> myComparator = new Comparator<MasterRec>() {
		private final Collator collator = Collator.getInstance();

		public int compare(MasterRec object1, MasterRec object2) {
			return collator.compare(object1.name, object2.name);
		}
	};

	/**
	 * Passed through StartReadData to KReading, which copies it back after a read; ParamInit sets
	 * it to 1.
	 */
	int m_CodeID;
	/**
	 * Chart term index 0 to 5 (5, 30 and 60 minutes, day, week, month), read from KEY_M_TERM with
	 * default 3; KReading maps it to a timeFrame value and picks the parser from it.
	 */
	int m_Term;
	int m_PriceChart;
	boolean m_bMAVG;
	/**
	 * Mean-line periods 5, 20, 60, 120 and 240 set by ParamInit and handed to slots 0 to 4 of both
	 * chart panes in ChartInit.
	 */
	int m_MAVG0;
	int m_MAVG1;
	int m_MAVG2;
	int m_MAVG3;
	int m_MAVG4;
	int currentTerm;

	/**
	 * Cache-file streams shared between the UI thread, which opens them in onResume and drawChart,
	 * and KReading.readData, which reads, writes and closes them.
	 */
	static FileOutputStream fos;
	static InputStream is;
	static InputStream is1;
	static BufferedInputStream bis;
	static ZipInputStream zip;
	static ZipEntry entry;
	/**
	 * isRead marks a non-empty cache file opened for reading; isWrite marks fos opened to receive
	 * a fresh download.
	 */
	static boolean isRead;
	static boolean isWrite;

	/**
	 * KReading.run replaces m_StockList and hands it to m_candleChart before posting the redraw
	 * message.
	 */
	static CandleChart m_candleChart;
	static KStockList m_StockList;

	/**
	 * Touch x at ACTION_DOWN (m_ZoneX1) and at each single-finger move (m_ZoneX2); their
	 * difference divided by the candle width is the pan in candles.
	 */
	int m_ZoneX2;
	int m_ZoneX1;
	/**
	 * X positions of the first two pointers, refreshed on pointer-down and during two-finger moves
	 * to measure the pinch gap.
	 */
	int[] touchInfo = new int[2];

	/**
	 * Cache file name, the abbreviated code plus a term suffix such as "_min5" or "_day"; each
	 * term button sets it before drawChart so the file opened there matches the term.
	 */
	static String loadFileName = "";

	final String masterZipfileName = "masterZip";

	/**
	 * Created in onCreate on the main thread; every sendHandlerMessage, including those from the
	 * KReading thread, goes through it, so drawing runs on the main thread.
	 */
	static Handler handler;

	/**
	 * Toggled by long press; while true, single- and two-finger moves only move the tooltip point
	 * and do not pan or zoom.
	 */
	boolean toolTipMode = false;
	int chartTheme = CAHRT_THEME_WHITE;// 기본(흰색)배경
	int chartLine = CAHRT_LINE_1;// 기본 차트모양
	/**
	 * Counts taps on the indicator pane; changeSubIndex uses its value modulo 3 to choose the sub
	 * chart.
	 */
	int subIndex = 0;
	/**
	 * Time of the last accepted refresh message, used to drop updates closer together than 800 ms;
	 * it is 0 until the first one, which also triggers drawChart.
	 */
	long lastRefreshTime = 0;

	private GestureDetector mGestureDetector;
	/**
	 * Number of candles in the current list, set by KReading.run; together with ilmokExtraGap it
	 * bounds how far right a drag may go.
	 */
	static int maxPosition;

	SharedPreferences.Editor edit1 = null;
	SharedPreferences pref1 = null;

	static MasterDataParser mp;

	String searchWord = "";

	/**
	 * Code and term of the latest StartReadData request; a KReading whose values differ does not
	 * install its list.
	 */
	static String m_GetCode;
	static int m_GetTerm;

	SharedPreferences pref;
	SharedPreferences.Editor edit;

	boolean isAutoUpdate = false;

	Intent intent = null;

	static int currentRotation = 0;

	CustomizeDialog customizeDialog = null;

	Fragment embedded = null;

	// 메시지

	final int HANDLE_MSG_DRAW_MEANLINE =1000;
	/**
	 * Message ids handled by the handler in onCreate: the drawing ones end in
	 * m_candleChart.drawChart, REMOVE drops queued redraws, and the refresh ones start or stop
	 * SiseDataManager.
	 */
	final int HANDLE_MSG_DRAW_ON_DRAW =1001;
	final int HANDLE_MSG_CHART_MOVE =1002;
	final int HANDLE_MSG_REMOVE =1003;
	final int HANDLE_MSG_ZOOM =1004;
	final int HANDLE_MSG_DRAW_ILMOK =1005;
	final int HANDLE_MSG_DRAW_BBANDS =1007;
	final int HANDLE_MSG_DRAW_MACD =1008;
	final int HANDLE_MSG_DRAW_VOLUME =1009;
	final int HANDLE_MSG_DRAW_STC =1010;

	final int HANDLE_MSG_START_REFRESH =1011;
	final int HANDLE_MSG_STOP_REFRESH =1012;

	final int HANDLE_MSG_DAILOG_PUSH_DATA_NO_CLOSEPRICE =1013;
	final int HANDLE_MSG_DAILOG_PUSH_DATA =1014;

	/**
	 * The handler only closes the progress dialog for these two.
	 */
	final int HANDLE_MSG_NETWORK_ERROR =1020;
	final int HANDLE_MSG_FILE_ERROR =1021;

	/**
	 * Redraws both the price fields and the chart.
	 */
	final int HANDLE_MSG_ONE_REFRESH =5000;

	/**
	 * Per-screen interest lists rebuilt by setFromIntent with a single record for the current
	 * code; startRefresh starts the data refresh only when one of the two lists is non-empty.
	 */
	Hashtable<String, TradeRec> htMyInterestIndex = new Hashtable<String, TradeRec>(5);
	Hashtable<String, TradeRec> htMyInterestStock = new Hashtable<String, TradeRec>(5);
	ArrayList<TradeRec> listMyInterestIndex = new ArrayList<TradeRec>();
	ArrayList<TradeRec> listMyInterestStock = new ArrayList<TradeRec>();

	SiseDataManager siseDataManager = null;

	String[] aideChartType = null;
	/**
	 * init appends the aideChartType resource entries to this list each time it runs.
	 */
	ArrayList<String> list = new ArrayList<String>();

	Message msg = null;

	/**
	 * Visible candle range computed during a drag; min is kept after ACTION_UP as the starting
	 * offset (currentPosition) for the next drag.
	 */
	int min = 0;
	int max = 0;
	int currentPosition = 0;

	int action = 0;
	int touchCount=0;
	/**
	 * Clamp offsets in candles: a drag can leave up to four empty slots past the left end and the
	 * right end.
	 */
	final int LIMIT_LEFT = -4;// 왼쪽 끝
	final int LIMIT_RIGHT = 4;// 오른쪽 끝
	/**
	 * Value findPointerIndex returns when the pointer id is not in the event.
	 */
	final int INVALID_POINTER_ID = -1;//멀티터치 에러방지

	/**
	 * Pinch gap in pixels captured when the second finger goes down; each two-finger move compares
	 * the current gap with this starting value, not with the previous move.
	 */
	int beforeTouchGap = 0;

	int currentTouchGap = 0;
	int touchGap = 0;

	/**
	 * Counters that thin out zoom steps: a step is applied only when a counter has reached 5, so
	 * one step happens per six moves in the same direction.
	 */
	int zoomCountZoomIn=0;
	int zoomCountZoomOut=0;


	/**
	 * Extra right-hand room in candles, 26 while the Ilmok overlay is on and 0 otherwise; added to
	 * maxPosition in the right-edge clamp.
	 */
	int ilmokExtraGap = 0;
	final int ilmokExtraDay = 26;

	/**
	 * Screen size in pixels recorded by ChartInit.
	 */
	static int activityWidth;
	static int activityHeight;

	// 진행 중 표시 dialog
	Dialog dialog1 = null;	


	// 캔들차트
	Button min5Button;
	Button min30Button;
	Button min60Button;
	Button dayButton;
	Button weekButton;
	Button monthButton;
	TextView stockName;
	Button bbandButton;
	Button IlmokButton;
	Button themeButton;
	Button lineButton;
	Button minButton;


	// tab menu
	Button chartButton;
	Button siseButton;
	Button dailyButton;
	Button newsButton;
	Button tweetButton;
	Button companyButton;

	TextView stock_detail_price1;
	TextView stock_detail_price2;
	TextView stock_detail_price3;

	TextView stock_detail_startprice_value;
	TextView stock_detail_highprice_value;
	TextView stock_detail_lowprice_value;
	TextView stock_detail_yesterday_value;

	TextView stock_detail_money_value;
	TextView stock_detail_amount_value;

	TextView update_time;
	TextView update_time1;

	Hashtable<String, MasterRec> htSearch = new Hashtable<String, MasterRec>(100);
	ArrayList<MasterRec> listSearch = new ArrayList<MasterRec>();

	Hashtable<String, MasterRec> htSearchBuffer = new Hashtable<String, MasterRec>(100);
	ArrayList<MasterRec> listSearchBuffer = new ArrayList<MasterRec>();

	LinearLayout ll_home;
	LinearLayout ll_refresh;
	Button btn_interest;
	LinearLayout ll_tab_menu;
	LinearLayout bottomLayout;
	LinearLayout chartSelectLayer;
	LinearLayout body;
	LinearLayout stockInfo_layout;
	LinearLayout title_section;
	LinearLayout fragment_created;

	AlarmInfo tempStock;
	List alarminfos;

	/**
	 * Codes from the alarm_log_new query, used as a set; a match marks the alarm-list button as
	 * new.
	 */
	Hashtable newAlarm = new Hashtable();
	ImageButton stockAlarm = null;
	ImageButton widget_button = null;
	ImageButton alarm_button = null;

	/**
	 * Code and name captured when a delete or alarm-change dialog is opened, read later by that
	 * dialog's buttons.
	 */
	String AbbrSymbolToDelete = "";
	String SymbolToDelete = "";
	String StockNameToDelete = "";

	/**
	 * Rebuilt by refreshAlarmData: alarmCount counts service types 1 and 3, widgetCount types 2
	 * and 3; widgetCount blocks adding a widget once it reaches 5.
	 */
	int alarmCount = 0;
	int widgetCount = 0;

	/**
	 * Ids for the managed dialogs built in onCreateDialog.
	 */
	private static final int DELETE_NOTI_ALERT = 1;
	private static final int ALERT_EXPIRED_USER_DIALOG = 2;
	private static final int ALERT_ALARM_SETTING_CHANGE_DIALOG = 3;

	/**
	 * Set once the delete dialog has been created, so its next opening first removes the cached
	 * dialog and rebuilds it with the current name.
	 */
	boolean DIALOG_FLAG_DELETE = false;

	/**
	 * Set by initUserData; it switches the alarm and widget buttons to the purchase prompt, lowers
	 * stockLimitCount and can force HTTP refresh.
	 */
	boolean isExpiredUser = false;
	
	/**
	 * Selected tab; refreshUI picks the layout from it and refreshButton highlights it.
	 */
	int buttonMode = KEY_MENU_CHART;
	
	
	/**
	 * Interest-stock limit, 40 unless initUserData replaces it with the free-user limit.
	 */
	int stockLimitCount = 40;	
	long masterLastModified = 0;

	/**
	 * Reads the saved chart settings, builds the message handler, takes code and name from the
	 * intent and picks a layout by rotation and by whether the abbreviated code is 001 or 501;
	 * views are bound later, in onResume through init.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		siseDataManager = new SiseDataManager(StockDetailA.this);
		pref = PreferenceManager.getDefaultSharedPreferences(StockDetailA.this);
		edit = pref.edit();

		

		m_Term = pref.getInt(KEY_M_TERM, 3);
		chartTheme = pref.getInt(KEY_CHART_THEME, CAHRT_THEME_WHITE);
		chartLine = pref.getInt(KEY_CHART_LINE, CAHRT_LINE_1);

		SmartNoticeManagerFactory.getInstance();
		
		SmartNoticeManager.getMdn(getApplication());
	
		// Runs before the handler and setFromIntent so isExpiredUser and stockLimitCount are
		// already set when the HANDLE_MSG_START_REFRESH queued by setFromIntent is handled.
		initUserData();

		// 메시지 핸들러
		handler = new Handler() {
			// Runs on the main thread; the ids are tested in separate if blocks, and each id
			// matches only its own block.
			public void	handleMessage(android.os.Message msg) {

				int msgId = msg.what;
				if (msgId == HANDLE_MSG_DRAW_ON_DRAW) {
				
				     	// DRAW_ON_DRAW comes from KReading.run after a new list is installed; it
				     	// also closes the spinner opened by showDialog or GetMasterDataTask.
				     	m_candleChart.drawChart();
	  					if (dialog1 != null){	  			
	  				    	dialog1.dismiss();
	  					}

				}

				if (msgId == HANDLE_MSG_DRAW_MEANLINE || msgId == HANDLE_MSG_CHART_MOVE || msgId == HANDLE_MSG_ZOOM
						|| msgId == HANDLE_MSG_DRAW_ILMOK || msgId == HANDLE_MSG_DRAW_BBANDS
						|| msgId == HANDLE_MSG_DRAW_MACD || msgId == HANDLE_MSG_DRAW_STC || msgId == HANDLE_MSG_DRAW_VOLUME) {
					m_candleChart.drawChart();
				}

				// Sent to the front of the queue before a term change, so pending mean-line, move
				// and zoom redraws of the old list are dropped; the other indicator redraws stay
				// queued.
				if (msgId == HANDLE_MSG_REMOVE) {
					handler.removeMessages(HANDLE_MSG_DRAW_MEANLINE);
					handler.removeMessages(HANDLE_MSG_CHART_MOVE);
					handler.removeMessages(HANDLE_MSG_ZOOM);
				}



				if (msgId == HANDLE_MSG_NETWORK_ERROR ) {
					
  					if (dialog1 != null){
				    	dialog1.dismiss();
  					}

				}  
				
				if (msgId == HANDLE_MSG_FILE_ERROR ) {
			
  					if (dialog1 != null){
				    	dialog1.dismiss();
  					}

				}
				
				
				// refresh
				if ( msgId == HANDLE_MSG_DAILOG_PUSH_DATA  || msgId == HANDLE_MSG_DAILOG_PUSH_DATA_NO_CLOSEPRICE ) {
					// Throttle example: with lastRefreshTime at 10000, a message at 10500 is
					// ignored and one at 10900 is shown. Only the first accepted message, while
					// lastRefreshTime is still 0, also reloads the chart.
					long curTime = System.currentTimeMillis();
					
					// 800mS 보다 작은 간격의 갱신은 무시한다.
					if ((curTime - lastRefreshTime) > 800) {
						showTradeRec();
						if( lastRefreshTime == 0 )
						{
							drawChart(); 
						}
						lastRefreshTime = curTime;
					}
				}
				
				// Reads the auto-update setting on each start; both branches use a 10 second
				// interval, push mode going through startRefresh and HTTP mode starting
				// immediately.
				if (msgId == HANDLE_MSG_START_REFRESH) {
					isAutoUpdate = pref.getBoolean(KEY_AUTO_UPDATE, false);
					// Expired users fall back to HTTP when the free-user push limit code is
					// positive.
					if (isExpiredUser && SmartNoticeManager.freeUserPushLimitCode > 0) {
						isAutoUpdate = false;
					}
					if (isAutoUpdate) {
						siseDataManager.setDataRefreshType("PUSH");
						siseDataManager.setDataRefreshTime(10 * 1000);
						startRefresh();
					} else {
						siseDataManager.setDataRefreshType("HTTP");
						siseDataManager.setDataRefreshTime(10 * 1000);
						siseDataManager.siseDataRefreshStart();
					}

				}

				// Only push mode is stopped here; onPause stops either mode through stopRefresh.
				if (msgId == HANDLE_MSG_STOP_REFRESH) {
					isAutoUpdate = pref.getBoolean(KEY_AUTO_UPDATE, false);
					if (isAutoUpdate) {
						stopRefresh();
					}
				}

				if (msgId == HANDLE_MSG_ONE_REFRESH) {
					showTradeRec();
					drawChart();
				}
			}
		};

		// Rotation chooses the layout: rotations 0 and 180 get a detail layout, 90 and 270 the
		// full-screen chart.
		currentRotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		
		intent = getIntent();
		// Has to follow the handler creation, because setFromIntent posts HANDLE_MSG_START_REFRESH
		// through it.
		setFromIntent(intent);



		if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {


			// Codes 001 and 501 use stock_detail_3, and init also hides the bottom chart toolbar
			// for them.
			if ("001".equals(m_AbbrCode) || "501".equals(m_AbbrCode) ){			
				setContentView(R.layout.stock_detail_3);
				Toast.makeText(getApplicationContext(), "가로 화면 전환시 종목 차트로 이동합니다.", Toast.LENGTH_SHORT).show();
			}
			else {
				setContentView(R.layout.stock_detail);
				Toast.makeText(getApplicationContext(), "가로 화면 전환시 종목 차트로 이동합니다.", Toast.LENGTH_SHORT).show();
			}
			

		} else {
			// In landscape the window is made full screen and shows only the chart layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			setContentView(R.layout.stock_chart);
			Toast.makeText(getApplicationContext(), "세로  화면 전환시 종목 상세 정보로 이동합니다.", Toast.LENGTH_SHORT).show();
		}

		Util.allowSyncNetwork();

	}


	protected void onStart() {
		super.onStart();
	}

	// 캔들차트 화면 구성
	void init() {	
	
		// Binds the views of whichever layout is current and attaches their listeners; it runs
		// again after each setContentView in onResume and refreshUI, since replacing the layout
		// discards the old views.
		m_candleChart = (CandleChart)findViewById(R.id.CandleChart);
		// 차트 타입 선택 하는 레이어
		chartSelectLayer = (LinearLayout) findViewById(R.id.chartSelectLayer);
	
		body = (LinearLayout) findViewById(R.id.body);
		title_section = (LinearLayout) findViewById(R.id.title_section);
		stockInfo_layout = (LinearLayout) findViewById(R.id.stockInfo);
		
		fragment_created = (LinearLayout) findViewById(R.id.fragment_created);
	
		bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
		
		// The bottom toolbar is shown for every code except 001 and 501.
		if (!"001".equals(m_AbbrCode) && !"501".equals(m_AbbrCode) ){			
			bottomLayout.setVisibility(LinearLayout.VISIBLE);
		}else{
			bottomLayout.setVisibility(LinearLayout.GONE);
		}


		// A drag pans, a two-finger move zooms, and a tap on the indicator pane cycles the sub
		// chart; the GestureDetector sees each event first so a long press can switch tooltip
		// mode.
		m_candleChart.setOnTouchListener(new OnTouchListener() {
			long clickTimeStart = 0;
			long clickTimeEnd = 0;
			long clickTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				action = event.getAction();

				mGestureDetector.onTouchEvent(event);

				switch (action & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					// Each new touch leaves tooltip mode, and the pan starts from the chart's
					// current left index.
					toolTipMode = false;
					m_candleChart.setTooltip(toolTipMode);

					m_ZoneX1 = (int) event.getX();
					int y = (int) event.getY();
					
					m_candleChart.setM_X(m_ZoneX1);
					m_candleChart.setM_Y(y);
					currentPosition = (int)m_candleChart.Amt_m_Range.m_xMin;
					break;

				case MotionEvent.ACTION_MOVE:
					touchCount = event.getPointerCount();
					if (touchCount == 1){

						if (!toolTipMode) {
							//차트에 적용할 파라미터 : min,max
					
							m_ZoneX2 = (int) event.getX();
							// Pan in candles: starting at offset 50 with candles 10 px wide,
							// dragging from x=300 to x=180 gives (300-180)/10 + 50 = 62; integer
							// division drops partial candles. Dragging right makes the quotient
							// negative and moves to lower indexes.
							min = ((m_ZoneX1- m_ZoneX2)/m_candleChart.Amt_m_xSize)+currentPosition;
						
							max = min+m_candleChart.Amt_m_xRange;
			 				
			 				//기본 캔들로 그리면 왼쪽끝 ~ 오른쪽끝 -4~+4
							if (min  < LIMIT_LEFT) { 
								// Example: a computed min of -9 becomes -4, and max becomes -4
								// plus the visible range.
								min= LIMIT_LEFT;
								max = min+m_candleChart.Amt_m_xRange;
							}
			
							
							// When the window passes the last candle (plus 26 slots while Ilmok is
							// on), both ends are pinned to the chart's absolute maximum plus its
							// gaps and the 4-slot right margin.
							if (max > (maxPosition+ilmokExtraGap)) { 
								// 오른쪽 끝을 넘으면 마지막 위치에 고정
			    		        min= ((int)m_candleChart.Amt_m_AbsRange.m_xMax-m_candleChart.Amt_m_xRange+m_candleChart.Amt_m_x2Gap+m_candleChart.Amt_m_xExtraGap)+LIMIT_RIGHT;
			    		        max=((int)m_candleChart.Amt_m_AbsRange.m_xMax+m_candleChart.Amt_m_x2Gap+m_candleChart.Amt_m_xExtraGap)+LIMIT_RIGHT;
							}

							
							
							// Both panes get the same range so candles and indicator stay aligned.
							m_candleChart.KAmt_RangeEnlarge(min, max);
							m_candleChart.KTrd_RangeEnlarge(min, max);

							sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);

						}

					}else if(touchCount ==2){
						if (!toolTipMode) {
							// Reads up to two pointer x values; indexes missing from the event are
							// skipped and keep their previous value.
							for(int i= 0;i< touchCount;i++){
								if (event.findPointerIndex(i) != INVALID_POINTER_ID)
									touchInfo[i] = (int) event.getX(i);
							}	

							currentTouchGap= Math.abs(touchInfo[0] - touchInfo[1]);

							// Positive when the fingers are now closer than at pointer-down,
							// negative when they are farther apart.
							touchGap =beforeTouchGap-currentTouchGap;

							if (touchGap > 0) {
								// Fingers closer: enlarge by -1 on every sixth such move. Trace:
								// the counter goes 0 to 1, then 2 up to 5; at 5 the step runs and
								// the counter resets to 0.
								if( zoomCountZoomOut>0 && zoomCountZoomOut%5 == 0 ){
									zoomCountZoomOut=0;
									m_candleChart.KAmt_Enlarge(-1);
									m_candleChart.KTrd_Enlarge(-1);
									
									sendHandlerMessage(HANDLE_MSG_ZOOM, false);
								}else{  
									zoomCountZoomOut++;
								}


							} else if (touchGap < 0) {
								// Fingers farther apart: the same six-move cadence, enlarging by
								// +1.
								if( zoomCountZoomIn>0 && zoomCountZoomIn%5 == 0 ){
									zoomCountZoomIn=0;
									m_candleChart.KAmt_Enlarge(1);
									m_candleChart.KTrd_Enlarge(1);
									
									sendHandlerMessage(HANDLE_MSG_ZOOM, false);
								}else{ 
									zoomCountZoomIn++;
								}
							}


						}
					}

					// Every move, panning or not, also updates the tooltip position and queues a
					// redraw, so one pan move posts two CHART_MOVE messages.
					int x = (int) event.getX();
					int y2 = (int) event.getY();
					m_candleChart.setM_X(x);
					m_candleChart.setM_Y(y2);
					
					sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);

					break;

				case MotionEvent.ACTION_UP:
					// Keeps the last drag's left index for the next drag; a tap without any move
					// stores whatever min held from before.
					currentPosition = min;
					touchCount = event.getPointerCount();
					int y3 = (int) event.getY();
					// Lifting a single finger inside the indicator pane's vertical bounds advances
					// subIndex and redraws with the next indicator.
					if (touchCount == 1) {

						// 지표차트 영역 안을 눌렀을 때만 지표를 바꾼다
						if (  y3>m_candleChart.getKTrd_m_AxisRect().top && y3 <m_candleChart.getKTrd_m_AxisRect().bottom) {
							subIndex++;
							changeSubIndex();  						
						}
					}

					break;
					

				case MotionEvent.ACTION_POINTER_DOWN:  // 두손가락으로 터치
					touchCount = event.getPointerCount();
					if (touchCount == 2) {

						for(int i= 0;i< touchCount;i++){
							if (event.findPointerIndex(i) != INVALID_POINTER_ID)
								touchInfo[i] = (int) event.getX(i);

						}
			
						// Starting pinch gap; with two pointers the indexes used are 0 and 1.
						beforeTouchGap= Math.abs(touchInfo[touchCount-2] - touchInfo[touchCount-1]);

					}
					break;

				default:
					break;
				}


				// Consumes every event so the chart keeps receiving the rest of the gesture.
				return true;
			}
		});

		stockInfo_layout = (LinearLayout) findViewById(R.id.stockInfo_layout);
		stock_detail_price1 = (TextView) findViewById(R.id.stock_detail_price1);
		stock_detail_price2 = (TextView) findViewById(R.id.stock_detail_price2);
		stock_detail_price3 = (TextView) findViewById(R.id.stock_detail_price3);

		stock_detail_startprice_value = (TextView) findViewById(R.id.stock_detail_startprice_value);
		stock_detail_highprice_value = (TextView) findViewById(R.id.stock_detail_highprice_value);
		stock_detail_lowprice_value = (TextView) findViewById(R.id.stock_detail_lowprice_value);
		stock_detail_yesterday_value = (TextView) findViewById(R.id.stock_detail_yesterday_value);

		stock_detail_money_value = (TextView) findViewById(R.id.stock_detail_money_value);
		stock_detail_amount_value = (TextView) findViewById(R.id.stock_detail_amount_value);

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		// Home clears the activities above MainA and closes this one.
		ll_home.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(StockDetailA.this, MainA.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				StockDetailA.this.startActivity(intent);

				StockDetailA.this.finish();

			}
		});

		stockName = (TextView) findViewById(R.id.stockName);

		min5Button = (Button) findViewById(R.id.min5Button);
		min30Button = (Button) findViewById(R.id.min30Button);
		min60Button = (Button) findViewById(R.id.min60Button);
		dayButton = (Button) findViewById(R.id.dayButton);
		weekButton = (Button) findViewById(R.id.weekButton);
		monthButton = (Button) findViewById(R.id.monthButton);
		// 레이아웃에 따라 없을 수 있는 버튼들
		View bottomBtn1 = (View)findViewById(R.id.IlmokButton);
		// These buttons exist only in some layouts, so each stays null when absent and its
		// listener below is skipped.
		if(bottomBtn1!=null)
			IlmokButton = (Button) bottomBtn1;

		View bottomBtn2 = (View)findViewById(R.id.bbandButton);
		if(bottomBtn2!=null)
			bbandButton = (Button) bottomBtn2;
		
		
		View bottomBtn3 = (View)findViewById(R.id.themeButton);
		if(bottomBtn3!=null)
			themeButton = (Button) bottomBtn3;

		View bottomBtn4 = (View)findViewById(R.id.lineButton);
		if(bottomBtn4!=null)
			lineButton = (Button) bottomBtn4;
		
		
		View bottomBtn5 = (View)findViewById(R.id.minButton);
		if(bottomBtn5!=null)
			minButton = (Button) bottomBtn5;
		
		


		// 탭 메뉴
		chartButton = (Button) findViewById(R.id.chartButton);
		siseButton = (Button) findViewById(R.id.siseButton);
		dailyButton = (Button) findViewById(R.id.dailyButton);
		newsButton = (Button) findViewById(R.id.newsButton);
		tweetButton = (Button) findViewById(R.id.tweetButton);
		companyButton = (Button) findViewById(R.id.companyButton);


		update_time = (TextView) findViewById(R.id.update_time);
		update_time1 = (TextView) findViewById(R.id.update_time1);

		btn_interest = (Button) findViewById(R.id.btn_interest);

		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		ll_refresh.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Manual refresh applies only in HTTP mode, using the same expired-user rule as
				// HANDLE_MSG_START_REFRESH.
				isAutoUpdate = pref.getBoolean(KEY_AUTO_UPDATE, false);
				if (isExpiredUser && SmartNoticeManager.freeUserPushLimitCode > 0) {
					isAutoUpdate = false;
				}
				if (!isAutoUpdate) {
					siseDataManager.setDataRefreshType("HTTP");
					siseDataManager.setDataRefreshTime(10 * 1000);
					siseDataManager.siseDataRefreshStart();
				}
			}
		});

		ll_tab_menu = (LinearLayout) findViewById(R.id.ll_tab_menu);

		stockAlarm = (ImageButton) findViewById(R.id.stockAlarm);
		widget_button = (ImageButton) findViewById(R.id.widget_button);
		alarm_button = (ImageButton) findViewById(R.id.alarm_button);

		// Needs btn_interest, ll_tab_menu and the alarm buttons bound just above.
		refreshAlarmData();

		// Each term button stops drawing, drops queued redraws, shows the spinner, saves the term,
		// sets the cache name and calls drawChart, which reads KEY_M_TERM back; the saved index
		// and the file suffix have to agree.
		min5Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				m_candleChart.setIsDraw(false);
				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();

			
				edit.putInt(KEY_M_TERM, 0);
				edit.commit();
				
				loadFileName = m_AbbrCode + "_min5";
				drawChart();
			}
		});

		min30Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				m_candleChart.setIsDraw(false);
				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();
			
				edit.putInt(KEY_M_TERM, 1);
				edit.commit();
			
				loadFileName = m_AbbrCode + "_min30";
				drawChart();
			}
		});

		min60Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				m_candleChart.setIsDraw(false);
				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();
			
				edit.putInt(KEY_M_TERM, 2);
				edit.commit();
			
				loadFileName = m_AbbrCode + "_min60";
				drawChart();
			}
		});
		
		if(minButton!=null){
			minButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
	
					m_candleChart.setIsDraw(false);
					sendHandlerMessage(HANDLE_MSG_REMOVE, true);
					showDialog();
	
					// Cycles 5, 30, 60 minutes and back to 5; any other stored term, such as day
					// (3), restarts at 5 minutes. This local currentTerm shadows the field of the
					// same name.
					int currentTerm = pref.getInt(KEY_M_TERM, 0);
					
					// 5분 -> 30분 -> 60분 -> 5분 순서로 전환
					if(currentTerm == 0){
					
						
						edit.putInt(KEY_M_TERM, 1);
						edit.commit();
					
						loadFileName = m_AbbrCode + "_min30";
						drawChart();
					
					}else if(currentTerm == 1){

						edit.putInt(KEY_M_TERM, 2);
						edit.commit();
					
						loadFileName = m_AbbrCode + "_min60";
						drawChart();

					}else if(currentTerm == 2){
		
						edit.putInt(KEY_M_TERM, 0);
						edit.commit();
					
						loadFileName = m_AbbrCode + "_min5";
						drawChart();

					}else{
			
						edit.putInt(KEY_M_TERM, 0);
						edit.commit();
					
						loadFileName = m_AbbrCode + "_min5";
						drawChart();

					}
					
				}
			});
		}
		
		

		dayButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				m_candleChart.setIsDraw(false);
				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();
		
				edit.putInt(KEY_M_TERM, 3);
				edit.commit();
				
				loadFileName = m_AbbrCode + "_day";
				drawChart();
			}
		});

		weekButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				m_candleChart.setIsDraw(false);
				
				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();
		
				edit.putInt(KEY_M_TERM, 4);
				edit.commit();
				
				
				loadFileName = m_AbbrCode + "_week";
				drawChart();
			}
		});

		monthButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				m_candleChart.setIsDraw(false);
				
				

				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();
			
				edit.putInt(KEY_M_TERM, 5);
				edit.commit();
				
				
				loadFileName = m_AbbrCode + "_month";
				drawChart();
			}
		});

		if(IlmokButton!=null){
			// Toggles the Ilmok overlay together with the 26-slot right gap, keeping ilmokExtraGap
			// in step for the drag clamp.
			IlmokButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if(m_candleChart.getIlmok()){
						m_candleChart.setIlmok(false);
						m_candleChart.setXExtraGap(false);//26일 공백제거
						ilmokExtraGap=0;
					}else{
						m_candleChart.setIlmok(true);
						m_candleChart.setXExtraGap(true);//26일 공백추가
						ilmokExtraGap= ilmokExtraDay;
					}

					sendHandlerMessage(HANDLE_MSG_DRAW_ILMOK, false);
				}
			});
		}
		
		if(bbandButton!=null){
			// Toggles the chart's band overlay, passing 10 in both directions.
			bbandButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(m_candleChart.getBBands()){
						m_candleChart.setBBands(false, 10);
					}else{
						m_candleChart.setBBands(true, 10);
					}

					sendHandlerMessage(HANDLE_MSG_DRAW_BBANDS, false);
				}
			});
		}
		
		
		
		if(themeButton!=null){
			themeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Flips between white and black backgrounds, saves the choice, reads it back
					// and redraws at the current range.
					int currentTheme = pref.getInt(KEY_CHART_THEME, CAHRT_THEME_WHITE);

					if(currentTheme ==CAHRT_THEME_WHITE){

						
						edit.putInt(KEY_CHART_THEME,CAHRT_THEME_BLACK);
						edit.commit();
						
						currentTheme = pref.getInt(KEY_CHART_THEME, CAHRT_THEME_WHITE);
						m_candleChart.setChartTheme(currentTheme);
						sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);
					
					}else{
						edit.putInt(KEY_CHART_THEME,CAHRT_THEME_WHITE);
						edit.commit();
						
						currentTheme = pref.getInt(KEY_CHART_THEME, CAHRT_THEME_WHITE);
						m_candleChart.setChartTheme(currentTheme);
						sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);
					
						

					}  
					
				}
			});
		}
		
		
		if(lineButton!=null){
			lineButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				
					 // Cycles the line style 2, 3, 4, 5 and back to 2, saving each step; an
					 // unknown stored value is saved back as 2.
					 int currentLine = pref.getInt(KEY_CHART_LINE,CAHRT_LINE_1);

					 if( currentLine == CAHRT_LINE_1){
						
						 edit.putInt(KEY_CHART_LINE,CAHRT_LINE_2);
						 edit.commit();
						
						 chartLine = pref.getInt(KEY_CHART_LINE, CAHRT_LINE_2);
						 m_candleChart.setChartLine(chartLine);
						
						 sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);

					 }else if( currentLine == CAHRT_LINE_2){	

						 edit.putInt(KEY_CHART_LINE,CAHRT_LINE_3);
						 edit.commit();

						 chartLine = pref.getInt(KEY_CHART_LINE, CAHRT_LINE_2);

						 m_candleChart.setChartLine(chartLine);
					
						 sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);

					 }else if( currentLine == CAHRT_LINE_3){	
						 edit.putInt(KEY_CHART_LINE,CAHRT_LINE_4);
						 edit.commit();

						 chartLine = pref.getInt(KEY_CHART_LINE, CAHRT_LINE_2);

						 m_candleChart.setChartLine(chartLine);
					
						 sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);

					 }else if( currentLine == CAHRT_LINE_4){	
						 edit.putInt(KEY_CHART_LINE,CAHRT_LINE_1);
						 edit.commit();

						 chartLine = pref.getInt(KEY_CHART_LINE, CAHRT_LINE_1);

						 m_candleChart.setChartLine(chartLine);
					
						 sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);

					 }else{
						edit.putInt(KEY_CHART_LINE,CAHRT_LINE_1);
						edit.commit();
						
						chartLine = pref.getInt(KEY_CHART_LINE, CAHRT_LINE_1);
						sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);
					 }

					 
				}
			});
		}
		
		
		
		// 탭 버튼 처리

		chartButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Chart tab: rebuild the layout, show the chart views, then reload at 5 minutes
				// whatever the previous term was.
				buttonMode = KEY_MENU_CHART;

				// refreshUI calls setContentView and init, so the visibility changes below must
				// come after it to reach the new views.
				refreshUI();
				m_candleChart.setVisibility(LinearLayout.VISIBLE);
				chartSelectLayer.setVisibility(LinearLayout.VISIBLE);			
				body.setVisibility(LinearLayout.VISIBLE);
				refreshButton();
				
				m_candleChart.setIsDraw(false);

				sendHandlerMessage(HANDLE_MSG_REMOVE, true);
				showDialog();
			
				edit.putInt(KEY_M_TERM, 0);
				edit.commit();
				
				loadFileName = m_AbbrCode + "_min5";
				drawChart();

			}
		});
		

		siseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonMode = KEY_MENU_SISE;
				// The spinner is shown and dismissed within this click around the fragment swap;
				// the transaction itself commits asynchronously.
				showDialog();
				refreshUI();
				m_candleChart.setVisibility(LinearLayout.GONE);
				chartSelectLayer.setVisibility(LinearLayout.GONE);			
				body.setVisibility(LinearLayout.VISIBLE);
				refreshButton();
				
				FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
				tr.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			
				// The price fragment gets the full code; the other tab fragments get the
				// abbreviated code.
				embedded = SiseView.newInstance(m_Code, m_CodeName);
				tr.replace(R.id.fragment_created, embedded);
				tr.commit();
				
				dialog1.dismiss();
						
			}
		});

		dailyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonMode = KEY_MENU_DAILY;
				showDialog();
				refreshUI();
				m_candleChart.setVisibility(LinearLayout.GONE);
				chartSelectLayer.setVisibility(LinearLayout.GONE);			
				body.setVisibility(LinearLayout.VISIBLE);
				refreshButton();
				
				FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
				tr.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			
				embedded = SiseDailyView.newInstance(m_AbbrCode, m_CodeName);
				tr.replace(R.id.fragment_created, embedded);
				tr.commit();
				
				dialog1.dismiss();
				
			}
		});

		newsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonMode = KEY_MENU_NEWS;
				showDialog();
				refreshUI();
				m_candleChart.setVisibility(LinearLayout.GONE);
				chartSelectLayer.setVisibility(LinearLayout.GONE);			
				// News, board and company tabs hide the price body too; their layout,
				// stock_detail_2, gives the fragment the space.
				body.setVisibility(LinearLayout.GONE);
				refreshButton();
				
				FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
				tr.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			
				embedded = NewsView.newInstance(m_AbbrCode, m_CodeName);
				tr.replace(R.id.fragment_created, embedded);
				tr.commit();
				
				dialog1.dismiss();
				
			}
		});

		tweetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonMode = KEY_MENU_TWEET;
				showDialog();
				refreshUI();
				m_candleChart.setVisibility(LinearLayout.GONE);
				chartSelectLayer.setVisibility(LinearLayout.GONE);			
				body.setVisibility(LinearLayout.GONE);
				refreshButton();
				
				FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
				tr.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			
				embedded = BoardView.newInstance(m_AbbrCode, m_CodeName);
				tr.replace(R.id.fragment_created, embedded);
				tr.commit();
				
				dialog1.dismiss();
				
			}
		});

		companyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonMode = KEY_MENU_COMPANY;
				showDialog();
				refreshUI();
				m_candleChart.setVisibility(LinearLayout.GONE);
				chartSelectLayer.setVisibility(LinearLayout.GONE);			
				body.setVisibility(LinearLayout.GONE);
				refreshButton();
				
				// No fade animation is set for this tab.
				FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
			
				embedded = FnGuideView.newInstance(m_AbbrCode, m_CodeName);
				tr.replace(R.id.fragment_created, embedded);
				tr.commit();
				
				dialog1.dismiss();
				
			}
		});
		
		// 보조지표 차트 타입 목록
		aideChartType = getResources().getStringArray(R.array.aideChartType);
		if( aideChartType != null ){
			int length = aideChartType.length;
			for(int i=0; i < length; i++) {	
				list.add(aideChartType[i]);
			}
		}
		
	}	
	
	

	/**
	 * Rebuilds the interest, alarm, widget and alarm-list buttons for the current code from the
	 * local alarm log and the alarm-stock list; called again after each add or delete so the
	 * buttons follow the new state.
	 */
	void refreshAlarmData() {

		newAlarm.clear();
		MyDBAdapter dbAdapter = new MyDBAdapter(getApplication().getBaseContext());
		dbAdapter.open();
		// Column 1 of each alarm_log_new row is a stock code; newAlarm holds them as a set.
		Uri uri = Uri.parse("content://" + MyDBAdapter.AUTHORITY + "/select/alarm_log_new");
		Cursor cursor = dbAdapter.query(uri);
		while (cursor.moveToNext()) {
			String stockCode = cursor.getString(1);
			newAlarm.put(stockCode, stockCode);

		}
		dbAdapter.close();
		// Counts restart at 0 so repeated calls do not accumulate.
		alarmCount = 0;
		widgetCount = 0;
		// Codes starting with KRI are treated as indices and get no interest button.
		if (m_Code.matches("KRI.*")) {
			btn_interest.setVisibility(View.GONE);

			ll_tab_menu.setBackgroundResource(R.drawable.bg_line);

		} else {

			btn_interest.setVisibility(View.VISIBLE);
			ll_tab_menu.setBackgroundResource(R.drawable.bg_stitle);
		}

		boolean noti_enable = false;

		boolean isNew = false;
		try {

			alarminfos = SmartNoticeManagerFactory.getInstance().queryAlarmStock(SmartNoticeManager.mdn, "0");
			
			// The default state is "add"; the loop below switches the button to "delete" when the
			// current code is already on the list.
			btn_interest.setText("관심종목추가");

			btn_interest.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The limit is checked before the duplicate test; prefCount and prefHash come
					// from SmartNoticeManager.
					if (SmartNoticeManager.prefCount >= stockLimitCount) {
						Toast.makeText(StockDetailA.this, "관심종목은 최대 " + stockLimitCount + "개 까지 설정 할 수 있습니다. 이미 설정한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
						return;
					}

					if (SmartNoticeManager.prefHash.containsKey(m_AbbrCode)) {
						Toast.makeText(StockDetailA.this, m_CodeName + "은(는) 관심종목에 이미 등록된 종목입니다.", Toast.LENGTH_LONG).show();

					} else {

						Result result = null;
						try {
							result = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.mdn, m_Code, m_AbbrCode, m_CodeName);
						} catch (Exception e) {

							e.printStackTrace();

						}
						if (result != null) {
							if ("SUCCESS".equals(result.getResult())) {
								Toast.makeText(StockDetailA.this, "관심종목에 등록되었습니다." + "종목설정에서 알림신청과 위젯등록을 해보세요.", Toast.LENGTH_LONG).show();

							} else {

								Toast.makeText(StockDetailA.this, "관심종목 등록에 실패하였습니다." , Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(StockDetailA.this, "관심종목 등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
						}
						// After an add, the fields and chart are refreshed and these buttons
						// rebuilt so the add button becomes a delete button.
						showTradeRec();
						drawChart();

						refreshAlarmData();

					}
				}
			});
			// One pass over the list both counts alarms and widgets and configures the buttons for
			// the entry whose code equals m_AbbrCode.
			if (alarminfos != null) {
				int size = alarminfos.size();

				if (size > 0) {
					for (int i = 0; i < size; i++) {
						AlarmInfo alarmInfo = (AlarmInfo) alarminfos.get(i);
			
						// Type 3 counts as both alarm and widget; for example, types 1, 2 and 3
						// give alarmCount 2 and widgetCount 2.
						if ("1".equals(alarmInfo.getService_type()) || "3".equals(alarmInfo.getService_type())) {
							alarmCount++;
						}

						if ("2".equals(alarmInfo.getService_type()) || "3".equals(alarmInfo.getService_type())) {
							widgetCount++;
						}

						if (m_AbbrCode.equals(alarmInfo.getCode())) {
	
							
							// Expired users see both buttons off, and each press opens the
							// purchase dialog.
							if (isExpiredUser) {
								
								alarm_button.setBackgroundResource(R.drawable.btn_alarm_off_selector);
								widget_button.setBackgroundResource(R.drawable.btn_widget_off_selector);
								alarm_button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {

										showDialog(ALERT_EXPIRED_USER_DIALOG);
									}
								});

								widget_button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {

										showDialog(ALERT_EXPIRED_USER_DIALOG);
									}
								});
							} else {
								// With the alarm on, a press opens the change/cancel dialog; with
								// it off, a press opens AlarmSettingA for this code.
								if ("3".equals(alarmInfo.getService_type()) || "1".equals(alarmInfo.getService_type())) {
									noti_enable = true;
									// Marks the alarm-list button as new when this code has an
									// entry in the alarm log.
									if (newAlarm.get(alarmInfo.getCode()) != null)
										isNew = true;
									alarm_button.setBackgroundResource(R.drawable.btn_alarm_on_selector);
									alarm_button.setOnClickListener(new OnClickListener() {
										public void onClick(View arg0) {
											
											SymbolToDelete = m_Code;
											AbbrSymbolToDelete = m_AbbrCode;
											StockNameToDelete = m_CodeName;
											showDialog(ALERT_ALARM_SETTING_CHANGE_DIALOG);

										}
									});

								} else {
									alarm_button.setBackgroundResource(R.drawable.btn_alarm_off_selector);
									alarm_button.setOnClickListener(new OnClickListener() {
										public void onClick(View arg0) {

											Intent intent1 = new Intent();
											intent1.putExtra("stockCode", m_Code);
											intent1.putExtra("stockName", m_CodeName);
											intent1.setClass(StockDetailA.this, AlarmSettingA.class);
											startActivity(intent1);

										}
									});
								}

								if ("2".equals(alarmInfo.getService_type()) || "3".equals(alarmInfo.getService_type())) {
									widget_button.setBackgroundResource(R.drawable.btn_widget_on_selector);
									widget_button.setOnClickListener(new OnClickListener() {
										public void onClick(View arg0) {

											Result result = null;

											try {
												result = SmartNoticeManagerFactory.getInstance().deleteWidgetStock(SmartNoticeManager.getMdn(getApplication()), m_AbbrCode);
											} catch (Exception e) {
									
												e.printStackTrace();
											}

											
											if (result != null) {
												if ("SUCCESS".equals(result.getResult())) {
													refreshAlarmData();
										
													Toast.makeText(StockDetailA.this, m_CodeName + "을(를) 위젯에서 삭제했습니다", Toast.LENGTH_SHORT).show();
													AppWidgetManager awm = AppWidgetManager.getInstance(StockDetailA.this);

													// The ids from the ComponentName are replaced by the
													// ids of any installed provider whose package name
													// ends with the app package, the last match winning;
													// AlarmWidget.onUpdate is then run directly with
													// those ids.
													int[] awID= awm.getAppWidgetIds(new ComponentName(getApplicationContext(), "AlarmWidget"));

													List<AppWidgetProviderInfo> listWidgets= awm.getInstalledProviders();
													for(AppWidgetProviderInfo widget : listWidgets)
													{
														String packagename= widget.provider.getPackageName();
														if(packagename.endsWith("com.obmerel.android.sisefocus"))
														{		
															awID= awm.getAppWidgetIds(widget.provider);
														}
													}
													
													

													AlarmWidget aw = new AlarmWidget();
													aw.onUpdate(StockDetailA.this, awm, awID);

												} else {

													Toast.makeText(StockDetailA.this, m_CodeName + "을(를) 위젯에서 삭제가 실패했습니다", Toast.LENGTH_SHORT).show();
												}
											}

										}								
									});

								} else {

									widget_button.setBackgroundResource(R.drawable.btn_widget_off_selector);
									widget_button.setOnClickListener(new OnClickListener() {
										public void onClick(View arg0) {

											// Five widgets at most; the count comes from the last
											// refreshAlarmData pass.
											if (widgetCount >= 5) {
												Toast.makeText(StockDetailA.this, "위젯은 최대 " + 5 + "종목까지 설정 할 수 있습니다. 이미 설정한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
												return;
											}

											Result result = null;
											try {
												result = SmartNoticeManagerFactory.getInstance().addWidgetStock(SmartNoticeManager.getMdn(getApplication()), m_AbbrCode);
											} catch (Exception e) {
									
												e.printStackTrace();
												
											}

											if (result != null) {
												if ("SUCCESS".equals(result.getResult())) {
													Toast.makeText(StockDetailA.this, m_CodeName + "이(가) 위젯에 노출되었습니다", Toast.LENGTH_SHORT).show();
													
													refreshAlarmData();

													AppWidgetManager awm = AppWidgetManager.getInstance(StockDetailA.this);

													int[] awID= awm.getAppWidgetIds(new ComponentName(getApplicationContext(), "AlarmWidget"));

													List<AppWidgetProviderInfo> listWidgets= awm.getInstalledProviders();
													for(AppWidgetProviderInfo widget : listWidgets)
													{
														String packagename= widget.provider.getPackageName();
														if(packagename.endsWith("com.obmerel.android.sisefocus"))
														{		
															awID= awm.getAppWidgetIds(widget.provider);
														}
													}	

													AlarmWidget aw = new AlarmWidget();
													aw.onUpdate(getApplicationContext(), awm, awID);

												} else {

													Toast.makeText(StockDetailA.this, m_CodeName + " 위젯 노출에 실패하였습니다", Toast.LENGTH_SHORT).show();
												}
											}

										}
									});
								}

							}

							// A code found on the list turns the interest button into delete.
							btn_interest.setText("관심종목삭제");
							btn_interest.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									AbbrSymbolToDelete = m_AbbrCode;
									StockNameToDelete = m_CodeName;
									// Managed dialogs are cached per id; removing the old one
									// makes onCreateDialog run again with the current name.
									if (DIALOG_FLAG_DELETE) {
										removeDialog(DELETE_NOTI_ALERT);
									}
									showDialog(DELETE_NOTI_ALERT);
								}
							});
						}
					}
	
				}
			}

		
		} catch (Exception e1) {
			e1.printStackTrace();

		}

		// The alarm-list button shows only when this code has an active alarm, with the "new"
		// image when newAlarm contains the code.
		if (noti_enable) {
			stockAlarm.setVisibility(View.VISIBLE);
			stockAlarm.setBackgroundResource(R.drawable.btn_alarmlist_normal_selector);

			if (isNew)
				stockAlarm.setBackgroundResource(R.drawable.btn_alarmlist_new_selector);

			stockAlarm.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					Intent intent1 = new Intent();
					intent1.setClass(StockDetailA.this, AlarmLogA.class);
					intent1.putExtra("stockCode", m_Code);
					intent1.putExtra("stockAbbrCode", m_AbbrCode);
					startActivity(intent1);
				}
			});
		} else {

			stockAlarm.setVisibility(View.GONE);
		}

	}



	/**
	 * Builds the managed dialogs opened with showDialog(int); the result is cached per id until
	 * removeDialog is called.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DELETE_NOTI_ALERT:
			DIALOG_FLAG_DELETE = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(StockNameToDelete + "을(를) " + "삭제하시겠습니까?" + "\n\n" + "종목을 삭제하면 알림신청 내역 및 위젯설정 정보도 함께 삭제됩니다");
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(DELETE_NOTI_ALERT);
				}
			});
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Result result = null;

					try {
						// Removes the code from the interest list; the dialog text says its alarm
						// and widget settings go with it.
						result = SmartNoticeManagerFactory.getInstance().deleteAlarmStockAll(SmartNoticeManager.getMdn(getApplication()), AbbrSymbolToDelete);
					} catch (Exception e) {
					
						e.printStackTrace();
						
					}
					
					if (result != null) {
						if ("SUCCESS".equals(result.getResult())) {
						 
							Toast.makeText(StockDetailA.this, "관심종목에서 삭제되었습니다", Toast.LENGTH_SHORT).show();
						} else {
						
							Toast.makeText(StockDetailA.this, "삭제가 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
						
					    
					}
					// The local Interest stock tables are cleared whatever the server result, and
					// then the activity closes.
					Interest.getInstance().getListMyInterestStock().clear();
					Interest.getInstance().getHtMyInterestStock().clear();
					refreshAlarmData();
		
					dismissDialog(DELETE_NOTI_ALERT);
						
					finish();
				}
			});
			dialog = builder.create();

			break;

		case ALERT_EXPIRED_USER_DIALOG:

			// Shown to expired users from the alarm and widget buttons; the positive button opens
			// BillingA.
			dialog = new AlertDialog.Builder(this).setTitle("안내").setMessage("시세포착 이용권을 구입하시면 목표가/손절가/변동율 알림과 위젯서비스를 이용하실 수 있습니다")
			.setPositiveButton("지금 구입하기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent= new Intent(StockDetailA.this, BillingA.class);
					startActivity(intent);

					return;

				}
			}).setNegativeButton("다음에 하기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			}).create();

			break;

		case ALERT_ALARM_SETTING_CHANGE_DIALOG:
			// The positive button opens AlarmSettingA in update mode with the saved code and name;
			// the negative one cancels only the alarm and rebuilds the buttons on success.
			dialog = new AlertDialog.Builder(this).setTitle("안내").setMessage("알림 설정을 수정/해지하시겠습니까?").setPositiveButton("알림수정", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					Intent intent1 = new Intent();
					intent1.putExtra("stockCode", SymbolToDelete);
					intent1.putExtra("stockName", StockNameToDelete);
					intent1.putExtra("flag", "update");
					intent1.setClass(StockDetailA.this, AlarmSettingA.class);
					startActivity(intent1);

				}
			}).setNegativeButton("알림해지", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Result result = null;
					try {
						result = SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()), AbbrSymbolToDelete);
					} catch (Exception e) {
					
						e.printStackTrace();
						
					}
					if (result != null) {
						if ("SUCCESS".equals(result.getResult())) {

							Toast.makeText(StockDetailA.this, "알림해지가 완료되었습니다.", Toast.LENGTH_SHORT).show();
							refreshAlarmData();
						} else {

							Toast.makeText(StockDetailA.this, "알림해지가 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
					return;
				}
			}).create();

			break;
		}
		return dialog;
	}

	protected void onPause() {
		super.onPause();
		// Stops whichever refresh mode is running while the screen is hidden; onResume builds a
		// new SiseDataManager and setFromIntent posts a new start.
		stopRefresh();
	}

	protected void onResume() {
		super.onResume();

		// Rebuilds most state on every resume and also when initCreate calls it after a rotation:
		// gesture detector, data manager, master-data task, intent values, views, parameters and
		// chart geometry, then a read of the saved term.
		mGestureDetector = new GestureDetector(this, new LearnGestureListener());
		siseDataManager = new SiseDataManager(StockDetailA.this);
		pref = PreferenceManager.getDefaultSharedPreferences(StockDetailA.this);
		edit = pref.edit();
		SmartNoticeManagerFactory.getInstance();
		
		SmartNoticeManager.getMdn(getApplication());
		// Loads or downloads the stock master list; its onPreExecute shows a spinner stored in
		// dialog1.
		GetMasterDataTask getMasterDataTask = new GetMasterDataTask();
		getMasterDataTask.execute("");

		intent = getIntent();
		setFromIntent(intent);

		currentRotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		// Order matters: init binds m_candleChart, ParamInit sets the mean-line periods, and
		// ChartInit uses both.
		init();
		ParamInit();
		ChartInit();
		
		if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {		
			stockName.setText(m_CodeName);
		} else {
			stockName.setText(m_CodeName);	
		}	
		// The day cache name is opened whatever the saved term is; term buttons set their own name
		// before calling drawChart.
		loadFileName = m_AbbrCode + "_day";
		

        try {

	           is = openFileInput(loadFileName);
	           isRead = true;
	           isWrite = false;
	        
	           // A missing file throws and an empty one has nothing available; both cases open fos
	           // to receive a fresh download, and MODE_PRIVATE replaces any existing content.
	           if (is.available() == 0) {		
	          	 isRead = false;
	          	 fos = openFileOutput(loadFileName, MODE_PRIVATE);
	          	 isWrite = true;		
	           }
           
        }
        catch (Exception e) {
        	isRead = false;
		 	try {
				fos = openFileOutput(loadFileName, MODE_PRIVATE);
				isWrite = true;
			} catch (Exception e1) {
	
			} 
        }
         
		// The first read uses the saved term, default 3 (day).
		m_Term = pref.getInt(KEY_M_TERM, 3);//값을 읽어옴
		StartReadData(m_AbbrCode, m_CodeName, m_CodeID, m_Term);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Copies the code, abbreviated code and name from the intent into static fields, fills request
	 * defaults, resets both the local and the shared Interest tables to one record for this code,
	 * and queues a refresh start.
	 */
	public void setFromIntent(Intent intent) {

		m_Code = intent.getStringExtra("stockCode");// 코드 전달
		m_AbbrCode = intent.getStringExtra("stockAbbrCode");// 축약코드
		m_CodeName = intent.getStringExtra("stockName");// 종목명

		m_CandleDataUrl = intent.getStringExtra("candleDataUrl");
		m_barCountMax = "400";// 블럭개수 최대값
		m_barSeperator = intent.getStringExtra("barSeperator");

		m_listSymbol = intent.getStringArrayExtra("listSymbol");
		m_listAbbrSymbol = intent.getStringArrayExtra("listAbbrSymbol");
		m_listName = intent.getStringArrayExtra("listName");

		// 초기화가 되지 않았으면 초기화 함
		if (m_CandleDataUrl == null || "".equals(m_CandleDataUrl)) {
			// Used when the intent carries no URL template; its placeholders are filled in by
			// KReading.
			m_CandleDataUrl = "http://imagechart.example/isapi/FlashChart/CandleDataTextIsapi.dll?CandleData1Zip?abbrSymbol=%s&timeFrame=%s&maxCount=%d&seperator=%s";
		}

		if (m_barSeperator == null || "".equals(m_barSeperator)) {
			m_barSeperator = "@";
		}

		// The record holds only the two codes; its price fields are filled by the refresh.
		TradeRec tempTradeRec = new TradeRec();
		tempTradeRec.symbol = m_Code;
		tempTradeRec.abbrSymbol = m_AbbrCode;

		listMyInterestIndex.clear();
		listMyInterestStock.clear();
		htMyInterestIndex.clear();
		htMyInterestStock.clear();

		// A KRI prefix goes to the index tables, anything else to the stock tables; showTradeRec
		// uses the same test to choose which table to read.
		if (m_Code.matches("KRI.*")) {
			listMyInterestIndex.add(tempTradeRec);
			htMyInterestIndex.put(m_Code, tempTradeRec);
		} else {
			listMyInterestStock.add(tempTradeRec);
			htMyInterestStock.put(m_Code, tempTradeRec);
		}

		// Clearing the shared Interest tables leaves only this code to be refreshed.
		Interest.getInstance().getListMyInterestStock().clear();
		Interest.getInstance().getHtMyInterestStock().clear();
		Interest.getInstance().getListMyInterestIndex().clear();
		Interest.getInstance().getHtMyInterestIndex().clear();

		if (m_Code.matches("KRI.*")) {
			Interest.getInstance().addIndex(tempTradeRec);

		} else {
			Interest.getInstance().addStock(tempTradeRec);

		}

		sendHandlerMessage(HANDLE_MSG_START_REFRESH, false);
	}

	/*--------------------------------
	 * Message Proc.
	 * @param msgId
	 * @param isInsertFront
	 ---------------------------------*/
	public void sendHandlerMessage(int msgId, boolean isInsertFront) {
		
		// Callable from the reader thread too, since the handler delivers on the main thread;
		// isInsertFront puts the message ahead of pending ones and is used for REMOVE and the
		// error messages.
		msg = handler.obtainMessage();
		msg.what = msgId;
		
		if (isInsertFront)
			handler.sendMessageAtFrontOfQueue(msg);
		else
		    handler.sendMessage(msg);
		

	}

	public static float getDisplayMetricsDensity(Context con) {
		DisplayMetrics metrics = con.getResources().getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * dp to px rounded to nearest: density 2.0 and 10 dp give 20; density 1.5 and 3 dp give 4.5 +
	 * 0.5 = 5. At density 1.0 the input is returned unchanged.
	 */
	public static int getPixel(Context con, int dp) {
		float density = getDisplayMetricsDensity(con);
		if (density != 1.0f) {
			return (int) (dp * density + 0.5);
		} else {
			return dp;
		}
	}

	/**
	 * px to dp rounded to nearest: 1080 px at density 3.0 gives 360 + 0.5, truncated to 360.
	 */
	public static int getDp(Context con, int pixel) {
		float density = getDisplayMetricsDensity(con);
		if (density != 1.0f) {
			return (int) (pixel / density + 0.5);
		} else {
			return pixel;
		}
	}

	/**
	 * Starts only when setFromIntent has put a record into one of the two lists.
	 */
	public void startRefresh() {
		int size = listMyInterestStock.size();
		int sizeIndex = listMyInterestIndex.size();
		if(size > 0 || sizeIndex > 0 ) {
			siseDataManager.siseDataRefreshStart();
		}

	}

	public void stopRefresh() {
		siseDataManager.stopRefresh(false);
	}

	/**
	 * Lays out the two chart panes from the screen size and rotation, then pushes term, theme,
	 * line style and mean lines into the chart; init and ParamInit have to run first.
	 */
	public void ChartInit() {		
		float density = getDisplayMetricsDensity(this);
		m_candleChart.setDensity(density);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		activityWidth =dm.widthPixels; 	
		activityHeight =dm.heightPixels;
		
		// dp 단위로 변환
		int chartW = getDp(this, activityWidth);
		int chartH = getDp(this, activityHeight);

		// Screen size is turned into dp, the pane sizes are worked out in dp and turned back into
		// px; both panes use the full screen width.
		int left = getPixel(this, 2);	
		int amtTop = getPixel(this, 2);	
		int amtW = getPixel(this, chartW);
		int amtH, trdH;
		int trdTop = 0;
		// 화면 방향에 따라 차트 높이 계산
		if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {
			// 세로 화면은 종목 상세정보가 있어 화면 높이의 일부만 사용
			double areaH = chartH * 0.42;
			// Portrait example: 640 dp high gives areaH 268.8; the candle pane is (268.8 - 28) *
			// 0.7 = 168.56, cut to 168 dp, and the indicator pane gets 268 - 28 = 240 dp starting
			// at the candle pane's bottom.
			amtH = getPixel(this, (int)((areaH - 28) * 0.7));
			trdTop = amtH;
			trdH = getPixel(this, (int) areaH - 28);
		} else {
			// 가로 화면은 32dp를 제외한 높이 사용
			chartH -= 32;
			// Landscape example: 360 dp less 32 is 328; candles get 229 dp and the indicator 328
			// dp, starting at the candle pane's bottom.
			amtH = getPixel(this, (int)(chartH * 0.7));
			trdTop = amtH;
			trdH = getPixel(this, chartH);
		}
		m_candleChart.KAmt_ChartSetup(left, amtTop, amtW, amtH);// 캔들위치
		m_candleChart.KTrd_ChartSetup(left, trdTop, amtW, trdH);// 지표위치

		m_Term = pref.getInt(KEY_M_TERM, 3);//차트 데이터 조회시간
		m_candleChart.setChartProperty(m_CodeName,m_Code,m_Term);
		m_candleChart.setChartTheme(chartTheme);
		m_candleChart.setChartLine(chartLine);
		m_candleChart.setViewMeanLine(true);

		 
		// Each period goes to the same slot in both panes, slots 0 to 4.
		m_candleChart.KAmt_SetMeanLine(0, m_MAVG0);
		m_candleChart.KTrd_SetMeanLine(0, m_MAVG0);
		m_candleChart.KAmt_SetMeanLine(1, m_MAVG1);
		m_candleChart.KTrd_SetMeanLine(1, m_MAVG1);
		m_candleChart.KAmt_SetMeanLine(2, m_MAVG2);
		m_candleChart.KTrd_SetMeanLine(2, m_MAVG2);
		m_candleChart.KAmt_SetMeanLine(3, m_MAVG3);
		m_candleChart.KTrd_SetMeanLine(3, m_MAVG3);
		m_candleChart.KAmt_SetMeanLine(4, m_MAVG4);
		m_candleChart.KTrd_SetMeanLine(4, m_MAVG4);

	}
	/**
	 * Records the requested code and term in `m_GetCode` and `m_GetTerm` before starting the
	 * thread. `KReading.run` compares against them, so only the most recent request updates the
	 * shared chart state.
	 */
	public void StartReadData(String Code, String Name, int CodeID, int Term) {

		m_GetCode = Code;
		m_GetTerm = Term;

		// The reader is an inner object of a new StockDetailA; it reaches this screen's state only
		// through the static fields and the static handler.
		KReading kr = new StockDetailA().new KReading(Code, Name, CodeID, Term);
		Thread crthread = new Thread(kr, "Reading");
		// A daemon thread, so a pending download does not keep the VM from exiting.
		crthread.setDaemon(true);
		crthread.start();

	}

	/**
	 * Called from the reader thread in KReading.run; it sets the price chart type and gives the
	 * same list to both panes before DRAW_ON_DRAW is posted.
	 */
	public void SetChartList() {
		m_candleChart.KAmt_SetChartType(m_PriceChart,false);		
		m_candleChart.KAmt_setStockList(m_StockList);
		m_candleChart.KTrd_setStockList(m_StockList);

		
	}

	/**
	 * Reopens the cache file for loadFileName, marks the chart drawable and starts a reader for
	 * the saved term; the redraw itself happens when KReading posts DRAW_ON_DRAW.
	 */
	public void drawChart() {

		// 저장된 파일이 없거나 비어 있으면 새로 저장할 파일을 연다
		try {

			is = openFileInput(loadFileName);
			isRead = true;
			isWrite = false;

			// Same open-or-create rule as in onResume: a missing or empty file opens fos for the
			// download.
			if (is.available() == 0) {
				isRead = false;
				fos = openFileOutput(loadFileName, MODE_PRIVATE);
				isWrite = true;
			}

		}
		catch (Exception e) {
			isRead = false;
			try {
				fos = openFileOutput(loadFileName, MODE_PRIVATE);
				isWrite = true;
			} catch (Exception e1) {

			}
		}

		m_Term = pref.getInt(KEY_M_TERM, 3);
		m_candleChart.setChartProperty(m_CodeName, m_Code, m_Term);
		// Term buttons set this to false before the reload; it is set back to true before the read
		// starts.
		m_candleChart.setIsDraw(true);
		StartReadData(m_AbbrCode, m_CodeName, m_CodeID, m_Term);
	}

	/**
	 * Resets the per-chart parameters; the mean-line periods set here feed ChartInit.
	 */
	public void ParamInit() {
		m_CodeID = 1;
		m_Term = pref.getInt(KEY_M_TERM, 3);
		currentTerm = 0;
		m_PriceChart = 0;
		m_bMAVG = true;
		m_MAVG0 = 5;
		m_MAVG1 = 20;
		m_MAVG2 = 60;
		m_MAVG3 = 120;
		m_MAVG4 = 240;
		isRead = false;
		isWrite = false;
	}

	/**
	 * Loads one chart's data on a background thread into its own KStockList, then installs it in
	 * the static fields only if it is still the latest request.
	 */
	class KReading implements Runnable {

		private String FCode;
		private String FName;
		private int FCodeID;
		private int FTerm;
		private KStockList FStockList;

		KReading(String Code, String Name, int CodeID, int Term) {
			FCode = Code;
			FName = Name;
			FCodeID = CodeID;
			FTerm = Term;
			// Builds the request URL into the static m_TempCandleDataUrl from the current
			// m_AbbrCode, the term and the bar settings.
			FStockList = new KStockList();
			
			System.out.println("11111122222FCode : "+ FCode);
			System.out.println("11111122222FName : "+ FName);
			System.out.println("11111122222FCodeID : "+ FCodeID);
			System.out.println("11111122222FTerm : "+ FTerm);
			System.out.println("11111122222FStockList : "+ FStockList);

			//캔들데이터 관련 인터넷 URL을 만들어 낸다.
			
			m_TempCandleDataUrl = m_CandleDataUrl.replace("abbrSymbol=%s", "abbrSymbol="+m_AbbrCode);
			
			// Term to timeFrame: 0 min5, 1 min30, 2 min60, 3 day, 4 week, 5 month; any other value
			// falls back to day.
			if(Term == 0) {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=min5");
			}
			else if(Term == 1) {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=min30");
		    }
		    else if(Term == 2) {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=min60");
		    }		
		    else if(Term == 3) {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=day");
			}
		    else if(Term == 4) {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=week");
			}  
		    else if(Term == 5) {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=month");
			}
		    else {
		         m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=day");
			}
			
			// With the defaults the request asks for 400 bars separated by "@".
			m_TempCandleDataUrl = m_TempCandleDataUrl.replace("maxCount=%d", "maxCount="+m_barCountMax);
			m_TempCandleDataUrl = m_TempCandleDataUrl.replace("seperator=%s", "seperator="+m_barSeperator);

			System.out.println("========================================");
			System.out.println("m_TempCandleDataUrl"+ m_TempCandleDataUrl);
			System.out.println("========================================");
		}

		  
		
		/**
		 * Fills FStockList from compressed chart text and returns true on every path, including
		 * after a caught error, so run installs whatever was parsed.
		 */
		public boolean readData() {
			
			// The list is marked not ready and emptied before loading, and marked ready again at
			// the end.
			FStockList.setEffect(false);
			FStockList.removeAllElements();
			FStockList.m_Term = FTerm;
					
			boolean result = false;
			
			InflaterInputStream zipin = null;
			ByteArrayInputStream bufin = null;
			BufferedInputStream in = null;
			byte[] fBuf = new byte[8*1024]; 
			// Raw and inflated buffers of 819,200 bytes each; a response or inflated text larger
			// than that makes arraycopy throw, which lands in the catch.
			byte[] aBuf = new byte[8*100*1024]; 
			byte[] bBuf = new byte[8*100*1024]; 
			
					
			// Clearing isRead here sends the read down the server branch; the file branch below is
			// reached only if this assignment changes.
			isRead = false;
			System.out.println("11111122222 isRead : "+isRead);
			if (isRead) { // 저장된 파일에서 읽음
			
	            try {
	            	
					System.out.println("========================================");
					System.out.println("11111122222 m_TempCandleDataUrl"+ m_TempCandleDataUrl);
					System.out.println("========================================");
					
					in = new BufferedInputStream(is);
                    zipin = new InflaterInputStream(in);
                    

                    // The file branch sizes its chunk buffer from the bytes available on the file
                    // stream and appends inflated chunks to aBuf.
                    int available = is.available();
                    
                    byte[] testBuf = new byte[available];              
                    int recCount = zipin.read(testBuf, 0, available);
                    int startSeek = 0;
                    while(true) {
                    	if(recCount == -1) break;
                      System.arraycopy(testBuf, 0, aBuf, startSeek, recCount);                      
                    	startSeek = startSeek + recCount;
                    	recCount = zipin.read(testBuf, 0, available);
                    }
                
                    chartDataParsing(new String(aBuf, 0, startSeek));

				} catch (Exception e) {
					sendHandlerMessage(HANDLE_MSG_FILE_ERROR, true);
					
				} finally {
					
					try {
						if(zipin != null)
						zipin.close();
						if(in != null)
						in.close();
						
						if(is != null)
						is.close();						

					} catch (Exception e2) {
					}
					
				}
			
			} else { // 서버에서 받아 파일에 저장
				
				System.out.println("========================================");
				System.out.println("111111 m_TempCandleDataUrl"+ m_TempCandleDataUrl);
				System.out.println("========================================");
				try {
					URL url = new URL(m_TempCandleDataUrl);			
					Log.e(TAG, "url Load start url : " +url);										
				
					is = url.openStream();
				
					int recCount = 0;
					in = new BufferedInputStream(is);
					// Each chunk of up to 8 KB is appended to aBuf at startSeek until end of
					// stream.
					recCount = in.read(fBuf, 0, 8*1024);
					int startSeek = 0;
					while(true) {
						if (recCount == -1) break;
						System.arraycopy(fBuf, 0, aBuf, startSeek, recCount);
						startSeek = startSeek + recCount;
						recCount = in.read(fBuf);
					}
				 
					bufin = new ByteArrayInputStream(aBuf, 0, startSeek);
					zipin = new InflaterInputStream(bufin);
					
					// 받은 압축 데이터 길이
					int readLength = startSeek;
					// Inflates the downloaded bytes in 1 KB chunks into bBuf; the text is parsed
					// before the compressed copy is saved.
					startSeek = 0;
					recCount = zipin.read(fBuf, 0, 1024);
					while(true) {
						if (recCount == -1) break;
						System.arraycopy(fBuf, 0, bBuf, startSeek, recCount);
						startSeek = startSeek + recCount;
						recCount = zipin.read(fBuf, 0, 1024);
					}
					chartDataParsing(new String(bBuf, 0, startSeek));
					
					// 압축된 원본 데이터를 파일에 저장
					bufin = new ByteArrayInputStream(aBuf, 0, readLength);
					// The same compressed bytes are then written to fos, the cache file opened in
					// drawChart or onResume.
					recCount = bufin.read(fBuf);
					while(true) {
						if (recCount == -1) break;
						fos.write(fBuf, 0, recCount);
						recCount = bufin.read(fBuf);
					}				
					result = true;
				} catch (Exception e) {
					// Sent to the front of the queue; the handler only closes the spinner for it.
					sendHandlerMessage(HANDLE_MSG_NETWORK_ERROR, true);
					
				} finally {
					try {
	
						if(is != null)
						is.close();
						if(fos != null)
						fos.close();
						if(zipin != null)
						zipin.close();
						if(in != null)
						in.close();
						if(bufin != null)
						bufin.close();
	
					} catch (Exception e2) {
					}
					
				}
			}
		
			FStockList.setEffect(true);
			result = true;	
			return result;

		}

		/**
		 * Splits the text on "@" and parses each record into a KStockData; the parser depends on
		 * the term and on whether the abbreviated code has 6 characters.
		 */
		public void chartDataParsing(String Buffer) {

			boolean bLoop = false;
			int len = m_AbbrCode.length();
			StringTokenizer token = new StringTokenizer(Buffer, "@", false);
			while (!bLoop) {
				try {
					if (token.hasMoreTokens()) {
						String readstring = token.nextToken();
						KStockData stock = new KStockData();
						int len2;
						// Minute terms 0 to 2 use ReadData11 or ReadData01, day uses ReadData12 or
						// ReadData02, week and month use ReadData13 or ReadData03, the first of
						// each pair for 6-character codes.
						switch(FTerm) {
		                   case 0: // 5분
		                   case 1: // 30분
		                   case 2: // 60분
		                      if(len == 6)
		                         len2 = stock.ReadData11(readstring);
		                      else
		                         len2 = stock.ReadData01(readstring);
		                      break;
		                   case 3: // 일
		                      if(len == 6)
		                         len2 = stock.ReadData12(readstring);
		                      else
		                         len2 = stock.ReadData02(readstring);
		                      break;
		                   case 4: // 주
		                   case 5: // 월
		                      if(len == 6)
		                         len2 = stock.ReadData13(readstring);
		                      else
		                         len2 = stock.ReadData03(readstring);
		                      break;
		                   default:
		                	   // An unknown term parses nothing and ends the loop.
		                	   len2 = -1;	                	   
		                	   break;
		                }
						
						// A negative result ends the parse; records already added are kept.
						if (len2 < 0) {
							bLoop = true;
						} else {
							FStockList.addElement(stock);
						}
					} else {
						bLoop = true;
					}
				} catch (Exception e) {
					// Any exception also ends the loop with the records read so far.
					break;
				}
			}
		}

		public void run() {

			try {
				System.out.println("111111 result : " + true);
				boolean result = readData();
				System.out.println("111112");
				if (result) {
					
					System.out.println("111113");
					// The check compares String references, so only a reader built from the same
					// String object that StartReadData last stored in m_GetCode, and with the same
					// term, writes the shared state; others are dropped.
					if (FCode == m_GetCode && FTerm == m_GetTerm) {
						m_AbbrCode = FCode;
						m_CodeName = FName;
						m_CodeID = FCodeID;
						m_Term = FTerm;

						m_StockList = FStockList;
						System.out.println("111114");
						if (m_StockList == null)
							System.out.println("m_StockList is null");
						
						System.out.println("111115");
						// maxPosition is set from the list size before PostStockList runs.
						maxPosition = m_StockList.size();
						System.out.println("111116");
						m_StockList.PostStockList();
						System.out.println("111117");
						SetChartList();
		
						System.out.println("111118");
						// The redraw happens on the main thread through the handler, which also
						// closes the spinner.
						sendHandlerMessage(HANDLE_MSG_DRAW_ON_DRAW, false);
						System.out.println("111119");
					} 
						
				}

			} catch (Exception e) {
		
			}

		}
	}

	/**
	 * Fills the price, change, rate, open, high, low, previous close, volume, amount and
	 * update-time fields from the shared Interest record for m_Code; KRI codes are read as indices
	 * with values in hundredths, other codes as whole-number stock prices.
	 */
	void showTradeRec() {

		if (m_Code.matches("KRI.*")) { //코스피, 코스닥
			

			TradeRec indexRec = null;
			// Index records come only from the interest index table that setFromIntent filled.
			indexRec = Interest.getInstance().getHtMyInterestIndex().get(m_Code);

			// Keeps the animation table's previous close in step with the record: a new entry is
			// seeded from it, and a changed close price is copied over.
			synchronized (this) {
				TradeRec indexAniRec = Interest.getInstance().getHtMyInterestAniStock().get(indexRec.symbol);
				if (indexAniRec == null) {

					indexAniRec = new TradeRec();
					indexAniRec.exchange = indexRec.exchange;
					indexAniRec.beforeClosePrice = indexRec.closePrice;
					Interest.getInstance().getHtMyInterestAniStock().put(indexRec.symbol, indexAniRec);
				}
				indexAniRec = Interest.getInstance().getHtMyInterestAniStock().get(indexRec.symbol);
				
				if (indexAniRec != null && !indexAniRec.beforeClosePrice.equals(indexRec.closePrice)) {
					indexAniRec.exchange = indexRec.exchange;
					indexAniRec.beforeClosePrice = indexRec.closePrice;
					Interest.getInstance().getHtMyInterestAniStock().put(indexAniRec.symbol, indexAniRec);
				
				}
			}

			btn_interest.setVisibility(View.GONE);
			widget_button.setVisibility(View.GONE);
			alarm_button.setVisibility(View.GONE);

			StringBuffer currentRecStringBuffer = new StringBuffer();
			int updown = Integer.parseInt(indexRec.updown);

			// Index prices arrive in hundredths: a close of "265012" becomes 2650.12.
			double curValue = Double.parseDouble(indexRec.closePrice) / 100;
			double yesCloseValue = Double.parseDouble(indexRec.ydayClosePrice) / 100;
			double dif = curValue - yesCloseValue;
			double absDif = Math.abs(dif);
			// Rate rounded to two decimals: close 2650.12 and previous 2600.00 give 50.12 / 2600 =
			// 0.019277; times 10000 rounds to 193, and divided by 100 gives 1.93.
			double percent = (double) Math.round((dif / yesCloseValue) * 100 * 100) / 100;
			double percent2 = Math.abs(percent);

			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			StringBuffer sb3 = new StringBuffer();

			// updown 1 or 2 shows red with ▲ and +, 3 or 4 blue with ▼ and -, 5 green without a
			// sign; any other value leaves the three fields empty.
			if (updown == 1 || updown == 2) {
				sb1.append("<font color='#ff0000'>");
				sb1.append(StringUtil.makeCommaDouble(curValue));
				sb1.append("</font>");

				sb2.append("<font color='#ff0000'>");
				sb2.append("▲" + StringUtil.makeCommaDouble(absDif));
				sb2.append("</font>");

				sb3.append("<font color='#ff0000'>");
				sb3.append("+" + percent2 + "%");
				sb3.append("</font>");

			} else if (updown == 3 || updown == 4) {
				sb1.append("<font color='#0066CC'>");
				sb1.append(StringUtil.makeCommaDouble(curValue));
				sb1.append("</font>");

				sb2.append("<font color='#0066CC'>");
				sb2.append("▼" + StringUtil.makeCommaDouble(absDif));
				sb2.append("</font>");

				sb3.append("<font color='#0066CC'>");
				sb3.append("-" + percent2 + "%");
				sb3.append("</font>");

			} else if (updown == 5) {
				sb1.append("<font color='#009900'>");
				sb1.append(StringUtil.makeCommaDouble(curValue));
				sb1.append("</font>");

				sb2.append("<font color='#009900'>");
				sb2.append(StringUtil.makeCommaDouble(absDif));
				sb2.append("</font>");

				sb3.append("<font color='#009900'>");
				sb3.append(percent2 + "%");
				sb3.append("</font>");
			}

			stock_detail_price1.setText(Html.fromHtml(sb1.toString()));
			stock_detail_price2.setText(Html.fromHtml(sb2.toString()));
			stock_detail_price3.setText(Html.fromHtml(sb3.toString()));

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaDouble(Double.parseDouble(indexRec.openPrice) / 100));
			stock_detail_startprice_value.setText(currentRecStringBuffer.toString());
			
		
			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaDouble(Double.parseDouble(indexRec.highPrice) / 100));
			stock_detail_highprice_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaDouble(Double.parseDouble(indexRec.lowPrice) / 100));
			stock_detail_lowprice_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaDouble(Double.parseDouble(indexRec.ydayClosePrice) / 100));
			stock_detail_yesterday_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaInteger(((int) Double.parseDouble(indexRec.tradeVolume))));
			
			// Index volume is shown with a thousand-shares unit.
			stock_detail_amount_value.setText(currentRecStringBuffer.toString() + " 천주");
			// 거래대금
			currentRecStringBuffer.setLength(0);
			double dAmount = Double.parseDouble(indexRec.amount);
			// An index amount above 100 is divided by 100 and shown as a whole number with 억원:
			// 12345 becomes 123.
			if (dAmount > 100) {
				dAmount = dAmount / 100;
				currentRecStringBuffer.append(StringUtil.makeCommaDoubleForInteger((int) dAmount) + " 억원");
			} else
				currentRecStringBuffer.append(StringUtil.makeCommaDoubleForInteger(dAmount));

			stock_detail_money_value.setText(currentRecStringBuffer.toString());

			// 업데이트시간
			currentRecStringBuffer.setLength(0);
			Date now = new Date();
			SimpleDateFormat form = new SimpleDateFormat("MM/dd HH:mm:ss");
			String nowString = form.format(now);

			currentRecStringBuffer.append(nowString);
			// The "MM/dd HH:mm:ss" time splits at its single space into the date and the time for
			// the two labels.
			String temp[] = currentRecStringBuffer.toString().split(" ");

			update_time.setText(Html.fromHtml(temp[0]));
			update_time1.setText(Html.fromHtml(temp[1]));


		} else {

			 
			// Stock records come from the interest table, or else from the search table filled by
			// the stock list dialog.
			TradeRec currentRec = Interest.getInstance().getHtMyInterestStock().get(m_Code);
			if (currentRec == null) {	
			
				currentRec = Interest.getInstance().getHtMySearchStock().get(m_Code);
			}
			synchronized (this) {
				// Same previous-close bookkeeping as in the index branch.
				TradeRec currentAniRec = Interest.getInstance().getHtMyInterestAniStock().get(currentRec.symbol);
				if (currentAniRec == null) {

					currentAniRec = new TradeRec();
					currentAniRec.exchange = currentRec.exchange;
					currentAniRec.beforeClosePrice = currentRec.closePrice;
					Interest.getInstance().getHtMyInterestAniStock().put(currentRec.symbol, currentAniRec);

				}
				currentAniRec = Interest.getInstance().getHtMyInterestAniStock().get(currentRec.symbol);
				
				if (currentAniRec != null && !currentAniRec.beforeClosePrice.equals(currentRec.closePrice)) {
					currentAniRec.exchange = currentRec.exchange;
					currentAniRec.beforeClosePrice = currentRec.closePrice;
					Interest.getInstance().getHtMyInterestAniStock().put(currentAniRec.symbol, currentAniRec);				
				}
			}

			btn_interest.setVisibility(View.VISIBLE);

			StringBuffer currentRecStringBuffer = new StringBuffer();

			int updown = Integer.parseInt(currentRec.updown);
			int curValue = Integer.parseInt(currentRec.closePrice);
			int yesCloseValue = Integer.parseInt(currentRec.ydayClosePrice);
			int dif = curValue - yesCloseValue;
			int absDif = Math.abs(dif);
			// Stock prices are whole numbers: close 10500 and previous 10000 give 500 / 10000 =
			// 0.05, times 10000 is 500, and divided by 100 gives 5.0.
			double percent = (double) Math.round(((double) (curValue - yesCloseValue) / (double) yesCloseValue) * 100 * 100) / 100;
			double percent2 = Math.abs(percent);

			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			StringBuffer sb3 = new StringBuffer();

			if (updown == 1 || updown == 2) {
				sb1.append("<font color='#ff0000'>");
				sb1.append(StringUtil.makeCommaInteger(curValue));
				sb1.append("</font>");

				sb2.append("<font color='#ff0000'>");
				sb2.append("▲" + StringUtil.makeCommaInteger(absDif));
				sb2.append("</font>");

				sb3.append("<font color='#ff0000'>");
				sb3.append("+" + percent2 + "%");
				sb3.append("</font>");

			} else if (updown == 3 || updown == 4) {
				sb1.append("<font color='#0066CC'>");
				sb1.append(StringUtil.makeCommaInteger(curValue));
				sb1.append("</font>");

				sb2.append("<font color='#0066CC'>");
				sb2.append("▼" + StringUtil.makeCommaInteger(absDif));
				sb2.append("</font>");

				sb3.append("<font color='#0066CC'>");
				sb3.append("-" + percent2 + "%");
				sb3.append("</font>");

			} else if (updown == 5) {
				sb1.append("<font color='#009900'>");
				sb1.append(StringUtil.makeCommaInteger(curValue));
				sb1.append("</font>");

				sb2.append("<font color='#009900'>");
				sb2.append(StringUtil.makeCommaInteger(absDif));
				sb2.append("</font>");

				sb3.append("<font color='#009900'>");
				sb3.append(percent2 + "%");
				sb3.append("</font>");
			}

			stock_detail_price1.setText(Html.fromHtml(sb1.toString()));
			stock_detail_price2.setText(Html.fromHtml(sb2.toString()));
			stock_detail_price3.setText(Html.fromHtml(sb3.toString()));

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaInteger(Integer.parseInt(currentRec.openPrice)));
			stock_detail_startprice_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaInteger(Integer.parseInt(currentRec.highPrice)));
			stock_detail_highprice_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaInteger(Integer.parseInt(currentRec.lowPrice)));
			stock_detail_lowprice_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaInteger(Integer.parseInt(currentRec.ydayClosePrice)));
			stock_detail_yesterday_value.setText(currentRecStringBuffer.toString());

			currentRecStringBuffer.setLength(0);
			currentRecStringBuffer.append(StringUtil.makeCommaInteger(((int) Double.parseDouble(currentRec.tradeVolume))) + " 주");
			stock_detail_amount_value.setText(currentRecStringBuffer.toString());
			// 거래대금
			currentRecStringBuffer.setLength(0);
			double dAmount = Double.parseDouble(currentRec.amount);
			// Amounts over 1,000,000 are divided by 1,000,000 and shown with 백만: 2,500,000,000
			// becomes 2500.
			if (dAmount > 1000000) {
				dAmount = dAmount / 1000000;
				currentRecStringBuffer.append(StringUtil.makeCommaDoubleForInteger((int) dAmount) + " 백만");
			} else
				currentRecStringBuffer.append(StringUtil.makeCommaDoubleForInteger(dAmount));

			stock_detail_money_value.setText(currentRecStringBuffer.toString());

			// 업데이트시간
			currentRecStringBuffer.setLength(0);
			Date now = new Date();
			SimpleDateFormat form = new SimpleDateFormat("MM/dd HH:mm:ss");
			String nowString = form.format(now);

			currentRecStringBuffer.append(nowString);
			String temp[] = currentRecStringBuffer.toString().split(" ");

			

			update_time.setText(Html.fromHtml(temp[0]));
			
			update_time1.setText(Html.fromHtml(temp[1]));

		

		}

	}

	public Handler getMainThreadHandler() {
		return handler;
	}

	// 종목 마스터
	public void downLoadMasterFile() {
		// Runs from GetMasterDataTask: compares the server's last-modified time with the saved
		// one, downloads when the server's is newer and reloads the master tables; otherwise it
		// still loads from the local file when the in-memory table is empty.
		mp = new MasterDataParser();
		Context mContext = getApplicationContext();
		pref1 = PreferenceManager.getDefaultSharedPreferences(this);
		edit1 = pref1.edit();
	
		long masterServerLastModified = mp.checkLastModified();

		masterLastModified = pref1.getLong(KEY_MASTER_LAST_MODIFY, 0);
		
		

		if (masterServerLastModified > masterLastModified) {
			
			// The new time is committed only once the file is written, so a failed write is tried
			// again next time.
			if (mp.masterFileWrite(mContext)) {
				masterLastModified = masterServerLastModified;
				edit1.putLong(KEY_MASTER_LAST_MODIFY, masterLastModified);
				edit1.commit();
			}
			// Loaded even when the write failed, from whatever masterZip file is present.
			setMaster();
		} else if (MasterData.htStockMaster.size() <= 0) {

			setMaster();

		}

	}

	/**
	 * Reads every entry of the masterZip file into one 1,000,000-byte buffer, decodes it as
	 * EUC-KR, parses it and rebuilds the sorted master list and code table.
	 */
	public void setMaster() {

		byte[] fBuf = new byte[1000000];
		byte[] tBuf = new byte[8192];

		String buffer = "";
		try {
			is1 = openFileInput(masterZipfileName);
			bis = new BufferedInputStream(is1);
			zip = new ZipInputStream(bis);
			int length = 0;
			int offset = 0;
			// Entries are appended at a running offset; after each entry the whole buffer,
			// including the unused zero bytes past the offset, is decoded again.
			while ((entry = zip.getNextEntry()) != null) {
				while ((length = zip.read(tBuf)) != -1) {
					System.arraycopy(tBuf, 0, fBuf, offset, length);
					offset += length;
				}
				buffer = new String(fBuf, "EUC-KR");
			}

		} catch (Exception e) {
	
		
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (is1 != null) {
					is1.close();
				}
			} catch (Exception e2) {
			
			}
		}

		Context mContext = getApplicationContext();
		
		// With no readable file, buffer stays "" and the parser gets empty text.
		mp.masterDataPaser(mContext, buffer);

		MasterDataGroupRec t_mdgr = mp.getMasterDataGroupRec();
		
		int tdsl = t_mdgr.dataStockList.size();//코스닥, 코스피

		if (tdsl > 0) MasterData.listStockMaster.clear(); // new records replace the list, not join it
		for (int i = 0; i < tdsl; i++) {//코스닥, 코스피 종목 갯수 반복
			MasterRec mrt = null;
			mrt = t_mdgr.dataStockList.get(i);
			String key1 = mrt.symbol;
			// The code table is keyed by full symbol and only gains or overwrites entries; the
			// list, by contrast, is rebuilt.
			MasterData.htStockMaster.put(key1, mrt);

			MasterData.listStockMaster.add(mrt);
		}
		
    	Collections.sort(MasterData.listStockMaster, myComparator);		

	}

	
	/**
	 * Offers a retry, which calls drawChart, or closes the activity; the two cases differ only in
	 * the message text.
	 */
	public void error_dialog(int what) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		if(what ==HANDLE_MSG_NETWORK_ERROR){
			builder.setTitle("오류");
			builder.setMessage("네트워크 오류입니다. 재시도 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					drawChart();
					return;
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StockDetailA.this.finish();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			
			
		}else if(what ==HANDLE_MSG_FILE_ERROR){
			builder.setTitle("오류");
			builder.setMessage("차트데이터  오류입니다. 재시도 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					drawChart();
					return;
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StockDetailA.this.finish();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			
		}		
				
	
	}

	
	/**
	 * Creates a new spinner dialog into dialog1 on each call, so only the latest one can be
	 * dismissed by the handler or a tab click.
	 */
	public void showDialog() { 

		dialog1 = new Dialog(this, R.style.NewDialog);
		
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = li.inflate(R.layout.progress_circle, null);
		
		dialog1.setContentView(view);
	
		dialog1.show();

	}

	/**
	 * Shows the spinner first, runs setParameter and the master download in doInBackground, then
	 * closes the spinner in onPostExecute.
	 */
	class GetMasterDataTask extends UserTask {

		public void onPreExecute() {
			dialog1 = new Dialog(StockDetailA.this, R.style.NewDialog);		
			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.progress_circle, null);		
			dialog1.setContentView(view);		
			dialog1.show();
		}

		@Override 
		public Object doInBackground(Object... arg0) {
			SmartNoticeManager.setParameter(StockDetailA.this);
			downLoadMasterFile();
			return "";
		}

		public void onPostExecute(Object result) {
			    dialog1.dismiss(); 
		}

	}


	/**
	 * Dialog listing all master stocks with yes and no buttons; yes closes the activity and ends
	 * the process, no only closes the dialog.
	 */
	public class CustomizeDialog extends Dialog implements View.OnClickListener {

		 TextView tvComment;
		 Button btnYes;
		 Button btnNo;
		 ListView list_stock = null;
		 TextView empty = null;
		 public CustomizeDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// set up dialog
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			setContentView(R.layout.custom_dialog);

			btnYes = (Button) findViewById(R.id.button_yes);
			btnNo = (Button) findViewById(R.id.button_no);
			
			list_stock = (ListView) findViewById(R.id.list_stock);
			empty = (TextView) findViewById(R.id.empty);

			btnYes.setOnClickListener(this);
			btnNo.setOnClickListener(this);
		
			// Shows the empty label when the list it would display has no rows.
			refreshUI();

		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {


			super.onCreate(savedInstanceState);
 

			 // The adapter is attached in onCreate, after the constructor has bound list_stock.
			 AllStockAdapter allstockAdapter = new AllStockAdapter(StockDetailA.this, MasterData.listStockMaster);
			 list_stock.setAdapter(allstockAdapter);
	
		 
		}
		void refreshUI() {
			int size = 0;
			if (searchWord != null && !"".equals(searchWord)) {		 
				size = listSearch.size();
			} else {
				size = MasterData.listStockMaster.size();
			}
			if (size == 0) {
				empty.setVisibility(View.VISIBLE);
			} else {
				empty.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onStart() {
			super.onStart();

		}

		
		

		public void onClick(View v) {
			if (v == btnYes) {
				this.dismiss();
				StockDetailA.this.finish();

				// Ends the whole app process, not just this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				this.dismiss();
			}
		}

		/**
		 * Lists master records, or search results when there are any; each row opens a detail
		 * screen for its stock or adds it to the interest list.
		 */
		public class AllStockAdapter extends BaseAdapter {
			private final Context mCtx;
			private final LayoutInflater mInflater;
			private ArrayList<MasterRec> stocks;
			LinearLayout llItemArea;

			TextView tvName;
			TextView tvCode;

			 
			public AllStockAdapter(Context context, ArrayList<MasterRec> stocks) {
				mCtx = context;
				// layout inflater for converting xml layout to view object
				mInflater = LayoutInflater.from(context);

				this.stocks = stocks;
			}




			public int getCount() {
				int size = 0;
				// Row count comes from listSearch when searchWord is non-empty, otherwise from the
				// master list.
				if (searchWord != null && !"".equals(searchWord)) {
					size = listSearch.size();
				} else {
					size = MasterData.listStockMaster.size();
				}
				return size;
			}

			/**
			 * 목록의 각 항목 View를 만든다.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new row for every position; convertView is not reused.
				View view = mInflater.inflate(R.layout.list_allstock_item, parent, false);
				bindView(position, view, mCtx);
				return view;
			}

			/**
			 * 항목 View에 종목 데이터와 클릭 처리를 연결한다.
			 */
			public void bindView(final int position, View view, final Context context) {

				llItemArea = (LinearLayout) view.findViewById(R.id.ll_allstock_item_area);

				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvCode = (TextView) view.findViewById(R.id.tv_code);
				Button button = (Button) view.findViewById(R.id.button);
				// Non-focusable buttons let the row itself still receive clicks.
				button.setFocusable(false);
				
				Button button1 = (Button) view.findViewById(R.id.button1);
				button1.setFocusable(false);

				StringBuffer sb = new StringBuffer();
				if (listSearch.size() > 0){
					sb.append(listSearch.get(position).name);
					tvName.setText(sb);
				}
				else{
					sb.append(MasterData.listStockMaster.get(position).name);
	
					tvName.setText(sb);
				}
				// Odd and even rows alternate backgrounds.
				if (position % 2 == 1)
					llItemArea.setBackgroundResource(R.drawable.list_color_1_selector);
				else
					llItemArea.setBackgroundResource(R.drawable.list_color_2_selector);

				llItemArea.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), StockDetailA.class);

						MasterRec rec = null;
						if (listSearch.size() > 0) {
							rec = listSearch.get(position);
						} else {
							rec = MasterData.listStockMaster.get(position);
						}
						// The search table is reset to this one record so showTradeRec on the new
						// screen can find the stock when it is not an interest stock.
						Interest.getInstance().getHtMySearchStock().clear();
						Interest.getInstance().getListMySearchStock().clear();

						TradeRec tempRec = new TradeRec();
						tempRec.symbol = rec.symbol;
						tempRec.abbrSymbol = rec.abbrSymbol;
						tempRec.isSearch = true;
						Interest.getInstance().addSearch(tempRec);

						intent.putExtra("stockCode", rec.symbol);
						intent.putExtra("stockAbbrCode", rec.abbrSymbol);
						intent.putExtra("stockName", rec.name);

						StockDetailA.this.startActivity(intent);
					}
				});

				//시세
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), StockDetailA.class);


						MasterRec rec = null;
						if (listSearch.size() > 0) {
							rec = listSearch.get(position);
						} else {
							rec = MasterData.listStockMaster.get(position);
						}
						Interest.getInstance().getHtMySearchStock().clear();
						Interest.getInstance().getListMySearchStock().clear();

						TradeRec tempRec = new TradeRec();
						tempRec.symbol = rec.symbol;
						tempRec.abbrSymbol = rec.abbrSymbol;
						tempRec.isSearch = true;
						Interest.getInstance().addSearch(tempRec);

						intent.putExtra("stockCode", rec.symbol);
						intent.putExtra("stockAbbrCode", rec.abbrSymbol);
						intent.putExtra("stockName", rec.name);

						StockDetailA.this.startActivity(intent);
					}
				});

				//관심종목추가
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					
						// Same limit as the detail screen's add button.
						if (SmartNoticeManager.prefCount >= stockLimitCount) {
							Toast.makeText(StockDetailA.this, "관심종목은 최대 " + stockLimitCount + "개 까지 설정 할 수 있습니다. 이미 설정한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
							return;
						}
					

						MasterRec rec = null;
						if (listSearch.size() > 0) {
							rec = listSearch.get(position);
						} else {
							rec = MasterData.listStockMaster.get(position);
						}

						boolean isNew = false;
						// The duplicate check uses the local Interest stock table, keyed by full
						// symbol.
						if (Interest.getInstance().getHtMyInterestStock().containsKey(rec.symbol)) {
							Toast.makeText(StockDetailA.this, "이미 관심종목에 추가된 종목입니다.", Toast.LENGTH_LONG).show();
						} else {

							Result result = null;
							try {
								result = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.mdn, rec.symbol, rec.abbrSymbol, rec.name);
							} catch (Exception e) {

								e.printStackTrace();

							}
							if (result != null) {
								if ("SUCCESS".equals(result.getResult())) {
									Toast.makeText(StockDetailA.this, "관심종목에 등록되었습니다." + "종목설정에서 알림신청과 위젯등록을 해보세요.", Toast.LENGTH_LONG).show();
									isNew = true;

								} else {

									Toast.makeText(StockDetailA.this, "관심종목 등록에 실패하였습니다." , Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(StockDetailA.this, "관심종목 등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
							}
						}

						if (customizeDialog != null)
							customizeDialog.dismiss();

						// A successful add goes straight to AlarmSettingA, with no extras.
						if (isNew) {
							Intent intent1 = new Intent();
							intent1.setClass(StockDetailA.this, AlarmSettingA.class);
							startActivity(intent1);

						}
					}
				});

			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}
		}
	}

	
	
	/**
	 * Only the long press acts: it flips tooltip mode and moves the tooltip to the press point;
	 * the other callbacks just return true.
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
			if (toolTipMode == false) {
				Toast.makeText(StockDetailA.this, "toolTipMode 변경:true", Toast.LENGTH_SHORT).show();
				toolTipMode = true;
			} else {
				Toast.makeText(StockDetailA.this, "toolTipMode 변경:false", Toast.LENGTH_SHORT).show();
				toolTipMode = false;
			}
			
			
			m_candleChart.setTooltip(toolTipMode);
			

			float x = e.getX();
			float y = e.getY();

			m_candleChart.setM_X((int) x);
			m_candleChart.setM_Y((int) y);
			sendHandlerMessage(HANDLE_MSG_CHART_MOVE, false);


		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {	
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

	}

	
	
	 /**
	  * Resets all six tabs to their normal image, then marks the one for buttonMode as pressed.
	  */
	 void refreshButton() { 
		
		 
		 	chartButton.setBackgroundResource(R.drawable.tab1_1_normal);
			siseButton.setBackgroundResource(R.drawable.tab1_2_normal);
			dailyButton.setBackgroundResource(R.drawable.tab1_3_normal);
			newsButton.setBackgroundResource(R.drawable.tab1_4_normal);
			tweetButton.setBackgroundResource(R.drawable.tab1_5_normal);
			companyButton.setBackgroundResource(R.drawable.tab1_6_normal);
		 

			if(buttonMode == KEY_MENU_CHART)
				chartButton.setBackgroundResource(R.drawable.tab1_1_pressed);
			else if(buttonMode == KEY_MENU_SISE)
				siseButton.setBackgroundResource(R.drawable.tab1_2_pressed);
			else if(buttonMode == KEY_MENU_DAILY)
				dailyButton.setBackgroundResource(R.drawable.tab1_3_pressed);
			else if(buttonMode == KEY_MENU_NEWS)
				newsButton.setBackgroundResource(R.drawable.tab1_4_pressed);
			else if(buttonMode == KEY_MENU_TWEET)
				tweetButton.setBackgroundResource(R.drawable.tab1_5_pressed);
			else if(buttonMode == KEY_MENU_COMPANY)
				companyButton.setBackgroundResource(R.drawable.tab1_6_pressed);
		}

	 
	 
	 /**
	  * subIndex modulo 3 picks indicator index 0, 1 or 2 with the VOLUME, MACD or STC message; for
	  * example, the fourth tap gives 4 % 3 = 1.
	  */
	 void changeSubIndex(){
		if (subIndex%3 == 0) {
			 m_candleChart.KTrd_setChartIndex(0);				 
			 sendHandlerMessage(HANDLE_MSG_DRAW_VOLUME, false);
		}else if (subIndex%3 == 1) {
			 m_candleChart.KTrd_setChartIndex(1);				 				
			 sendHandlerMessage(HANDLE_MSG_DRAW_MACD, false);
		}else if (subIndex%3 == 2) {
			 m_candleChart.KTrd_setChartIndex(2);				 				
			 sendHandlerMessage(HANDLE_MSG_DRAW_STC, false);
		}
		 
	 }
	 
	 
		/**
		 * Runs when the system delivers a configuration change to this activity instead of
		 * recreating it: sets the layout for the new orientation, reloads saved settings and runs
		 * onResume again through initCreate to rebind views and reload the chart.
		 */
		@Override 
		public void onConfigurationChanged(Configuration newConfig)
		{ 

		    super.onConfigurationChanged(newConfig);  

		    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		    { 
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
				setContentView(R.layout.stock_chart);
				Toast.makeText(getApplicationContext(), "세로  화면 전환시 종목 상세 정보로 이동합니다.", Toast.LENGTH_SHORT).show();
		    } 
		    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
		    {
		    	// 세로 형태 분리 
				if ("001".equals(m_AbbrCode) || "501".equals(m_AbbrCode) ){			
					// Leaving landscape clears full screen before the detail layout is set.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
					setContentView(R.layout.stock_detail_3);
					Toast.makeText(getApplicationContext(), "가로 화면 전환시 종목 차트로 이동합니다.", Toast.LENGTH_SHORT).show();
				}
				else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
					setContentView(R.layout.stock_detail);
					Toast.makeText(getApplicationContext(), "가로 화면 전환시 종목 차트로 이동합니다.", Toast.LENGTH_SHORT).show();
				}
		    } 
		    
		    pref = PreferenceManager.getDefaultSharedPreferences(StockDetailA.this);
			edit = pref.edit();

			

			m_Term = pref.getInt(KEY_M_TERM, 3);
			chartTheme = pref.getInt(KEY_CHART_THEME, CAHRT_THEME_WHITE);
			chartLine = pref.getInt(KEY_CHART_LINE,CAHRT_LINE_1);
			
		 	initCreate(); 

		}

 
 
 		void  initCreate(){
		 
			// Calls the lifecycle method directly, repeating every onResume step including a new
			// master-data task.
			onResume();
		}
		
		
 
		 /**
		  * The news, board and company tabs use the `stock_detail_2` layout. The chart, price and
		  * daily tabs use `stock_detail`, and only these restart the price refresh.
		  */
		 void refreshUI(){
						
			if(buttonMode == KEY_MENU_NEWS || buttonMode == KEY_MENU_TWEET || buttonMode == KEY_MENU_COMPANY ){
				System.out.println("================");
				System.out.println("buttonMode"+buttonMode);
				System.out.println("================");
				// Changing the layout discards the views, so init, ParamInit and ChartInit run
				// again and the tab listeners are reattached.
				setContentView(R.layout.stock_detail_2);
				 
				init();
			
				ParamInit();
				
				ChartInit();
				if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {		
	            	   stockName.setText(m_CodeName);
	               } else {
	            	   stockName.setText(m_CodeName);	
	               }
				
			
			}else if(buttonMode == KEY_MENU_CHART  || buttonMode == KEY_MENU_SISE  || buttonMode == KEY_MENU_DAILY ){
			
				System.out.println("================");
				System.out.println("buttonMode"+buttonMode);
				System.out.println("================");
				setContentView(R.layout.stock_detail);
				
         	    init();
         	    ParamInit();				
                ChartInit();
                
                if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {		
                	stockName.setText(m_CodeName);
                } else {
                	stockName.setText(m_CodeName);	
                }
		        // Only these tabs restart the price refresh.
		        sendHandlerMessage(HANDLE_MSG_START_REFRESH, false);
				
			}
		}
		
		/**
		 * Queries the user record and sets isExpiredUser; an expired user gets the free-user stock
		 * limit. If the query fails, isExpiredUser stays false and the limit stays 40.
		 */
		void  initUserData(){
			UserInfo userInfo = null;
			
			try{			
			    userInfo = SmartNoticeManagerFactory.getInstance().queryAlarmUser(SmartNoticeManager.mdn);   
			}catch(Exception e){
				 e.printStackTrace();
			}
			
			try{		
			if (userInfo != null) {
				isExpiredUser = SmartNoticeManagerFactory.getInstance().isExpiredCheck(userInfo);
			}
			if (isExpiredUser)
				stockLimitCount = SmartNoticeManager.freeUserStockLimitCount;
			
			}catch(Exception e){
				 e.printStackTrace();
			}
		}
		
		
		 /**
		  * Returns 1 for any argument.
		  */
		 int getChartIndex(double i){
			 
			 return 1;
		 }
		 
}
