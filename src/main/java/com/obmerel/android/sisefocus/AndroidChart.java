/*
 * Shows a stock candle chart for the code and name passed in the launching intent. Bar data is
 * read on a background thread, either from a compressed cache file in app storage or from a URL
 * built from the intent's template, and what the network returns is saved to that file. Each
 * period button, onCreate and onRestart first try openFileInput to decide whether the shared
 * static stream `is` or `fos` will be used, then call StartReadData. Its KReading runnable parses
 * '@'-separated records into a KStockList, publishes them into the static fields and posts a draw
 * message. Worker threads only send message codes to the Handler made in onCreate, which calls
 * drawChart on the main thread.
 */
package com.obmerel.android.sisefocus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obmerel.android.sisefocus.chart.CandleChart;
import com.obmerel.android.sisefocus.chart.KStockData;
import com.obmerel.android.sisefocus.chart.KStockList;
import com.obmerel.android.sisefocus.util.Util;
import com.obmerel.android.sisefocus.views.ViewUserSetting;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.InflaterInputStream;

public class AndroidChart extends Activity {
	/**
	 * Cache output stream. It is opened when no cache file exists for loadFileName, then written
	 * and closed by the network branch of KReading.readData.
	 */
	static FileOutputStream fos;
	/**
	 * Shared input stream. The buttons set it to the cache file's stream, and readData replaces it
	 * with the URL stream in its network branch. Both branches close it, so it must be reopened
	 * before every read.
	 */
	static 	InputStream is;
	static 	URLConnection m_DataBaseCon  ;
	/**
	 * True when loadFileName opened for reading; this alone picks the cache branch in readData.
	 * isWrite marks that the file was created for writing instead.
	 */
	static 	boolean isRead = false;
	static boolean isWrite = false;
	
	/**
	 * Cache file name: the stock code plus a period suffix. For example, code "ABC" with the
	 * 5-minute button gives "ABC_min5".
	 */
	static String loadFileName = "";
	
	URL m_DataBase;
	static CandleChart m_candleChart;
	
	/**
	 * Last published bar list. KReading.run replaces it whole; it is never filled in place.
	 */
	static KStockList m_StockList;
	/**
	 * URL template from the intent. KReading substitutes the literal placeholders "abbrSymbol=%s",
	 * "timeFrame=%s", "maxCount=%d" and "seperator=%s" with String.replace, not with format.
	 */
	static String m_CandleDataUrl = "";
	static String m_Code = "";
	/**
	 * Identity of the most recent StartReadData request. Only a KReading whose code reference and
	 * term match these publishes its result.
	 */
	static String m_GetCode;
	static int m_GetTerm;
	static String m_CodeName = "";
	static String m_TempCandleDataUrl = "";
	/**
	 * Sent as maxCount in the request URL; onCreate fixes it at "600".
	 */
	static String m_barCountMax = "";
	static String m_barSeperator = "";

	
	/**
	 * X position where the current drag started; m_ZoneX2 is the latest x of that drag.
	 */
	int m_ZoneX1;
	int m_ZoneX2;

	int m_CodeID;
	/**
	 * Period index: 0 min5, 1 min30, 2 min60, 3 day, 4 week, 5 month. Any other value maps to day
	 * in the URL and in termToString.
	 */
	int m_Term;
	int currentTerm;
	int m_PriceChart;

	boolean m_bMAVG;
	int m_MAVG0;
	int m_MAVG1;
	int m_MAVG2;

	/**
	 * Screen size in pixels, filled by ChartInit.
	 */
	static int activityWidth;
	static int activityHeight;
	/**
	 * Bar count of the published list. A drag may not push the window's right edge past this plus
	 * ilmokExtraGap.
	 */
	static int maxPosition;
	
	static boolean isDraw = true;
	
	/**
	 * Created near the end of onCreate. Listeners and worker threads dereference it only when they
	 * run.
	 */
	static Handler handle;

	final String TAG = "AndroidChart";
	
	ProgressDialog dialog = null;

	
	//useraSetting listview  
	ListView userSettinglv = null;
	UserSettingAdapter userSettingAdapter = null;
	
	//useSetting list data
	ArrayList<String> list = new ArrayList<String>();
	
	
	//handle const
	final int HANDLE_MSG_DRAW_MEANLINE = 1000;
	/**
	 * Message codes for the handler. HANDLE_MSG_REMOVE redraws nothing; it drops queued redraw
	 * messages.
	 */
	final int HANDLE_MSG_DRAW_ON_DRAW	= 1001;
	final int HANDLE_MSG_CHART_MOVE	= 1002;
	final int HANDLE_MSG_REMOVE = 1003;
	final int HANDLE_MSG_ZOOM = 1004;
	final int HANDLE_MSG_DRAW_ILMOK = 1005;
	
	//request and result code const
	final int INTENT_REQUEST_CODE_MYINTEREST = 1500;
	/**
	 * Result code handed back to the parent activity when back is pressed.
	 */
	final int INTENT_RESULT_CODE_OK	= 1600;

	//seekbar selcted view id
	int curentSeekBar = 0;

	//intent from parent activity
	Intent intent = null;
	
	/**
	 * Visible bar range computed while dragging. ACTION_UP keeps min as the next start position.
	 */
	int min = 0;
	int max = 0;
	
	int currentPosition = 0;
	
	
	int action = 0;
	int touchCount = 0;
	
	/**
	 * The window may scroll 4 bars before the first bar. LIMIT_RIGHT adds 4 bars of padding after
	 * the last bar when the right edge is clamped.
	 */
	final int LIMIT_LEFT = -4;
	final int LIMIT_RIGHT = 4;
	/**
	 * Finger spread. beforeTouchGap is taken only at ACTION_POINTER_DOWN, so each pinch step is
	 * measured against the spread at the start of the gesture.
	 */
	int beforeTouchGap = 0;
	int currentTouchGap = 0;

	int touchGap = 0;
	/**
	 * X coordinates of the two pointers, indexed 0 and 1.
	 */
	int touchInfo[] = new int[2];
	
	/**
	 * Pinch step counters. A zoom fires on every 6th move event in one direction: the count runs
	 * 0→5, and the event that finds 5 zooms and resets it.
	 */
	int zoomCountZoomIn = 0;
	int zoomCountZoomOut = 0;

	int ilmokExtraGap = 0;
	/**
	 * Extra bars allowed past the last bar while the 일목균형표 row is toggled on.
	 */
	final int ilmokExtraDay = 26;
	
	/**
	 * The value findPointerIndex returns for an id that is not in the event.
	 */
	final int INVALID_POINTER_ID = -1;

	
	//init layout frist time 
	@SuppressLint("WrongViewCast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so the order of these window
		// calls matters.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		
		//allow Network sync
		Util.allowSyncNetwork();

		//find candle chart xml id
		m_candleChart = (CandleChart) findViewById(R.id.CandleChart);
		// The chart consumes its own touches, so they are handed on to onTouchEvent (scroll, pinch).
		m_candleChart.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(event);
			}
		});
		//show progress
		dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);

		// The order of these labels is the row order of the setting list. UserSettingAdapter
		// matches rows by these exact strings.
		list.add("이동평균선A");
		list.add("이동평균선B");
		list.add("이동평균선C");
		list.add("B.Bands");
		list.add("일목균형표");
		list.add("거래량");
		list.add("MACD");
		list.add("STC");

		
		
		//init adpater
		userSettingAdapter = getUserSettingAdatpter(this);
		
		userSettinglv = (ListView)findViewById(R.id.settingList);
		//add apadter to listview
		userSettinglv.setAdapter(userSettingAdapter);
		
		
	    // Code, name, URL template and separator all come from the launching intent and are not
	    // checked.
	    intent = getIntent();
	    m_Code = intent.getStringExtra("stockCode");
	    m_CodeName = intent.getStringExtra("stockName");
	    m_CandleDataUrl = intent.getStringExtra("candleDataUrl");

	    m_barCountMax = "600";
	    
	    m_barSeperator = intent.getStringExtra("barSeperator");
	    
	    // The first load is the day chart, matching the m_Term of 3 that ParamInit sets.
	    loadFileName = m_Code+"_day";
	    
	    
	    // Cache selection: an existing file is read, otherwise the file is created so the network
	    // result can be saved. If both opens fail, isRead and isWrite keep their earlier values.
	    try {
	    	is =  openFileInput(  loadFileName );   
	    	isRead = true;
	    	isWrite = false;
	    }
	    catch (Exception e) {
	    	try {
	    		isRead = false;
		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
		    	isWrite = true;
			} 
	    	catch (Exception e2) {
			}
	    }
	    	
	    //change titlt text
	    TextView tv = (TextView)findViewById(R.id.stockInfo);
	    tv.setText(m_CodeName+"("+m_Code +")");

		m_StockList = new KStockList();

		
		//refresh button click event
		Button btn = (Button)findViewById(R.id.refreshButton);
		// Refresh skips the cache check and always opens the file for writing. That forces the
		// network branch and overwrites the cached data for the current period.
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Drawing is paused, and a message placed at the front of the queue drops redraws
				// still queued from the old data before the new load starts.
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
	    
	    	    	try {
    		    		isRead = false;
    			    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
    			    	isWrite = true;
    				} 
			    	catch (Exception e2) {
			    	}
			    
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code ,m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code , m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		
		//5분 버튼 클릭
		btn = (Button)findViewById(R.id.min5Button);
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
				// Period buttons share one pattern: set m_Term and the file suffix, choose cache
				// or network, then start the read. This one uses term 0 and "_min5".
				m_Term = 0;
				
	    	    loadFileName = m_Code+"_min5";
	    	    
	    	    try {
	    	    	is =  openFileInput(  loadFileName );   
	    	    	isRead = true;
	    	    	isWrite = false;
	    	    }
	    	    catch (Exception e) {
	    	    	try {
	    	    		isRead = false;
	    		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
	    		    	isWrite = true;
	    			} 
	    	    	catch (Exception e2) {
	    			}
	    	    }
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		//30분 버튼 클릭
		btn = (Button)findViewById(R.id.min30Button);
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
				// 30-minute period: term 1, file suffix "_min30".
				m_Term = 1;
				loadFileName = m_Code+"_min30";
				
				try {
	    	    	is =  openFileInput(  loadFileName );   
	    	    	isRead = true;
	    	    	isWrite = false;
	    	    }
	    	    catch (Exception e) {
	    	    	try {
	    	    		isRead = false;
	    		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
	    		    	isWrite = true;
	    			} 
	    	    	catch (Exception e2) {
	    			}
	    	    }
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		//60분 버튼 클릭
		btn = (Button)findViewById(R.id.min60Button);
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
				// 60-minute period: term 2, file suffix "_min60".
				m_Term = 2;
				
				loadFileName = m_Code+"_min60";
				
				try {
	    	    	is =  openFileInput(  loadFileName );   
	    	    	isRead = true;
	    	    	isWrite = false;
	    	    }
	    	    catch (Exception e) {
	    	    	try {
	    	    		isRead = false;
	    		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
	    		    	isWrite = true;
	    			} 
	    	    	catch (Exception e2) {
	    			}
	    	    }
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		
		
		//day Button Click Event
		btn = (Button)findViewById(R.id.dayButton);
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_candleChart.setIsDraw(false);
				
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
				// Day period: term 3, file suffix "_day".
				m_Term = 3;
				
				loadFileName = m_Code+"_day";
				
				try {
	    	    	is =  openFileInput(  loadFileName );   
	    	    	isRead = true;
	    	    	isWrite = false;
	    	    }
	    	    catch (Exception e) {
	    	    	try {
	    	    		isRead = false;
	    		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
	    		    	isWrite = true;
	    			} 
	    	    	catch (Exception e2) {
	    			}
	    	    }
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		//week Button Click Event
		btn = (Button)findViewById(R.id.weekButton);
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_candleChart.setIsDraw(false);
				
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
				// Week period: term 4, file suffix "_week".
				m_Term = 4;
				
				loadFileName = m_Code+"_week";
				
				try {
	    	    	is =  openFileInput(  loadFileName );   
	    	    	isRead = true;
	    	    	isWrite = false;
	    	    }
	    	    catch (Exception e) {
	    	    	try {
	    	    		isRead = false;
	    		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
	    		    	isWrite = true;
	    			} 
	    	    	catch (Exception e2) {
	    			}
	    	    }
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		//month Button Click Event
		btn = (Button)findViewById(R.id.monthButton);
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_candleChart.setIsDraw(false);
				
				m_candleChart.setIsDraw(false);
	    			Thread thread = new Thread(new Runnable() {						
					public void run() {
						Message msg = handle.obtainMessage();
						msg.what = HANDLE_MSG_REMOVE;
						handle.sendMessageAtFrontOfQueue(msg);
					}
				});
				thread.setDaemon(true);
				thread.start();
				
				
				dialog = ProgressDialog.show( AndroidChart.this, "",  "잠시만 기다려 주세요...", true);
				// Month period: term 5, file suffix "_month".
				m_Term = 5;
				loadFileName = m_Code+"_month";
				
				try {
	    	    	is =  openFileInput(  loadFileName );   
	    	    	isRead = true;
	    	    	isWrite = false;
	    	    }
	    	    catch (Exception e) {
	    	    	try {
	    	    		isRead = false;
	    		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
	    		    	isWrite = true;
	    			} 
	    	    	catch (Exception e2) {
	    			}
	    	    }
				
				//draw chart property
				m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
				m_candleChart.setIsDraw(true);

				//thread to read data
				StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
			}
		} );
		
		
		//setting Button Click Event - toggle the setting list
		btn = (Button)findViewById(R.id.setButton);
		// Toggles between GONE and VISIBLE only. An INVISIBLE list is left as it is.
		btn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				ListView userSettingListview = (ListView)findViewById(R.id.settingList);				   
				if(userSettingListview.getVisibility() == ListView.GONE) {
					userSettingListview.setVisibility(ListView.VISIBLE);
				}
				else if(userSettingListview.getVisibility() == ListView.VISIBLE) {
					userSettingListview.setVisibility(ListView.GONE);
				}
			}
		} );
		
		
		SeekBar sb = (SeekBar)findViewById(R.id.seekBarA);
		// Progress 0..125 becomes the first argument of KTrd_setChartOption, with 16 and 5 always
		// passed as the other two.
		sb.setMax(125);
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				curentSeekBar = 1;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				
				// Every progress change mirrors the value into the text field and re-registers its
				// click listener. Clicking the field applies whatever number it holds at that
				// moment.
				EditText SeekBarValue = (EditText)findViewById(R.id.seekBarAValue);
				SeekBarValue.setText(""+progress);
				SeekBarValue.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						EditText SeekBarValue = (EditText)findViewById(R.id.seekBarAValue);
						// The field takes digits only; a cleared field is ignored.
						if (SeekBarValue.length() == 0) return;
						m_candleChart.KTrd_setChartOption( Integer.parseInt(SeekBarValue.getText().toString()), 16, 5 );
						Thread thread = new Thread(new Runnable() {							
							@Override
							public void run() {
								Message msg = handle.obtainMessage();
								msg.what = HANDLE_MSG_DRAW_MEANLINE;
								handle.sendMessage(msg);								
							}
						});
						thread.setDaemon(true);
						thread.start();
					}
				});
				// Only user drags apply the value, and progress 0 is never applied.
				if(curentSeekBar == 1 && progress > 0) {
					m_candleChart.KTrd_setChartOption( progress, 16, 5 );
					Thread thread = new Thread(new Runnable() {							
						@Override
						public void run() {
							Message msg = handle.obtainMessage();
							msg.what = HANDLE_MSG_DRAW_MEANLINE;
							handle.sendMessage(msg);								
						}
					});
					thread.setDaemon(true);
					thread.start();
				}
			}
		});
		// On a bar at 0 this moves progress to 1 and calls onProgressChanged before any touch.
		// Because curentSeekBar is still 0, only the text field changes.
		sb.incrementProgressBy(1);
		
		
				
		// ParamInit must run first, because ChartInit reads m_Term and the moving-average periods
		// it sets.
		ParamInit();
		ChartInit();
		
		
		// Built on the main thread, so handleMessage and every drawChart call run there, whichever
		// thread sent the message.
		handle = new Handler(){
			public void handleMessage (Message msg)
			{
				int i = msg.what;
				switch(i)
				{
					// Sent once per completed load. It also closes the progress dialog opened by
					// onCreate or a button.
					case HANDLE_MSG_DRAW_ON_DRAW:
						m_candleChart.drawChart();
						dialog.dismiss();
						
						break;
					case HANDLE_MSG_DRAW_MEANLINE:
					case HANDLE_MSG_CHART_MOVE:
					case HANDLE_MSG_ZOOM:
					case HANDLE_MSG_DRAW_ILMOK:
						m_candleChart.drawChart();
						break;
						
					// Drops queued mean-line, move and zoom redraws. Load and 일목균형표 redraws stay
					// queued.
					case HANDLE_MSG_REMOVE:
						handle.removeMessages(HANDLE_MSG_DRAW_MEANLINE);
						handle.removeMessages(HANDLE_MSG_CHART_MOVE);
						handle.removeMessages(HANDLE_MSG_ZOOM);
						
						break;
				}
			}
		};
		
		
		//read init data
		StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);

	}
		
	
	//Parameter - url setting
	public void ParamInit() 
	{
		String str = m_CandleDataUrl;		
		
        try {
        	// A template that fails to parse leaves m_DataBase null; the exception is ignored.
        	m_DataBase = new URL(str);
		} catch (Exception e) {

		}
		
        m_CodeID = 1;
        m_Term = 3;
        
        currentTerm = 0;
        m_PriceChart = 0;

		m_bMAVG = true;
		m_MAVG0 = 5;
		m_MAVG1 = 20;
		m_MAVG2 = 60;
	}
	
	
	public void StartReadData(String sCode, String sName, int CodeID, int iTerm)
	{
				
		// Stored before the thread starts, so any read already running sees this newer request
		// when it finishes.
		m_GetCode = sCode;
		m_GetTerm = iTerm;
		
		// DB Reading Thread .
		Thread thread = new Thread(new KReading(sCode, sName, CodeID, iTerm), "Reading");
		thread.setDaemon(true);
		thread.start();
	}
	
	/*
	 * Amount Chart Parent Show Stock List
	 */
	public void SetChartList()
	{
		// The same list object is handed to both chart halves.
		m_candleChart.KAmt_SetChartType(m_PriceChart, false);
		m_candleChart.KAmt_setStockList(m_StockList);
		m_candleChart.KTrd_setStockList(m_StockList);
	}
	
	/*
	 * Chart Init Method
	 * 
	 */
	public void ChartInit() 
	{
		// Example: 1080×1920 px at density 3 is 360×640 dp. Subtracting 32 gives 608, and 70%
		// truncates to 425. So m_yStart is 1275 px, m_yEnd 1824 px, m_xWidth 1080 px, and the 2 dp
		// margins are 6 px.
		float density = getDisplayMetricsDensity(this);
		
		
		m_candleChart.setDensity(density);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		activityWidth =  metrics.widthPixels;
		activityHeight =  metrics.heightPixels;
		
		int width = getDp( this, activityWidth );
		int height = getDp( this, activityHeight );
		
		int m_xStart = getPixel(this, 2);
		int m_xEnd = getPixel(this, 2);
		int m_xWidth = getPixel(this, width);
		
		//selector title bar	
		height = height-= 32;
		
		double d_height = (double)height;
		d_height = d_height*0.7;
		
		int m_yStart = getPixel(this, (int) d_height);
		int m_yEnd = getPixel(this, height);		
		
		// m_yStart is passed to both setups, so the two halves share that coordinate.
		m_candleChart.KAmt_ChartSetup(m_xStart, m_xEnd, m_xWidth, m_yStart);
		m_candleChart.KTrd_ChartSetup(m_xStart, m_yStart, m_xWidth, m_yEnd);

		m_candleChart.setChartProperty(  m_CodeName, m_Code ,m_Term); 
		
		
		
		m_candleChart.setViewMeanLine(true);
		m_candleChart.KAmt_SetMeanLine(0, m_MAVG0);
		m_candleChart.KTrd_SetMeanLine(0, m_MAVG0);
		m_candleChart.KAmt_SetMeanLine(1, m_MAVG1);
		m_candleChart.KTrd_SetMeanLine(1, m_MAVG1);
		m_candleChart.KAmt_SetMeanLine(2, m_MAVG2);
		m_candleChart.KTrd_SetMeanLine(2, m_MAVG2);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		action = event.getAction();
		// Masking strips the pointer-index bits, so a second finger's ACTION_POINTER_DOWN matches
		// its case.
		int actionMask = action & MotionEvent.ACTION_MASK;

		switch (actionMask) {
			case MotionEvent.ACTION_DOWN:
				
				m_ZoneX1 = (int) event.getX();
				// A drag starts from the chart's current left edge, not from the min left by the
				// last drag.
				currentPosition = (int)m_candleChart.Amt_m_Range.m_xMin;
				
				break;
				
			case MotionEvent.ACTION_UP:
				currentPosition = min;
				break;

			case MotionEvent.ACTION_MOVE:
				touchCount = event.getPointerCount();
				
				if(touchCount == 1) 
				{					
					m_ZoneX2 = (int) event.getX();
					
					// Moved pixels divided by bar width give bars to shift. Example: a finger
					// moving 50 px left with a bar width of 10 starts the window 5 bars later.
					// Moving right gives a negative shift.
					min = (int)(currentPosition +((m_ZoneX1 -m_ZoneX2)/(m_candleChart.Amt_m_xSize)));
					max = min + m_candleChart.Amt_m_xRange;
					
					if( min < LIMIT_LEFT )
					{
						min = LIMIT_LEFT;
						max = min + m_candleChart.Amt_m_xRange;
					}
					// Past the right limit, the window is pinned to end at the absolute last bar
					// plus the chart's gaps and LIMIT_RIGHT, keeping its width of Amt_m_xRange.
					if( max > (maxPosition + ilmokExtraGap))
					{
						min = (int) m_candleChart.Amt_m_AbsRange.m_xMax - m_candleChart.Amt_m_xRange 	+ m_candleChart.Amt_m_x2Gap + m_candleChart.Amt_m_xExtraGap + LIMIT_RIGHT;
						max = (int) m_candleChart.Amt_m_AbsRange.m_xMax + m_candleChart.Amt_m_x2Gap + m_candleChart.Amt_m_xExtraGap + LIMIT_RIGHT;
					}
					
					// Both halves take the same range, so they stay aligned. The redraw goes
					// through the handler.
					m_candleChart.KAmt_RangeEnlarge(min, max);
					m_candleChart.KTrd_RangeEnlarge(min, max);
					
					Thread thread = new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							Message msg = handle.obtainMessage();
							msg.what = HANDLE_MSG_CHART_MOVE;
							handle.sendMessage(msg);

						}
					});
					thread.setDaemon(true);
					thread.start();
				}
				
				if(touchCount == 2)
				{				
					for (int index = 0; index < touchCount; index++)
					{					
						// The loop index is used as the pointer id for the check, and as the
						// pointer index for getX.
						final int pointerIndex = event.findPointerIndex(index);
						
						if (pointerIndex != INVALID_POINTER_ID)
						{							
							touchInfo[index] = (int)event.getX(index);
						}
					}

					// A positive touchGap means the fingers are closer than at pointer down, which
					// zooms out with Enlarge(-1). A negative gap zooms in with Enlarge(1). Equal
					// spread does nothing.
					currentTouchGap = Math.abs(touchInfo[0] - touchInfo[1]);
					touchGap = beforeTouchGap - currentTouchGap;
					
					if(touchGap >0) // zoom out
					{
						if(zoomCountZoomOut > 0 && zoomCountZoomOut %5 ==0)
						{
							zoomCountZoomOut =0;

							m_candleChart.KAmt_Enlarge(-1);
							m_candleChart.KTrd_Enlarge	(-1);
							
							Thread thread = new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_ZOOM;
									handle.sendMessage(msg);

								}
							});
							thread.setDaemon(true);
							thread.start();
						}
						else 
						{
							zoomCountZoomOut ++;
						}					
					}
					else if (touchGap < 0) //zoom in
					{
						if(zoomCountZoomIn > 0 && zoomCountZoomIn%5 ==0)
						{
							zoomCountZoomIn =0;
							m_candleChart.KAmt_Enlarge(1);
							m_candleChart.KTrd_Enlarge	(1);
							
							Thread thread = new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_ZOOM;
									handle.sendMessage(msg);

								}
							});
							thread.setDaemon(true);
							thread.start();
						}					
						else
						{
							zoomCountZoomIn ++;
						}
					}					
				}				
								
				break;

			case MotionEvent.ACTION_POINTER_DOWN:

				touchCount = event.getPointerCount();
	
				// Records the starting spread only when exactly two fingers are down. A third
				// finger leaves it unchanged.
				if((touchCount)== 2)
				{
							
					for (int index = 0; index < touchCount; index++) 
					{					
						final int pointerIndex = event.findPointerIndex(index);
						
						if (pointerIndex != INVALID_POINTER_ID)
						{							
							touchInfo[index] = (int)event.getX(index);
						}
					}
	
					beforeTouchGap = Math.abs(touchInfo[(touchCount)-2] - touchInfo[(touchCount)-1]);
	
				}
				
				break;
		}
		// Always returns true, so the chart view keeps receiving the rest of each gesture.
		return true;
	}
	
	/*
	 * Check network 
	 */
	public boolean isOnline()
	{
		// Counts a network that is still connecting as online. isMobile and isWifi accept only
		// fully connected networks of their type.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni != null && ni.isConnectedOrConnecting())
		{
			return true;
		}
		
		return false;
	}
	
	/*
	 * Network Check Mobile
	 */
	public boolean isMobile()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(ni != null && ni.isConnected())
		{
			return true;
		}
		
		return false;
	}
	
	/*
	 * Network Check Wifi
	 */
	public boolean isWifi()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(ni != null && ni.isConnected())
		{
			return true;
		}
		
		return false;
	}

	
	//Network 읽기 Thread class 
	class KReading implements Runnable 
	{
		/**
		 * Snapshot of the request, compared against m_GetCode and m_GetTerm in run.
		 */
		private String FCode;
		private String FName;
		private int FCodeID;
		private int FTerm;
		
		private KStockList FStockList;
		

		KReading(String sCode, String sName, int CodeID, int iTerm)
		{
			FCode = sCode;
			FName = sName;
			FCodeID = CodeID;
			FTerm = iTerm;
			
			// Each read fills its own new list, so the published list is not touched while a newer
			// read parses.
			FStockList =  new KStockList();
			
			// The symbol comes from the current m_Code, not the sCode argument. Example: term 1
			// turns "timeFrame=%s" into "timeFrame=min30", and maxCount becomes "maxCount=600".
			m_TempCandleDataUrl = m_CandleDataUrl.replace("abbrSymbol=%s", "abbrSymbol="+m_Code);
			
			if(iTerm== 0 )
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=min5");
			}
			else if(iTerm== 1 )
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=min30");
			}
			else if(iTerm== 2 )
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=min60");
			}
			else if(iTerm== 3 )
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=day");
			}
			else if(iTerm== 4 )
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=week");
			}
			else if(iTerm== 5 )
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=month");
			}
			else
			{
				m_TempCandleDataUrl = m_TempCandleDataUrl.replace("timeFrame=%s", "timeFrame=day");
			}
			
			m_TempCandleDataUrl = m_TempCandleDataUrl.replace("maxCount=%d", "maxCount="+m_barCountMax);
			
			m_TempCandleDataUrl = m_TempCandleDataUrl.replace("seperator=%s", "seperator="+m_barSeperator);
			
		}
		
		
		public boolean readData() {
			// The list is marked not effective while it is cleared and filled, and marked
			// effective again at the end of either branch.
			FStockList.setEffect(false);
			FStockList.removeAllElements();
			FStockList.m_Term = FTerm;
			 
			//로컬 파일 읽을 경우 
			if(isRead )
			{
				// The cache file holds deflate (zlib) data, which is inflated into a
				// 1,000,000-byte buffer. Larger output makes arraycopy throw; the catch then skips
				// parsing, and an empty list is published.
				byte[] buffer = new byte[8192];			
				byte[] bufferTemp = new byte[1000000];
				int total = 0;
				int bytesRead;
				
				InflaterInputStream in = null;
				BufferedInputStream bis = null ;
				
				
				try 
				{					
					bis = new BufferedInputStream(is);
					in = new InflaterInputStream(bis);
										
					//decompress exceute
					while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) 
			        {
						System.arraycopy(buffer, 0, bufferTemp, total, bytesRead);
						total += bytesRead;
					}									
					// Decoded with the platform default charset.
					String dataStr = new String(bufferTemp, 0, total);
					
					chartDataParsing(dataStr);
				} 
				catch (Exception e) {
					
				} 
				finally 
				{
					try 
					{
						if(in != null) in.close();
						if(bis != null) bis.close();
						
						if(is != null) is.close();
					} 
					catch (Exception e) {
					}
				}
				
				FStockList.setEffect(true);
				// Returns true even after a failure, so run still publishes the list, possibly
				// empty.
				return true;
			}
			else
			{
			
				// Network branch: the compressed response is buffered whole, inflated into a
				// second buffer and parsed. The same compressed bytes are then written to fos, so
				// the next read of this period takes the cache branch.
				byte[] buffer = new byte[8192];			
				byte[] bufferTemp = new byte[1000000];
				
				byte[] decompress = new byte[1000000];
				int total = 0;
				int bytesRead;
				
				ByteArrayInputStream bais = null;
				InflaterInputStream in = null;
				BufferedInputStream bis = null ;

				
				
				try
				{	
					is = new URL(m_TempCandleDataUrl).openStream();
					bis = new BufferedInputStream(is);
					
					//Reading to byte
					total = 0;
					// Reads at most 1024 bytes per call even though the buffer holds 8192. A
					// response over 1,000,000 bytes makes arraycopy throw.
					while ((bytesRead = bis.read(buffer, 0, 1024)) != -1) 
			        {
						System.arraycopy(buffer, 0, bufferTemp, total, bytesRead);
						total += bytesRead;
					}
					// Saved because total is reused for the inflated length, and the file write
					// needs the compressed length.
					int compressedTotal = total;
					bais = new ByteArrayInputStream(bufferTemp, 0, compressedTotal);
					
				    
					//decompress
					in = new InflaterInputStream(bais);
					
					total = 0;
					
					while (true) 	        	
			        {
			            bytesRead = in.read(buffer, 0, 1024);
			            if (bytesRead == -1)
			            {
			                break; 
			            }
			            System.arraycopy(buffer, 0, decompress, total, bytesRead);
			            total += bytesRead;
			        }
					
					String dataStr = new String(decompress, 0, total);

					chartDataParsing(dataStr);

					
					//파일저장 로직 start (compressed data is saved)
					 
					bais = new ByteArrayInputStream(bufferTemp, 0, compressedTotal);
						
						while (true) 	        	
				        {
				            bytesRead = bais.read(buffer);
				            if (bytesRead == -1)
				            {
				                break; 
				            }
				            
				            fos.write(buffer, 0, bytesRead);	            		            
				 		}
				         
				         fos.flush();

					//파일저장 로직 end
						
					
				}
				catch(Exception e)
				{
					// a failed read leaves no partly written cache file to be read next time
					if (isWrite) deleteFile(loadFileName);
				}
				finally
				{
					try
					{
						if(is != null) is.close();
						// fos is closed here, so another write needs a new openFileOutput from a
						// button, refresh or onRestart.
						if(fos != null) fos.close();

						if(in != null) in.close();
						if(bis != null) bis.close();
						if(bais != null) bais.close();
					}
					catch(Exception e)
					{
						
					}
				}
				
				
				FStockList.setEffect(true);
				return true;
		
			
			}
			
						

	
		}
				
		
		public void chartDataParsing(String dataStr) 
		{		
				int state = 0;
				
				// A 6-character code selects the ReadData1x parsers; any other length uses
				// ReadData0x.
				int split_count = m_Code.length();
				
				
				// Records are split on '@', and empty records between separators are skipped by
				// StringTokenizer.
				StringTokenizer st = new StringTokenizer(dataStr, "@", false);
				
				while (true) 
				{
					try 
					{
						if (state != 0)
						{
							break;
						}
	
						if (!st.hasMoreTokens())
						{
							state = 1;
							continue;
						}
	
						String term = st.nextToken();
	
						KStockData NewStockData = new KStockData();
						int nError = -1;
						
						// Terms 0–2 share one parser, 3 has its own, and 4 and 5 share one. Any
						// other term leaves nError at -1, which stops at the first record.
						switch (FTerm) 
						{
							case 0:
								if(split_count == 6)
								{
									nError = NewStockData.ReadData11(term);
								}
								else
								{
									nError = NewStockData.ReadData01(term);
								}
								break;
							case 1:
	
								if(split_count == 6)
								{
									nError = NewStockData.ReadData11(term);
								}
								else
								{
									nError = NewStockData.ReadData01(term);
								}
								break;
							case 2:
								if(split_count == 6)
								{
									nError = NewStockData.ReadData11(term);
								}
								else
								{
									nError = NewStockData.ReadData01(term);
								}
								break;
							case 3:
								if(split_count == 6)
								{
									nError = NewStockData.ReadData12(term);
								}
								else
								{
									nError = NewStockData.ReadData02(term);
								}
								break;
							case 4:
								if(split_count == 6)
								{
									nError = NewStockData.ReadData13(term);
								}
								else
								{
									nError = NewStockData.ReadData03(term);
								}							
								break;
							case 5:
								if(split_count == 6)
								{
									nError = NewStockData.ReadData13(term);
								}
								else
								{
									nError = NewStockData.ReadData03(term);
								}
								break;
						}
	
						// The first record that fails to parse ends parsing; the records already
						// added are kept. An exception from a parser also ends the loop.
						if (nError < 0) {
							state = 1;
						} else
							FStockList.addElement(NewStockData);
	
					} catch (Exception e) {
						break;
					}
				}
				
		}
		
		
		public void run() 
		{		
			try 
			{
				if(readData())
				{
					// Compares references, not contents: only the result of the most recent
					// StartReadData call (whose code string object and term are stored in
					// m_GetCode and m_GetTerm) is published; an older read that finishes late is
					// dropped.
					if(FCode == m_GetCode && FTerm == m_GetTerm)
					{
						// Publishes the request's code, name, id and term as the current ones,
						// together with the list.
						m_Code = FCode;
						m_CodeName = FName;
						m_CodeID = FCodeID;
						m_Term = FTerm;
						
						m_StockList = FStockList;
						
						maxPosition = m_StockList.size();
						
						// 차트 정보 셋팅 .
						m_StockList.PostStockList();
						SetChartList();						
						isDraw = true;
			
						
						// Drawing must happen on the main thread, so only a message is sent from
						// here.
						Thread thread = new Thread(new Runnable() {							
							@Override
							public void run() {
								Message msg = handle.obtainMessage();
								msg.what = HANDLE_MSG_DRAW_ON_DRAW;
								handle.sendMessage(msg);								
							}
						});
						thread.setDaemon(true);
						thread.start();
					}
				}			
			} 
			catch (Exception e) 
			{
			}
		}

	}

	//Useful method.....--*---------------------------------------------------*--*
	/* 
	 * Density Reciving Method
	 */
	public static float getDisplayMetricsDensity(Context AContext) {
		return AContext.getResources().getDisplayMetrics().density;
	}

	public static int getPixel(Context AContext, int ValueDp) {
		// Converts dp to pixels, rounding half up. Example: density 2.75 and 2 dp give 5.5 + 0.5 =
		// 6 px.
		float scale = getDisplayMetricsDensity(AContext);

		if (scale != 1.0f) {
			return (int) (ValueDp * scale + 0.5);
		} else {
			return ValueDp;
		}
	}
	
	public static int getDp(Context AContext, int ValuePixel) {
		// Converts pixels to dp, rounding half up. Example: 1080 px at density 2.75 is 392.7, plus
		// 0.5 truncates to 393 dp.
		float scale = getDisplayMetricsDensity(AContext);

		if (scale != 1.0f) {
			return (int) (ValuePixel / scale + 0.5);
		} else {
			return ValuePixel;
		}
	}
	
	
	
	
	/**
	 * One row per label in list: a type button that toggles or selects an indicator, and a setting
	 * button. Views are reused through a ViewUserSetting stored as the row tag.
	 */
	class UserSettingAdapter extends ArrayAdapter<String> {

		private String tempType;
		
		private ArrayList<String> items;
		
		ViewUserSetting vh;
		
		public UserSettingAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;

		}
		
		@Override		
		public synchronized View getView(int position,  View convertView,
				ViewGroup parent) {

			// Only new rows are inflated. A recycled row keeps its holder and gets its position
			// and listeners reset below.
			if(convertView == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.usersetting, null);
				
				vh = new ViewUserSetting(convertView);
				vh.type = (Button) convertView.findViewById(R.id.type);
				vh.setting = (Button) convertView.findViewById(R.id.setting);
				vh.position = position;
				
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewUserSetting)convertView.getTag();
				vh.position = position;
			}
			
			// Every call re-assigns the type button's listener for this row's label, because a
			// recycled row may carry the listener of another label.
			tempType = items.get(position);
			
			if(tempType != null)
			{
				vh.type.setText(tempType.toString());
				// A reused row may come from 일목균형표 or 거래량, which hide the setting button.
				vh.setting.setVisibility(LinearLayout.VISIBLE);
				
				if(tempType.equals("이동평균선A"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) 
						{
							// Toggles mean line A using the current first moving-average period. B
							// and C below do the same with m_MAVG1 and m_MAVG2.
							if(m_candleChart.getMeanLineA())
							{
								m_candleChart.setMeanLineA(false, m_MAVG0);
							}
							else
							{
								m_candleChart.setMeanLineA(true, m_MAVG0);
							}
							
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
				}
				if(tempType.equals("이동평균선B"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {

							if(m_candleChart.getMeanLineB())
							{
								m_candleChart.setMeanLineB(false, m_MAVG1);
							}
							else
							{
								m_candleChart.setMeanLineB(true, m_MAVG1);
							}
							
							
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
				}
				if(tempType.equals("이동평균선C"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							
							if(m_candleChart.getMeanLineC())
							{
								m_candleChart.setMeanLineC(false, m_MAVG2);
							}
							else
							{
								m_candleChart.setMeanLineC(true, m_MAVG2);
							}
							
							
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
				}
				if(tempType.equals("B.Bands"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							if(m_candleChart.getBBands())
							{
								// Bollinger bands are toggled with a fixed argument of 10.
								m_candleChart.setBBands(false, 10);
							}
							else
							{
								m_candleChart.setBBands(true, 10);
							}
							
							
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
						}
					});
				}
				if(tempType.equals("MACD"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							// The lower half's index is 1 for MACD, 0 for 거래량 and 2 for STC. These
							// rows select rather than toggle.
							m_candleChart.KTrd_setChartIndex(1);
							
							Thread thread = new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
				}
				if(tempType.equals("일목균형표"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							
							// Toggling also switches the chart's extra x gap, and sets
							// ilmokExtraGap to 26 or 0 for the drag limit in onTouchEvent.
							if(m_candleChart.getIlmok()) 
							{// ilmok check
								m_candleChart.setIlmok(false);
								m_candleChart.setXExtraGap(false);
								ilmokExtraGap = 0;
							}
							else
							{
								m_candleChart.setIlmok(true);
								m_candleChart.setXExtraGap(true);
								ilmokExtraGap = ilmokExtraDay;
							}
							
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_ILMOK;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
					vh.setting.setVisibility(LinearLayout.GONE);
				}
				if(tempType.equals("거래량"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							
							m_candleChart.KTrd_setChartIndex(0);
							
							Thread thread = new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
					vh.setting.setVisibility(LinearLayout.GONE);
				}
				if(tempType.equals("STC"))
				{
					vh.type.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {						
						
							m_candleChart.KTrd_setChartIndex(2);
							
							Thread thread = new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message msg = handle.obtainMessage();
									msg.what = HANDLE_MSG_DRAW_MEANLINE;
									handle.sendMessage(msg);
								}								
							});
							thread.setDaemon(true);
							thread.start();
							
						}
					});
				}
				
				// Every row's setting button toggles the same setLaoyout panel between GONE and
				// VISIBLE.
				vh.setting.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						RelativeLayout rLayout = (RelativeLayout)findViewById(R.id.setLaoyout);				   
						if(rLayout.getVisibility() == RelativeLayout.GONE) {
							rLayout.setVisibility(RelativeLayout.VISIBLE);
						}
						else if(rLayout.getVisibility() == RelativeLayout.VISIBLE) {
							rLayout.setVisibility(RelativeLayout.GONE);
						}					
					}
				});
					
			}
			return convertView;
		}
	}

	
	//=========  useful method ==========
	
	public UserSettingAdapter getUserSettingAdatpter(Context context) {
		// Created once and reused, over the shared list.
		if(userSettingAdapter == null)
		{
			userSettingAdapter = new UserSettingAdapter(this, R.layout.stockinforow, list);
		}
		return userSettingAdapter;
	}
	
	
	// Back key finishes the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns INTENT_RESULT_CODE_OK with the launching intent and finishes. Every key
		// returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(INTENT_RESULT_CODE_OK,intent);
			finish();
		}
		return false;
	}
	
	/**
	 * Takes no argument, so it is not the framework's onNewIntent(Intent) callback. It passes the
	 * stored launching intent to the superclass method.
	 */
	public void onNewIntent() {				
	    super.onNewIntent(intent);
	}
	
	@Override
	public void onStart() {		
	    super.onStart();
	}
	
	@Override
	public void onStop() {
	    // Releases the chart's resources and closes any open progress dialog whenever the activity
	    // leaves the screen.
	    super.onStop();
	    
	    // chart resource release
	    m_candleChart.resourceRelease();
	    
	    if(dialog != null)
	    {
	    	dialog.dismiss();
		}
	}
	
	@Override
	public void onRestart() {
	   
	    // the streams of the last read are closed, so the source is opened again as in onCreate
	    try {
	    	is =  openFileInput(  loadFileName );   
	    	isRead = true;
	    	isWrite = false;
	    }
	    catch (Exception e) {
	    	try {
	    		isRead = false;
		    	fos = openFileOutput(loadFileName, Context.MODE_PRIVATE);
		    	isWrite = true;
			} 
	    	catch (Exception e2) {
			}
	    }

	    // draw chart property
		m_candleChart.setChartProperty(  m_CodeName, m_Code , m_Term);
	
		//thread to read data
		StartReadData( m_Code,m_CodeName, m_CodeID, m_Term);
		// Called after the reload has been started; onStart follows.
		super.onRestart();  
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public String termToString(int term) 
	{
		// Maps a period index to its name. Any value outside 0–5 gives "DAY".
		if(term == 0)
		{
			return "MIN5";
		}
		else if(term == 1)
		{
			return "MIN30";
		}
		else if(term == 2)
		{
			return "MIN60";
		}
		else if(term == 3)
		{
			return "DAY";
		}
		else if(term == 4)
		{
			return "WEEK";
		}
		else if(term == 5)
		{
			return "MONTH";
		}
		else
		{
			return "DAY";
		}
	}

	

	
}
