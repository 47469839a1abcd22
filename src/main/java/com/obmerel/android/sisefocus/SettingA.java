package com.obmerel.android.sisefocus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerel.android.sisefocus.appwidget.AlarmWidget;
import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.MasterData;
import com.obmerel.android.sisefocus.data.MasterDataGroupRec;
import com.obmerel.android.sisefocus.data.MasterDataParser;
import com.obmerel.android.sisefocus.data.MasterRec;
import com.obmerel.android.sisefocus.data.TradeRec;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.network.SiseDataManager;
import com.obmerel.android.sisefocus.util.InitialSoundSearch;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;
import com.obmerel.android.sisefocus.views.ViewHolderInterest;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;

/**
 * Its list view is a TouchListView, so rows can be dragged to reorder them (onDrop) or removed
 * (onRemove). Confirmation dialogs are built by id in onCreateDialog, and the framework caches
 * each one until removeDialog is called.
 */
public class SettingA extends ListActivity  {

	public static final String TAG = "SettingA";	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; each must stay distinct,
	 * including the private ALERT_EXPIRED_USER_DIALOG below.
	 */
	public static final int DELETE_NOTI_ALERT = 1;
	public static final int DELETE_WIDGET_NOTI_ALERT = 2;
	public static final int ALERT_ALARM_SETTING_CHANGE_DIALOG = 3;

	private static final int ALERT_EXPIRED_USER_DIALOG = 4;

	/**
	 * Preference key for the server timestamp of the last master file written. A missing value
	 * reads as 0, so the first downLoadMasterFile call downloads whenever the server reports a
	 * positive timestamp.
	 */
	public final static String KEY_MASTER_LAST_MODIFY = "KEY_MASTER_LAST_MODIFY";	
	
	  //-------------------------------------종목 추가 부분
	Hashtable<String,MasterRec> htSearch = new Hashtable<String,MasterRec>(100);
	/**
	 * Search results rebuilt by textWatchInput on each text change, in master-list order. A record
	 * that passes both the substring test and the initial-sound test is added to listSearch twice,
	 * while htSearch, keyed by full symbol, keeps it once. The dialog rows and their click
	 * handlers read listSearch by position.
	 */
	ArrayList<MasterRec> listSearch = new ArrayList<MasterRec>();
	Hashtable<String,MasterRec> htSearchBuffer = new Hashtable<String,MasterRec>(100);
	ArrayList<MasterRec> listSearchBuffer = new ArrayList<MasterRec>();
	//-------------------------------------종목 추가 부분
	  
	SiseDataManager siseDataManager = null;
	  
	/**
	 * Static parser replaced by each downLoadMasterFile call. setMaster reads the written data
	 * through it, so setMaster can only run after downLoadMasterFile has assigned it.
	 */
	static MasterDataParser mp;

	/**
	 * Name of the private file that the master zip is written to and that setMaster reads back
	 * through openFileInput.
	 */
	final String masterZipfileName = "masterZip";
	
	/**
	 * Copy of the interest-stock table taken after an alarm save once live trade data has arrived.
	 * AlarmSettingDialog reads prices from it when the Interest table has no record for the stock,
	 * or only one whose tradeTime is "0".
	 */
	Hashtable ht = new Hashtable();
	
	SharedPreferences.Editor edit1 = null;
	SharedPreferences pref1 = null;
	
	public ImageButton selected_widget_button = null;
	/**
	 * Text captured from an input box when a search is launched. When it is empty, the search
	 * dialog and its adapter show the whole master list; otherwise they show listSearch.
	 */
	String searchWord = "";
	
	EditText stock_input = null;
	ImageView stock_search = null;
	
	EditText editBox;
	Button editButton;
	/**
	 * Most recent search dialog; the add button dismisses it once a stock has been handled.
	 */
	CustomizeDialog customizeDialog = null;
	
	TouchListView listView;
	MyInterestStockInfoAdapter myisa;
	/**
	 * Same list object as alarminfos, replaced by each refreshData. The row adapter is built over
	 * it, and an ArrayAdapter built from a List edits that list in place, so drag and remove
	 * change it directly until the next refresh replaces it.
	 */
	List alarminfos1;
	List alarminfos = null;
	Hashtable alarmtable = null;
	View stockinforow_edit_header;
	View stockinforow_edit_footer;
	
	Button setting_done;
	TextView setting_help;
	
	AlarmSettingDialog alarmSettingDialog;
	
	/**
	 * Row whose alarm dialog is open. Row handlers assign it before constructing
	 * AlarmSettingDialog, and that constructor reads it at once, so this order is required.
	 */
	AlarmInfo selectedAlarmInfo;
	
	/**
	 * Targets of the pending delete or alarm-change dialog, written by row click handlers just
	 * before showDialog. The dialog buttons read these fields at click time, so a cached dialog
	 * still acts on the last row clicked.
	 */
	public String AbbrSymbolToDelete = "";
	public String StockNameToDelete = "";
	public String SymbolToDelete = "";
	public String AbbrSymbolToDeleteWidget = "";
	public String StockNameToDeleteWidget = "";
	
	/**
	 * Each becomes true once its dialog has been built. The row delete button then calls
	 * removeDialog, so the next showDialog rebuilds the message with the current stock name.
	 */
	boolean	DIALOG_FLAG_DELETE = false;
	boolean	DIALOG_FLAG_DELETE_WIDGET = false;
	
	/**
	 * Recounted by refreshData from the service types: alarmCount counts types "1" and "3",
	 * widgetCount counts "2" and "3", and prefCount counts every row. alarmCount gates the
	 * seven-alarm limit and widgetCount the five-widget limit; the add-stock limit reads
	 * SmartNoticeManager.prefCount instead.
	 */
	int widgetCount = 0, alarmCount = 0, prefCount = 0;
	
	LinearLayout ll_home;
	LinearLayout ll_help;
	TextView ic_text1;
	
	/**
	 * Set by initUserData from the server's user record. When true, the alarm and widget controls
	 * open the purchase dialog instead of acting.
	 */
	boolean isExpiredUser = false;
	
	/**
	 * Maximum number of interest stocks: 40, unless initUserData finds an expired user, in which
	 * case it becomes SmartNoticeManager.freeUserStockLimitCount. The label text is formatted from
	 * it once, in onCreate.
	 */
	int stockLimitCount = 40;
	
	/**
	 * Order matters here. The synchronous-network allowance must come before refreshData and
	 * initUserData, which call the server on this thread. refreshData fills alarminfos1 before the
	 * adapter is built over it, and initUserData sets stockLimitCount before the label is
	 * formatted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		
		// 동기로 HTTP 통신을 허용한다
		Util.allowSyncNetwork();
		
		refreshData();
		
		initUserData();
		
		// The layout's list must be a TouchListView for the drop and remove listeners set below.
		listView = (TouchListView)findViewById(android.R.id.list);
		
		ll_home = (LinearLayout)findViewById(R.id.ll_home);
		ll_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP returns to an existing MainA instead of stacking a new one; this
				// screen then finishes.
				Intent intent = new Intent();
				intent.setClass(SettingA.this, MainA.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		setting_done = (Button)findViewById(R.id.setting_done);
		setting_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_help = (LinearLayout)findViewById(R.id.ll_help);
		ll_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(getApplicationContext(), InfoA.class);
				intent.putExtra("infoType", "1");	
				startActivity(intent);
			}
		});
		
		// ------------------------------------------------------------ 종목추가 관련
		stock_input = (EditText)this.findViewById(R.id.stock_input);
		// Both input boxes share one watcher, so each keystroke refilters listSearch; the dialog
		// filters again from searchWord when it opens.
		stock_input.addTextChangedListener(textWatchInput);
		stock_search = (ImageView)this.findViewById(R.id.stock_search);
		stock_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search icon reads stock_input, whereas the keyboard search action and
				// editButton below read editBox.
				searchWord = stock_input.getText().toString();
				customizeDialog = new CustomizeDialog(SettingA.this);
				customizeDialog.show();
			}
		});
		
		editBox = (EditText)this.findViewById(R.id.editBox);
		editBox.addTextChangedListener(textWatchInput);
		editBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView tv, int actionID, KeyEvent event) {
				// Only the search action opens the dialog and consumes the event; other actions
				// return false so they get default handling.
				if(actionID == EditorInfo.IME_ACTION_SEARCH){
					searchWord = editBox.getText().toString();
					customizeDialog = new CustomizeDialog(SettingA.this);
					customizeDialog.show();
					
					return true;
				}
				
				return false;
			}
		});
		
		editButton = (Button)this.findViewById(R.id.editButton);
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchWord = editBox.getText().toString();
				customizeDialog = new CustomizeDialog(SettingA.this);
				customizeDialog.show();
			}
		});
		// --------------------------------------------------------
		
		// ------------------------------------------------------------ alaram list 관련
		myisa = new MyInterestStockInfoAdapter(this,R.layout.stockinforow,alarminfos1);
		// The adapter draws its rows from alarminfos1. onResume and refreshInterest rebuild it
		// whenever refreshData has fetched a new list.
		listView.setAdapter(myisa);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		// ------------------------------------------------------------
		
		ic_text1 = (TextView)findViewById(R.id.ic_text1);
		// The count comes from stockLimitCount as initUserData left it, for example 40 for a
		// current user.
		ic_text1.setText(Html.fromHtml(String.format("관심종목은 최대 %s개까지 등록할 수 있습니다", stockLimitCount)));
		
	}
	
	/**
	 * Any failure leaves isExpiredUser false and stockLimitCount at 40. The expiry check runs only
	 * when a user record came back.
	 */
	void initUserData() {
		
		UserInfo u = null;
		try {
			u = SmartNoticeManagerFactory.getInstance().queryAlarmUser(SmartNoticeManager.mdn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			if(u != null)
			isExpiredUser = SmartNoticeManagerFactory.getInstance().isExpiredCheck(u);
			
			if(isExpiredUser) stockLimitCount = SmartNoticeManager.freeUserStockLimitCount;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the interest list and rebuilds the Interest singleton from it, indexes first. Counts
	 * and Interest lists are reset only when the fetch returned a list; after a null result or an
	 * exception, the previous contents and counts stay. Example: service types "1", "3" and "2"
	 * give alarmCount 2, widgetCount 2 and prefCount 3.
	 */
	void refreshData() {
		try {
			// A new manager is made on each call, and stopRefresh in onPause stops only the latest
			// one.
			siseDataManager = new SiseDataManager(this);
			
			alarminfos = SmartNoticeManagerFactory.getInstance().queryAlarmStock(SmartNoticeManager.getMdn(getApplication()),"0"); 
			
			alarminfos1 = alarminfos;

			int alarminfosize = 0;
			
			TradeRec tradeKospi = null;
			TradeRec tradeKosdaq = null;
			
			if(alarminfos1!=null){
				alarminfosize = alarminfos1.size();
				
				alarmCount = 0;
				widgetCount = 0;
				prefCount = 0;
				// Cleared before re-adding, so repeated refreshes do not pile up duplicate
				// records.
				Interest.getInstance().getListMyInterestStock().clear();
				Interest.getInstance().getHtMyInterestStock().clear();
				Interest.getInstance().getListMyInterestIndex().clear();
				Interest.getInstance().getHtMyInterestIndex().clear();
				
				//kospi  
				tradeKospi = new TradeRec();
				// The two index records are added before any stock, so after a successful fetch
				// the index list is non-empty and startRefresh below always starts polling.
				tradeKospi.symbol = "KRI001000000";
				tradeKospi.abbrSymbol = "001";
				Interest.getInstance().addIndex(tradeKospi);
				//kosdaq
				tradeKosdaq = new TradeRec();
				tradeKosdaq.symbol = "KRI501000000";
				tradeKosdaq.abbrSymbol = "501";
				Interest.getInstance().addIndex(tradeKosdaq);
				
				if(alarminfosize>0){
					for(int i=0; i<alarminfosize; i++){
						
						AlarmInfo info = (AlarmInfo)alarminfos1.get(i);
						
						String serviceType = info.getService_type();
						
						if("1".equals(serviceType) || "3".equals(serviceType)) {//알림신청(1), 알림신청+위젯설정(3)
							alarmCount++;
						}
						
						if("2".equals(serviceType) || "3".equals(serviceType)) {//위젯설정(2), 알림신청+위젯설정(3)
							widgetCount++;
						}
						
						// Each stock record carries only the full code and the short code; this
						// method fills no prices.
						TradeRec tr = new TradeRec();
						
						tr.symbol = info.getFull_code();
						tr.abbrSymbol = info.getCode();
						
						Interest.getInstance().addStock(tr);
						
						prefCount++;
					}
				}
			}
			
			// Runs even when the fetch returned null, because startRefresh checks the Interest
			// lists itself.
			startRefresh();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		// refreshData runs here as well as in onCreate, so a fresh start queries the list twice.
		// The master download task also starts on every resume, and the adapter is rebuilt because
		// refreshData installed a new list object.
		super.onResume();
		
		refreshData();
		
		new GetMasterDataTask().execute("");
		
		myisa = new MyInterestStockInfoAdapter(this,R.layout.stockinforow,alarminfos1); 
		listView.setAdapter(myisa);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the startRefresh reached through refreshData in onResume.
		stopRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//관심종목 refreshing
	void refreshInterest(){
		
		// refreshData already rebuilds the Interest lists and restarts the refresh. The steps
		// below clear them again, clear the search selection too, and re-add the indexes and
		// stocks from the same fetched list.
		refreshData();
		
		Interest.getInstance().getListMyInterestStock().clear();
		Interest.getInstance().getHtMyInterestStock().clear();
		Interest.getInstance().getListMyInterestIndex().clear();
		Interest.getInstance().getHtMyInterestIndex().clear();
		Interest.getInstance().getListMySearchStock().clear();
		Interest.getInstance().getHtMySearchStock().clear();
		//KOSPI
		TradeRec tradeKospi = new TradeRec();
		tradeKospi.symbol = "KRI001000000";
		tradeKospi.abbrSymbol = "001";
		Interest.getInstance().addIndex(tradeKospi);
		
		//KOSDAQ
		TradeRec tradeKosdaq = new TradeRec();
		tradeKosdaq.symbol = "KRI501000000";
		tradeKosdaq.abbrSymbol = "501";
		Interest.getInstance().addIndex(tradeKosdaq);
		
		if(alarminfos1!=null){
			int alarminfosize = alarminfos1.size();
			if(alarminfosize>0){
				for(int i=0; i<alarminfosize; i++){
					AlarmInfo info = (AlarmInfo)alarminfos1.get(i);
					TradeRec tr = new TradeRec();
					
					tr.symbol = info.getFull_code();
					tr.abbrSymbol = info.getCode();
					
					info.getService_type();
					
					Interest.getInstance().addStock(tr);
				}
			}
			// The adapter is rebuilt so the rows show the new service types. When the fetch failed
			// and the list is null, the old adapter stays.
			myisa = new MyInterestStockInfoAdapter(this,R.layout.stockinforow,alarminfos1);
			listView.setAdapter(myisa);
			listView.setDropListener(onDrop);
			listView.setRemoveListener(onRemove);
			
			myisa.notifyDataSetChanged();
		}
	}

	void refreshUI(){
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DELETE_NOTI_ALERT:
			// Recorded so the row delete button knows to remove this cached dialog before showing
			// it for another stock.
			DIALOG_FLAG_DELETE = true;
			return new AlertDialog.Builder(this).setMessage(
					StockNameToDelete + "을(를) 삭제하시겠습니까?\n\n종목을 삭제하면 알림신청 내역 및 위젯설정 정보도 함께 삭제됩니다").setNegativeButton(
					"아니오", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(DELETE_NOTI_ALERT);
						}
					}).setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					com.obmerel.android.sisefocus.data.Result result = null;
					
					try {
						// Removes the stock together with its alarm and widget settings. If the
						// call throws, result stays null: no toast appears, but the list is still
						// reloaded below.
						result = SmartNoticeManagerFactory.getInstance().deleteAlarmStockAll(SmartNoticeManager.getMdn(getApplication()),AbbrSymbolToDelete);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (result != null) {
						if ("SUCCESS".equals(result.getResult())) {//성공
							Toast.makeText(SettingA.this, "관심종목에서 삭제되었습니다", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SettingA.this, "삭제가 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
					
					// Cleared first; refreshInterest then reloads the list from the server, so the
					// deleted row disappears.
					Interest.getInstance().getListMyInterestStock().clear();
					Interest.getInstance().getHtMyInterestStock().clear();
					refreshInterest();
					refreshUI();
					dismissDialog(DELETE_NOTI_ALERT);
				}
			}).create();	
			
		case DELETE_WIDGET_NOTI_ALERT:
			DIALOG_FLAG_DELETE_WIDGET = true;
			
			return new AlertDialog.Builder(this).setMessage(
					StockNameToDeleteWidget + "을(를) 위젯에서 삭제하시겠습니까?").setNegativeButton(
					"아니오", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(DELETE_WIDGET_NOTI_ALERT);
						}
					}).setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					com.obmerel.android.sisefocus.data.Result result = null;
					
					try {
						result = SmartNoticeManagerFactory.getInstance().deleteWidgetStock(SmartNoticeManager.getMdn(getApplication()),AbbrSymbolToDeleteWidget);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (result != null) {
						if ("SUCCESS".equals(result.getResult())) {//성공

							Toast.makeText(SettingA.this, StockNameToDeleteWidget + "을(를) 위젯에서 삭제했습니다", Toast.LENGTH_SHORT).show();
							
							AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SettingA.this);
							// Widget ids start from a component name relative to this app. The
							// loop then replaces them with the ids of the last installed provider
							// whose package name ends with this app's package, and
							// AlarmWidget.onUpdate is called directly with those ids to redraw the
							// widgets.
							int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), "AlarmWidget"));
							List<AppWidgetProviderInfo> widgetList= appWidgetManager.getInstalledProviders();
							
							for(AppWidgetProviderInfo widgetInfo: widgetList){
								if(widgetInfo.provider.getPackageName().endsWith("com.obmerel.android.sisefocus")){
									widgetIds = appWidgetManager.getAppWidgetIds(widgetInfo.provider);
								}
							}
							
							AlarmWidget widget = new AlarmWidget() ;
							widget.onUpdate(SettingA.this, appWidgetManager, widgetIds);
							
						} else {
							Toast.makeText(SettingA.this, StockNameToDeleteWidget + "을(를) 위젯에서 삭제가 실패했습니다", Toast.LENGTH_SHORT).show();
						}
					}
					
					Interest.getInstance().getListMyInterestStock().clear();
					Interest.getInstance().getHtMyInterestStock().clear();
					refreshInterest();
					refreshUI();
					dismissDialog(DELETE_WIDGET_NOTI_ALERT);
				}
			}).create();
			
		// Shown for a stock that already has an alarm. The positive button opens AlarmSettingA in
		// update mode with the full code and name. The negative button cancels only the alarm,
		// keeping the stock and its widget, and reloads the list only on success. The message is
		// constant, so the cached dialog needs no rebuild.
		case ALERT_ALARM_SETTING_CHANGE_DIALOG:
			return new AlertDialog.Builder(this).setTitle("안내").setMessage("알림 설정을 수정/해지하시겠습니까?").setPositiveButton("알림수정", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					Intent it = new Intent();
					it.putExtra("stockCode", SymbolToDelete);
					it.putExtra("stockName", StockNameToDelete);
					it.putExtra("flag", "update");
					it.setClass(SettingA.this, AlarmSettingA.class);
					startActivity(it);
					
				}
			}).setNegativeButton("알림해지", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					com.obmerel.android.sisefocus.data.Result result = null;
					
					try {
						result = SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()),AbbrSymbolToDelete);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (result != null) {
						if ("SUCCESS".equals(result.getResult())) {//성공
							Toast.makeText(SettingA.this, "알림해지가 완료되었습니다.", Toast.LENGTH_SHORT).show();
							refreshInterest();
						} else {
							Toast.makeText(SettingA.this, "알림해지가 실패하였습니다", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}).create();
			
		case ALERT_EXPIRED_USER_DIALOG:
			// Shown to expired users in place of any alarm or widget action. The positive button
			// opens BillingA, and the negative one only closes the dialog.
			return new AlertDialog.Builder(this).setTitle("안내")
					.setMessage("시세포착 이용권을 구입하시면 목표가/손절가/변동율 알림과 위젯서비스를 이용하실 수 있습니다")
					.setPositiveButton("지금 구입하기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) { 
							Intent intent = new Intent(SettingA.this, BillingA.class);
							startActivity(intent);
						}
					})
					.setNegativeButton("다음에 하기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();
		}
		// Unknown ids produce no dialog.
		return null;
	}
	
	//master
	public void downLoadMasterFile() {
		// Runs from GetMasterDataTask.doInBackground. Example: a stored value of 0 and a server
		// value of 5 write the file, store 5 and parse it; a later call that still sees 5 reparses
		// only if MasterData.htStockMaster is empty, as after the process restarts.
		mp = new MasterDataParser();
		
		Context context = getApplicationContext();
		
		pref1 = PreferenceManager.getDefaultSharedPreferences(this);
		edit1 = pref1.edit();
		
		long server_lastModified = mp.checkLastModified();
		
		masterLastModified = pref1.getLong(KEY_MASTER_LAST_MODIFY, 0);
		
		// The server timestamp is stored only once the file is written, so a failed write is tried
		// again next time. The else branch reparses the local file only when the master table is
		// empty.
		if (server_lastModified > masterLastModified) {
			// When the write fails, setMaster below still runs on whatever file is already stored.
			if (mp.masterFileWrite(context)) {
				masterLastModified = server_lastModified;
				edit1.putLong(KEY_MASTER_LAST_MODIFY,masterLastModified).commit();
			}
			
			long startTime = System.currentTimeMillis();
			
			setMaster();
			
			long endTime = System.currentTimeMillis();
			
		}else{
			if(MasterData.htStockMaster.size()<=0){
				setMaster();
			}
		}

	}
	
	/**
	 * Static stream fields shared by every setMaster call; its finally block closes whichever of
	 * them are non-null.
	 */
	static BufferedInputStream bis;
	static ZipInputStream zip;
	static ZipEntry entry;
	static InputStream is;
	
	//master
	public void setMaster() {
		
		// Reads the private zip, joins the bytes of every entry into one buffer, decodes them as
		// EUC-KR, hands the text to the parser and loads its stock records into MasterData. Any
		// read failure is swallowed and leaves szXml as the last decoded text, or empty if nothing
		// was decoded.
		MasterDataGroupRec mdgrec;
		
		byte[] baTemp;
		byte[] baTemp2;
		
		String szXml = "";
		
		// All entries together must fit in 1,000,000 bytes; a larger total makes System.arraycopy
		// throw, and the empty catch swallows it. Reads go 8192 bytes at a time.
		baTemp = new byte[1000000];
		baTemp2 = new byte[8192];
		
		int loop_total = 0;
		
		try {
			
			is = openFileInput(masterZipfileName);
			bis = new BufferedInputStream(is); 
			zip = new ZipInputStream(bis);
			
			while ((entry = zip.getNextEntry()) != null) {
				int loop = 0;
				
				while ((loop = zip.read(baTemp2)) != -1) {
					// loop_total is not reset between entries, so a second entry is appended after
					// the first. Example: entries of 300,000 and 200,000 bytes fill offsets 0 to
					// 499,999.
					System.arraycopy(baTemp2, 0, baTemp, loop_total, loop);
					loop_total += loop;
				}
				// Decodes the whole buffer, including the part past loop_total that the stream
				// never wrote.
				szXml = new String(baTemp, "EUC-KR");
				
			}
			
		} catch (Exception e) {
		} finally {
			try {
				if (zip != null) zip.close();
				if (bis != null) bis.close();
				if (is != null) is.close();
				
			} catch (Exception e) {
			}
		}
		
		Context context = getApplicationContext();
		
		// Parses whatever text was read, which is empty when reading failed; the records then come
		// back through getMasterDataGroupRec.
		mp.masterDataPaser(context, szXml);	
		
		mdgrec = mp.getMasterDataGroupRec();	
		
		// htStockMaster is not cleared here, so a symbol dropped from the new data keeps its old
		// table entry while it leaves the list.
		int size = mdgrec.dataStockList.size();
		
		if (size > 0) MasterData.listStockMaster.clear(); // new records replace the list, not join it
		for (int i = 0; i < size; i++) {
			
			MasterRec mr = mdgrec.dataStockList.get(i);
			
			String fullcode = mr.symbol;
			// Keyed by full symbol, so a repeated symbol replaces the table entry.
			MasterData.htStockMaster.put(fullcode, mr);
			MasterData.listStockMaster.add(mr);
		}
		
		// Sorted by name with a Collator, so the dialog list, and the search results built from it
		// by textWatchInput, follow locale-aware name order.
		Collections.sort(MasterData.listStockMaster, myComparator);
		
	}
	
	/**
	 * Starts HTTP polling every 10000 ms, but only while Interest holds at least one stock or
	 * index.
	 */
	public void startRefresh(){

		if (Interest.getInstance().getListMyInterestStock().size() > 0
				|| Interest.getInstance().getListMyInterestIndex().size() > 0) {

			pref1 = PreferenceManager.getDefaultSharedPreferences(this);
			edit1 = pref1.edit();

			boolean isAutoUpdate = pref1.getBoolean("KEY_AUTO_UPDATE", false);

			siseDataManager.setDataRefreshType("HTTP");
			siseDataManager.setDataRefreshTime(10000);
			siseDataManager.siseDataRefreshStart();
		}
	}
	
	public void stopRefresh(){
		siseDataManager.stopRefresh(false);
	}

	
	//----------------------------------------------------- 종목추가 소스
	public class CustomizeDialog extends Dialog implements
			android.view.View.OnClickListener {

		/**
		 * Search dialog over the master list. The constructor runs before onCreate: it sets
		 * listSearch from searchWord and the empty view, while the adapter is attached in
		 * onCreate, when the dialog is first shown.
		 */
		Button btnYes;
		Button btnNo;
		ListView list_stock = null;
		AllStockAdapter asa = null;
		Button index_1 = null;
		TextView empty = null;
		TextView tvComment;

		public CustomizeDialog(Context context) {
			super(context);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			setContentView(R.layout.custom_dialog);
			// the matches are those of the word searched, whichever box was typed in last
			textWatchInput.onTextChanged(searchWord, 0, 0, 0);

			btnYes = (Button) findViewById(R.id.button_yes);
			btnNo = (Button) findViewById(R.id.button_no);
			list_stock = (ListView) findViewById(R.id.list_stock);
			empty = (TextView) findViewById(R.id.empty);
			index_1 = (Button) findViewById(R.id.index_1);
			
			btnYes.setOnClickListener(this);
			btnNo.setOnClickListener(this);
			// Calls the dialog's own refreshUI, which shows the empty text when the active list
			// has no rows.
			refreshUI();
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			asa = new AllStockAdapter(SettingA.this, MasterData.listStockMaster);
			list_stock.setAdapter(asa);
			
		}
		
		void refreshUI(){
			int data_size = 0;
			
			// Makes the same choice of list as AllStockAdapter.getCount, so the empty text and the
			// row count agree.
			if(searchWord==null || "".equals(searchWord)){
				data_size = MasterData.listStockMaster.size();
			}else{
				data_size = listSearch.size();
			}

			if(data_size == 0){
				empty.setVisibility(View.VISIBLE);
			}else{
				empty.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onStart() {
			super.onStart();
		}

		public void onClick(View v) {
			// The yes button closes the dialog, finishes the activity and ends the app's process;
			// any other click only closes the dialog.
			if (v == btnYes) {
				dismiss();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				dismiss();
			}
		}

		
		/**
		 * Rows come straight from listSearch or MasterData.listStockMaster by position, not from
		 * the list passed to the constructor.
		 */
		public class AllStockAdapter extends BaseAdapter {

			private final Context mCtx;
			private final LayoutInflater mInflater;
			private ArrayList<MasterRec> stocks; 

			TextView tvName;	
			TextView tvCode;
			
			LinearLayout llItemArea;

			public AllStockAdapter(Context context,ArrayList<MasterRec> func_stocks) {
				this.mCtx = context;
				mInflater = LayoutInflater.from(context);
			}

			//ListView갯수 설정
			public int getCount() {
				int data_size = 0;
				
				// Example: with searchWord "AB" and three matches the count is 3; with an empty
				// searchWord it is the size of the master list.
				if(searchWord==null || "".equals(searchWord)){
					data_size = MasterData.listStockMaster.size();
				}else{
					data_size = listSearch.size();
				}
				return data_size;
			}

			/**
			 * No item or id is exposed; each row's listeners look up their record from the list by
			 * position.
			 */
			public Object getItem(int position) {
				return null;
			}
			
			public long getItemId(int position) {
				return 0;
			} 
			
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is not reused, so tvName,
				// tvCode and llItemArea always refer to the last row bound.
				View view = mInflater.inflate(R.layout.list_allstock_item, parent, false);
				bindView(position, view, mCtx);
				return view;
			}
			
			public void bindView(final int position, View view, final Context ctx) {
				MasterRec mr_temp;
				
				llItemArea = (LinearLayout)view.findViewById(R.id.ll_allstock_item_area);
				
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvCode = (TextView) view.findViewById(R.id.tv_code);
				
				Button button = (Button)view.findViewById(R.id.button);
				// The row's buttons are made unfocusable so that the ListView row area can still
				// take clicks.
				button.setFocusable(false);
				
				Button button1 = (Button)view.findViewById(R.id.button1);
				button1.setFocusable(false);
				
				Hashtable ht_temp = htSearch;
				StringBuffer sb = new StringBuffer();
				
				// The item is chosen by whether listSearch has entries; the dialog fills it from
				// searchWord, so this agrees with getCount.
				if(listSearch.size() > 0) {
					mr_temp = listSearch.get(position);
					tvName.setText(sb.append(mr_temp.name));
					
				}else{
					mr_temp = MasterData.listStockMaster.get(position);
					tvName.setText(sb.append(mr_temp.name));
				}
				
				// Odd positions get one selector and even positions the other, which alternates
				// the row colours.
				if(position%2 == 1){
					llItemArea.setBackgroundResource(R.drawable.list_color_1_selector);
				} else{
					llItemArea.setBackgroundResource(R.drawable.list_color_2_selector);
				}
				
				//-----------------------------------------------------리스트 클릭시 상세페이지 이동
				llItemArea.setOnClickListener(new View.OnClickListener() {
					// Makes this stock the only search entry in Interest, marked isSearch, and
					// opens StockDetailA with its full code, short code and name; the detail
					// button below does the same.
					public void onClick(View v) {			            
						Intent intent = new Intent();
						
						intent.setClass(getApplicationContext(), StockDetailA.class);
						
						MasterRec mr = null;
			            
						if(listSearch.size() > 0) {
							mr = listSearch.get(position);
						} else{
							mr = MasterData.listStockMaster.get(position);
						}
						
						//검색 detail 트레이딩tr 부분=============================
						Interest.getInstance().getHtMySearchStock().clear();
						Interest.getInstance().getListMySearchStock().clear();
						
						TradeRec trSearch = new TradeRec();
						trSearch.symbol = mr.symbol;
						trSearch.abbrSymbol = mr.abbrSymbol;
						trSearch.isSearch = true;
						Interest.getInstance().addSearch(trSearch);
						//=======================================================
						
						intent.putExtra("stockCode",mr.symbol);
						intent.putExtra("stockAbbrCode",mr.abbrSymbol);
						intent.putExtra("stockName",mr.name);
						
						startActivity(intent);
					}
				});
				
				// 상세
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						
						intent.setClass(getApplicationContext(), StockDetailA.class);
						
						MasterRec mr = null;
			            
						if(listSearch.size() > 0) {
							mr = listSearch.get(position);
						} else{
							mr = MasterData.listStockMaster.get(position);
						}
						
						//검색 detail 트레이딩tr 부분=============================
						Interest.getInstance().getHtMySearchStock().clear();
						Interest.getInstance().getListMySearchStock().clear();
						
						TradeRec trSearch = new TradeRec();
						trSearch.symbol = mr.symbol;
						trSearch.abbrSymbol = mr.abbrSymbol;
						trSearch.isSearch = true;
						Interest.getInstance().addSearch(trSearch);
						//=======================================================
						
						intent.putExtra("stockCode",mr.symbol);
						intent.putExtra("stockAbbrCode",mr.abbrSymbol);
						intent.putExtra("stockName",mr.name);
						
						startActivity(intent);
					}
				});
				
				// add button click -> registers the stock as an interest stock, then opens the alarm setting
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean alDialog = false;
						
						// Reapplies the free-user limit in case stockLimitCount has changed since
						// initUserData.
						if(isExpiredUser) {
							stockLimitCount = SmartNoticeManager.freeUserStockLimitCount;
						}
						
						// Compares the count held by SmartNoticeManager, not this screen's
						// prefCount. Example: with a limit of 40 and 40 stocks, the toast shows
						// and nothing is sent.
						if (SmartNoticeManager.prefCount >= stockLimitCount) {
							Toast.makeText(SettingA.this, "관심종목은 최대 "+stockLimitCount+"개 까지 설정 할 수 있습니다. 이미 설정한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
							return;
						} 
						
						MasterRec mr = null;
						
            			if(listSearch.size()>0) {
							mr = listSearch.get(position);
						}else{
							mr = MasterData.listStockMaster.get(position);
						}
						
						// The Interest table is keyed by full code, matching mr.symbol, so a stock
						// already listed is refused without a server call.
						if(Interest.getInstance().getHtMyInterestStock().containsKey(mr.symbol)) {// 이미 관심종목에 등록되었는지 체크
							Toast tt = Toast.makeText(SettingA.this, "이미 관심종목에 추가된 종목입니다.", Toast.LENGTH_LONG);
							tt.show();
						} else{
							
							
							com.obmerel.android.sisefocus.data.Result result = null;
							
							try {
								// Adds the stock with its full code, short code and name. A thrown
								// exception leaves result null, which shows the failure toast.
								result = SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()), mr.symbol,mr.abbrSymbol,mr.name);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if (result != null) {
								if ("SUCCESS".equals(result.getResult())) {//성공
									Toast.makeText(SettingA.this, "관심종목에 등록되었습니다.종목설정에서 알림신청과 위젯등록을 해보세요.", Toast.LENGTH_LONG).show();

									alDialog = true;
								} else {
									Toast.makeText(SettingA.this, "관심종목 등록에 실패하였습니다.", Toast.LENGTH_LONG).show();

								}
							} else {
								Toast.makeText(SettingA.this, "관심종목 등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
							}
							
							// Reloads the list after every attempt, success or not, so counts and
							// rows match the server.
							refreshInterest();
							
						}
						
						if (customizeDialog != null) {
							customizeDialog.dismiss();
						}
						
						// Alarm setup follows only a successful add, and expired users see the
						// purchase dialog instead of AlarmSettingA.
						if(alDialog) {
							if(isExpiredUser) {
								showDialog(ALERT_EXPIRED_USER_DIALOG);
							} else {
								Intent intent = new Intent();
								intent.setClass(SettingA.this, AlarmSettingA.class);
								startActivity(intent);
								
							}
						}
					}
				});
			}
		}

	}
	//----------------------------------------------------- 종목추가 소스끝
	private static final Comparator<MasterRec> myComparator = new Comparator<MasterRec>() {

		// Collator for the default locale; the comparator is static, so every sort shares this
		// instance.
		private final Collator collator = Collator.getInstance();
		
		@Override
		public int compare(MasterRec object1, MasterRec object2) {
			return collator.compare(object1.name, object2.name);
		}
	};
	
	/**
	 * Shared by both input boxes and also called directly by CustomizeDialog; only onTextChanged
	 * does any work.
	 */
	TextWatcher textWatchInput = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Name matching ignores case: the query and each name are upper-cased, but abbrSymbol
			// is tested as stored. Example: typing "ab" becomes "AB", which matches the name "Abc"
			// because it upper-cases to "ABC".
			String searchString = s.toString().toUpperCase();
			
			// Clearing first means empty text leaves both results empty, so the adapter falls back
			// to the whole master list.
			listSearch.clear();
			htSearch.clear();

			if(searchString.length() > 0){
				
				listSearch.clear();
				htSearch.clear();
				
				int allStockCount = MasterData.listStockMaster.size();
				MasterRec mr;
				
				for(int i=0; i<allStockCount; i++){
					mr = MasterData.listStockMaster.get(i);
					
					// Each hit is copied into a new MasterRec holding exchange, symbol, name and
					// short code, so edits to results do not touch the master record. The
					// initial-sound test below runs independently of this one, so one record can
					// be added twice.
					if(mr.abbrSymbol.indexOf(searchString)!=-1 || mr.name.toUpperCase().indexOf(searchString)!=-1 ){
						MasterRec tempMr = new MasterRec();
						tempMr.exchange = mr.exchange;
						tempMr.symbol = mr.symbol;
						tempMr.name = mr.name;
						tempMr.abbrSymbol = mr.abbrSymbol;
						
						listSearch.add(tempMr);
						htSearch.put(tempMr.symbol, tempMr);
					}
					
					//초성 검색 이벤트 적용
					if(InitialSoundSearch.matchString(mr.name.toUpperCase(), searchString)){
						MasterRec tempMr = new MasterRec();
						tempMr.exchange = mr.exchange;
						tempMr.symbol = mr.symbol;
						tempMr.name = mr.name;
						tempMr.abbrSymbol = mr.abbrSymbol;
						
						listSearch.add(tempMr);
						htSearch.put(tempMr.symbol, tempMr);
					}
					
				}
			}
		}
    };
    
    /**
     * Progress dialog owned by GetMasterDataTask and replaced on each run.
     */
    Dialog dialog = null;
    
    
    /**
     * Shows a progress dialog, runs SmartNoticeManager.setParameter and then downLoadMasterFile in
     * doInBackground, and dismisses the dialog in onPostExecute. onResume starts a new run each
     * time.
     */
    class GetMasterDataTask extends UserTask {
    	@Override
    	public void onPreExecute() {
    		dialog = new Dialog(SettingA.this, R.style.NewDialog); 
    		LayoutInflater inflaterDialog = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutDialog = inflaterDialog.inflate(R.layout.progress_circle, null);
            dialog.setContentView(layoutDialog);
            dialog.show();
    		
    	}
		

    	@Override
    	public Object doInBackground(Object... params) {
    		SmartNoticeManager.setParameter(SettingA.this);
    		downLoadMasterFile();

    		return "";
    		
    	}
    	
    	@Override
    	public void onPostExecute(Object result) {
    		dialog.dismiss();
    	}
    	
    }
    
    /**
     * In-memory copy of the stored timestamp; downLoadMasterFile reloads it from preferences
     * before each comparison.
     */
    long masterLastModified = 0l;
    
    
    /**
     * Clears the view's animation when it ends; the start and repeat callbacks do nothing.
     */
    class AnimationEventListener extends Animation implements
    Animation.AnimationListener {

        View v;

        public AnimationEventListener(View v) {
                this.v = v;
        }

        public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }

    }
    
	/**
	 * Moves the dragged row in the adapter list, then reports the move to the server with 1-based
	 * positions. Example: dragging the first row to the third gives from 0 and to 2, which are
	 * sent as 1 and 3.
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			
			AlarmInfo item = (AlarmInfo) myisa.getItem(from);

			myisa.remove(item);
			myisa.insert(item, to);
			
			// When from equals to, remove and insert have put the item back in the same place, so
			// no server call is made.
			if(from == to) return;
			
			try {
				SmartNoticeManagerFactory.getInstance().updateAlarmStockOrder(SmartNoticeManager.getMdn(getApplication()),item.getCode(),from+1,to+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A failed server call is only logged, and the local order stays changed until the
			// next refresh.
			myisa.notifyDataSetChanged();
			
		}
	};
	
	/**
	 * Removes the row from the adapter list only; the server is not told.
	 */
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		@Override
		public void remove(int which) {
			myisa.remove(myisa.getItem(which));
		}
	};
    
    /**
     * Row adapter for the interest list. Every row is inflated from stockinforow_edit, whatever
     * layout id the caller passes, and clicks are wired per row in bindView.
     */
    class MyInterestStockInfoAdapter extends ArrayAdapter {
		private List items;
		private ViewHolderInterest vh;
		private View v = null;
		private LayoutInflater vi = null;
		private AlarmInfo tempStock = null;
		private TradeRec tr = null;
		private MasterRec mr = null;
		
		private AnimationEventListener animationEventListener = null;
		private Animation animation = null;
		
		private int updown = 0;
		private int closePrice = 0;
		private int ydayClosePrice = 0;
		private int gap = 0;
		private double rate = 0.0;

		Context mContext = null;
		private LayoutInflater mInflater = null;
		
		public MyInterestStockInfoAdapter(Context context, int textViewResourceId ,List items) {
			super(SettingA.this, R.layout.stockinforow_edit, items);
			this.items = items;
			
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// A fresh view on each call, so the listeners set below always belong to the row at
        	// this position.
        	View view = mInflater.inflate(R.layout.stockinforow_edit, parent, false);
			bindView(position, view, mContext);
			return view;
        }
        
        public void bindView(final int position, View view, Context context) {
        	// tempStock is a field overwritten for every row, so the finals below capture this
        	// row's code, name and record for the click handlers.
        	tempStock = ((AlarmInfo)items.get(position));
        	
        	Button deleteButton = (Button) view.findViewById(R.id.pref_stock_delete_Button);
        	TextView stockName = (TextView) view.findViewById(R.id.stock_name);
    		ImageButton pref_alarm_button_final = (ImageButton) view.findViewById(R.id.alarm_button);
    		LinearLayout alarm_button_layout = (LinearLayout) view.findViewById(R.id.alarm_button_layout);
    		ImageButton widget_button_final = (ImageButton) view.findViewById(R.id.widget_button);
    		
    		LinearLayout stockInfoLayout = (LinearLayout) view.findViewById(R.id.stockInfo);
    		
    		ImageView move_button = (ImageView) view.findViewById(R.id.move_button);
 
    		stockName.setText(tempStock.getName());
    		
    		// The alarm icon is on for service type "1" or "3", and the widget icon is on for "2"
    		// or "3". Example: type "2" draws the alarm off and the widget on.
    		if(!("1".equals(tempStock.getService_type()) || "3".equals(tempStock.getService_type()))) {
    			pref_alarm_button_final.setBackgroundResource(R.drawable.btn_alarm_off_selector);
			} else {
				pref_alarm_button_final.setBackgroundResource(R.drawable.btn_alarm_on_selector);
			}
			
			// Records the widget state at bind time; the widget click handler branches on this
			// text rather than on a new query.
			final String widgetSettingText;
			
			
			if(!("2".equals(tempStock.getService_type()) || "3".equals(tempStock.getService_type()))) {
				widget_button_final.setBackgroundResource(R.drawable.btn_widget_off_selector);
				widgetSettingText = "위젯미설정";
			} else {
				widget_button_final.setBackgroundResource(R.drawable.btn_widget_on_selector);
				widgetSettingText = "위젯설정";
			}
                    		

    		if (position % 2 == 1) {
    			stockInfoLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));//데이터 배경색 구분
    		} else {
    			stockInfoLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));//데이터 배경색 구분
    		}

    		final String abbrSymbol = tempStock.getCode();
    		final String stockName1 = tempStock.getName();
    		final AlarmInfo alarminfo = tempStock;
    		
    		deleteButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	AbbrSymbolToDelete = abbrSymbol;
			    	StockNameToDelete = stockName1;
			    	
			    	// Removing the cached dialog forces onCreateDialog to rebuild it with this
			    	// row's name.
			    	if(DIALOG_FLAG_DELETE) {
			    		removeDialog(DELETE_NOTI_ALERT);
			    	}
			    	showDialog(DELETE_NOTI_ALERT);
			    }
        	});
    		
    		// Expired users see both icons off, whatever the service type, and every alarm or
    		// widget click opens the purchase dialog.
    		if(isExpiredUser) {
    			pref_alarm_button_final.setBackgroundResource(R.drawable.btn_alarm_off_selector);
    			widget_button_final.setBackgroundResource(R.drawable.btn_widget_off_selector);
				
				pref_alarm_button_final.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(ALERT_EXPIRED_USER_DIALOG);
					}
				});
				
				alarm_button_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(ALERT_EXPIRED_USER_DIALOG);
					}
				});
				
				widget_button_final.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(ALERT_EXPIRED_USER_DIALOG);
					}
				});
				
				
    		} else {
    			// A click on the row's alarm area opens the setting dialog directly, even for a
    			// stock that has an alarm, unlike the icon click below.
    			alarm_button_layout.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    	            	selectedAlarmInfo = alarminfo;
    	            	
    	            	// At seven alarms, a stock without one is refused, while a stock that
    	            	// already has one may still edit it. Example: with alarmCount 7, type "2"
    	            	// gets the toast and type "3" opens the dialog.
    	            	if(alarmCount >= 7) {
    	            		if(!("1".equals(alarminfo.getService_type()) || "3".equals(alarminfo.getService_type()))) {
    	            			Toast.makeText(SettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
    	            			return;
    	            		}
    	            		alarmSettingDialog = new AlarmSettingDialog(SettingA.this);
    	            		alarmSettingDialog.show();
        				} else {
        					alarmSettingDialog = new AlarmSettingDialog(SettingA.this);
    	            		alarmSettingDialog.show();
    	            	}
    	            }
    	        });
    			
    			pref_alarm_button_final.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    	            	selectedAlarmInfo = alarminfo;
    	            	
    	            	// A stock with an alarm gets the change-or-cancel dialog, with the delete
    	            	// fields taken from selectedAlarmInfo. A stock without one gets the
    	            	// setting dialog, unless seven alarms already exist.
    	            	if(alarmCount >= 7) {
            				if("1".equals(alarminfo.getService_type()) || "3".equals(alarminfo.getService_type())) {
    	            			SymbolToDelete = selectedAlarmInfo.getFull_code();
    	            			AbbrSymbolToDelete = selectedAlarmInfo.getCode();
    	            			StockNameToDelete = selectedAlarmInfo.getName();
    	            			
    	            			showDialog(ALERT_ALARM_SETTING_CHANGE_DIALOG);
    	            		} else {
    	            			Toast.makeText(SettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
    	            		}
        				} else if("1".equals(alarminfo.getService_type()) || "3".equals(alarminfo.getService_type())) {
	            			SymbolToDelete = selectedAlarmInfo.getFull_code();
	            			AbbrSymbolToDelete = selectedAlarmInfo.getCode();
	        				StockNameToDelete = selectedAlarmInfo.getName();
	        				
	        				showDialog(ALERT_ALARM_SETTING_CHANGE_DIALOG);
	            		} else {
	            			alarmSettingDialog = new AlarmSettingDialog(SettingA.this);
        					alarmSettingDialog.show();
	            		}
    	            }
    	        });
    			
    			final String abbrSymbol1 = abbrSymbol;
    			final String stockName2 = stockName1;
    			
    			widget_button_final.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					com.obmerel.android.sisefocus.data.Result result = null;
    					
    					// Not yet on the widget: add it unless five widgets are set. Already on
    					// it: remove it at once, without the confirmation dialog.
    					if("위젯미설정".equals(widgetSettingText)) {
    						// Example: with widgetCount 5 the add is refused; with 4 it is sent.
    						if(widgetCount >= 5) {
    							Toast.makeText(SettingA.this, "위젯은 최대 5종목까지 설정 할 수 있습니다. 이미 설정한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
    						} else {
    							try {
    								result = SmartNoticeManagerFactory.getInstance().addWidgetStock(SmartNoticeManager.getMdn(getApplication()),abbrSymbol1);
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    							
    							if (result != null) {
    								if ("SUCCESS".equals(result.getResult())) {
    									
    									Toast.makeText(SettingA.this, stockName2 + "이(가) 위젯에 노출되었습니다", Toast.LENGTH_SHORT).show();
    									
    									// refreshInterest rebuilds the adapter, so this row is
    									// redrawn with its new widget state. The widgets are then
    									// redrawn using the same provider lookup as the delete
    									// dialog.
    									refreshInterest();
    									
    									AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SettingA.this);
    									int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), "AlarmWidget"));
    									List<AppWidgetProviderInfo> widgetList= appWidgetManager.getInstalledProviders();
    									
    									for(AppWidgetProviderInfo widgetInfo: widgetList){
    										if(widgetInfo.provider.getPackageName().endsWith("com.obmerel.android.sisefocus")){
    											widgetIds = appWidgetManager.getAppWidgetIds(widgetInfo.provider);
    										}
    									}
    									
    									AlarmWidget widget = new AlarmWidget() ;
    									widget.onUpdate(getApplicationContext(), appWidgetManager, widgetIds);
    									
    								} else {
    									Toast.makeText(SettingA.this, stockName2 + " 위젯 노출에 실패하였습니다", Toast.LENGTH_SHORT).show();
    									
    								}
    							}
    						}
    					} else {
    						AbbrSymbolToDeleteWidget = abbrSymbol1;
    						StockNameToDeleteWidget = stockName2;
    						selected_widget_button = (ImageButton) v;
    						
    						// The removal is sent at once. On success the list reloads before the
    						// toast and the widget redraw.
    						try {
            					result = SmartNoticeManagerFactory.getInstance().deleteWidgetStock(SmartNoticeManager.getMdn(getApplication()),abbrSymbol1);
            				} catch (Exception e) {
            					e.printStackTrace();
            				}
    						
    						if (result != null) {
            					if ("SUCCESS".equals(result.getResult())) {
            						refreshInterest();
            					    
            						Toast.makeText(SettingA.this, stockName2 + "을(를) 위젯에서 삭제했습니다", Toast.LENGTH_SHORT).show();
            						
                					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SettingA.this);
            						int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), "AlarmWidget"));
            						List<AppWidgetProviderInfo> widgetList= appWidgetManager.getInstalledProviders();
            						
            						for(AppWidgetProviderInfo widgetInfo: widgetList){
            							if(widgetInfo.provider.getPackageName().endsWith("com.obmerel.android.sisefocus")){
            								widgetIds = appWidgetManager.getAppWidgetIds(widgetInfo.provider);
            							}
            						}
            						
            						AlarmWidget widget = new AlarmWidget() ;
            						widget.onUpdate(SettingA.this, appWidgetManager, widgetIds);
            					} else {
            						Toast.makeText(SettingA.this, stockName2 + "을(를) 위젯에서 삭제가 실패했습니다", Toast.LENGTH_SHORT).show();
            					}
            				}
    					}
    				}
    			});
    		}
		}
        
    }
    
    public class AlarmSettingDialog extends Dialog {
		/**
		 * The constructor calls init at once, and init reads selectedAlarmInfo, so callers must
		 * set that field before construction.
		 */
		public AlarmSettingDialog(Context context) {
			super(context);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			setContentView(R.layout.alarm_setting_dialog);
			
			init();
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		void init(){
			
			Button cancel = (Button) findViewById(R.id.button_cancel);
			TextView alarmTitle = (TextView) findViewById(R.id.alarm_setting_title);
			CheckBox checkbox = (CheckBox) findViewById(R.id.alarm_setting_checkbox);
			TextView sise1 = (TextView) findViewById(R.id.alarm_setting_sise1);
			TextView sise2 = (TextView) findViewById(R.id.alarm_setting_sise2);
			TextView sise3 = (TextView) findViewById(R.id.alarm_setting_sise3);
			EditText upprice = (EditText) findViewById(R.id.alarm_setting_upprice);
			EditText downprice = (EditText) findViewById(R.id.alarm_setting_downprice);
			EditText changeprice = (EditText) findViewById(R.id.alarm_setting_changeprice);
			
			alarmTitle.setText(selectedAlarmInfo.getName()+" 알림 받기");
			
			boolean isAlarmOn = false;
			
        	// isAlarmOn keeps whether the alarm already existed, while the checkbox always ends
        	// checked because of the unconditional call below.
        	if("1".equals(selectedAlarmInfo.getService_type()) || "3".equals(selectedAlarmInfo.getService_type())){
        		checkbox.setChecked(true);
				isAlarmOn = true;
        	} else {
        		checkbox.setChecked(false);
        	}
        	
        	checkbox.setChecked(true);
        	
        	String up = selectedAlarmInfo.getPrice1();
			String down = selectedAlarmInfo.getPrice2();
			String v = selectedAlarmInfo.getRate();
			
			upprice.setText(up);
			downprice.setText(down);
			changeprice.setText(v);
			
			// The live record comes first; if it is absent, or present with tradeTime "0", the
			// snapshot in ht is used instead.
			TradeRec tr = Interest.getInstance().getHtMyInterestStock().get(selectedAlarmInfo.getFull_code());
			
			if (tr == null) {
				if(ht!=null) tr = (TradeRec)ht.get(selectedAlarmInfo.getFull_code());
			} else {
				if("0".equals(tr.tradeTime) && ht != null) {
					tr = (TradeRec)ht.get(selectedAlarmInfo.getFull_code());
				}
			}
			// A stock in neither, such as one just added, shows an empty record of zeros.
			if (tr == null) tr = new TradeRec();
			
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			StringBuffer sb3 = new StringBuffer();
			
			// These fields must hold integer text, or the dialog constructor throws.
			int ud = Integer.parseInt(tr.updown);
			int cp = Integer.parseInt(tr.closePrice);
			int yd = Integer.parseInt(tr.ydayClosePrice);
			
			// gap is the absolute price change, and rate is the percent change rounded to two
			// decimals. Example: cp 10500 and yd 10000 give a gap of 500 and a rate of 5.0. With
			// cp and yd both 0, 0/0 is NaN, Math.round gives 0, and the rate is 0.0.
			int gap = Math.abs(cp - yd);
			double rate = Math.round(((double) (cp - yd) / (double) yd) * 100 * 100) / 100.0;
			
			// An empty or "0" stored price gets a default 10% above or below cp, rounded down to a
			// multiple of 10. Example: cp 12345 gives 13579 and then 13570 as the up price, and
			// 11110 as the down price; the change rate defaults to 3.
			if(!"".equals(up) && !"0".equals(up)) upprice.setText(up);
			else upprice.setText(new Integer(((int)(((double)cp) * 1.1) / 10 )*10).toString());
			
			if(!"".equals(down) && !"0".equals(down)) downprice.setText(down);
			else downprice.setText(new Integer(((int)(((double)cp) * 0.9) / 10 )*10).toString());
			
			if(!"".equals(v) && !"0".equals(v)) changeprice.setText(v);
			else changeprice.setText(new Integer(3).toString());
			
			// ud chooses the colour and arrow: 1 or 2 gives red with ▲, 3 or 4 blue with ▼, and 5
			// gray with no arrow. Any other value leaves the three texts empty.
			switch(ud){
				case 1:
				case 2:
					sb1.append("<font color='" + getResources().getColor(R.color.Red) + "'>");
					sb1.append(StringUtil.makeCommaInteger(cp));
					sb1.append("</font>");
					
					sb2.append("<font color='" + getResources().getColor(R.color.Red) + "'>");
					sb2.append("▲" + StringUtil.makeCommaInteger(gap));
					sb2.append("</font>");
					
					sb3.append("<font color='" + getResources().getColor(R.color.Red) + "'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(rate) + "%");
					sb3.append("</font>");
					
					break;
					
				case 3:
				case 4:
					sb1.append("<font color='" + getResources().getColor(R.color.Blue) + "'>");
					sb1.append(StringUtil.makeCommaInteger(cp));
					sb1.append("</font>");
					
					sb2.append("<font color='" + getResources().getColor(R.color.Blue) + "'>");
					sb2.append("▼" + StringUtil.makeCommaInteger(gap));
					sb3.append("</font>");
					
					sb3.append("<font color='" + getResources().getColor(R.color.Blue) + "'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(rate) + "%");
					sb3.append("</font>");
					
					break;
					
				case 5:
					sb1.append("<font color='" + getResources().getColor(R.color.Gray) + "'>");
					sb1.append(StringUtil.makeCommaInteger(cp));
					sb1.append("</font>");
					
					sb2.append("<font color='" + getResources().getColor(R.color.Gray) + "'>");
					sb2.append(StringUtil.makeCommaInteger(gap));
					sb2.append("</font>");
					
					sb3.append("<font color='" + getResources().getColor(R.color.Gray) + "'>");
					sb3.append(StringUtil.makeCommaDoubleForGap(rate) + "%");
					sb3.append("</font>");
					
					break;
				}
			
			// Html.fromHtml turns the font tags into coloured text.
			sise1.setText(Html.fromHtml(sb1.toString()));
			
			sise2.setText(Html.fromHtml(sb2.toString()));
			
			sise3.setText(Html.fromHtml(sb3.toString()));
			
			// Final copy of the alarm's state when the dialog opened, read by every save handler
			// below.
			final boolean originAlarmSettingValue = isAlarmOn;
			
			upprice.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Done on this field runs the same save as the save button: validate, add or cancel
			// the alarm, possibly snapshot prices, reload, then close.
			upprice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView tv, int actionID, KeyEvent event) {
					if(actionID == EditorInfo.IME_ACTION_DONE) {
					if(alarmSettingDialog != null) {
						CheckBox cb = (CheckBox) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_checkbox);
						EditText etUp = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_upprice);
						EditText etDown = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_downprice);
						EditText etChange = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_changeprice);
						
						String up = etUp.getText().toString();
						String down = etDown.getText().toString();
						String change = etChange.getText().toString();
						
						// For a stock with no alarm whose box is unchecked, a toast asks the user
						// to check it and nothing is sent.
						if(!originAlarmSettingValue && !cb.isChecked()) {
							Toast.makeText(SettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
							return true;
						}
						
						// When checked, blanks become "0", at least one of the three values must
						// be non-zero, and the change rate must be 0 or from 2 to 30. Example: 1
						// and 31 are refused, while 2 and 30 pass. When unchecked for an existing
						// alarm, the alarm is cancelled.
						if(cb.isChecked()){
							
							if(up == null || "".equals(up) || "0".equals(up)) {
								up = "0";
							}
							
							if(down == null || "".equals(down) || "0".equals(down)) {
								down = "0";
							}
							
							if(change == null || "".equals(change) || "0".equals(change)) {
								change = "0";
							}
							
							if("0".equals(up) && "0".equals(down) && "0".equals(change)) {
								Toast.makeText(SettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
								return true;
							}
							
							// change must be integer text; a value such as "2.5" makes parseInt
							// throw.
							int changeint = Integer.parseInt(change);
							
							if((changeint < 2 || changeint > 30) && changeint != 0) {
								Toast.makeText(SettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
								return true;
							}
							
							// Refused only at eight or more alarms; the row handlers already
							// refuse new alarms at seven.
							if(alarmCount >= 8) {
								Toast.makeText(SettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
								return true;
        					}
        					
        					try {
								// Sends the short code, change rate, up price and down price with
								// the value "1". A failure is only logged, and the dialog still
								// closes.
								SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode(),change,up,down,"1");
							} catch (Exception e) {
								e.printStackTrace();
							}
    					} else {
    						try {
								SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode());
							} catch (Exception e) {
								e.printStackTrace();
							}
    					}
						
						// Takes one key from the live table. If that record's tradeTime is not
						// "0", a shallow copy of the whole table becomes ht for later dialogs.
						if (Interest.getInstance().getHtMyInterestStock() != null && Interest.getInstance().getHtMyInterestStock().size() > 0) {
							
							Hashtable alarmHt2 = Interest.getInstance().getHtMyInterestStock();
							
							String rmCode = (String) alarmHt2.keys().nextElement();
							TradeRec tr = Interest.getInstance().getHtMyInterestStock().get(rmCode);
							
							if(!"0".equals(tr.tradeTime)) {
								ht = (Hashtable)alarmHt2.clone();
							}
						}
	            		
	            		// Reloads before dismissing, so counts and icons reflect the change.
	            		refreshInterest();
	                    
	                    alarmSettingDialog.dismiss();
	            	}
					return true;
					}
					// Other editor actions return false and get default handling.
					return false;
				}
			});
			
			downprice.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// The same save as the up-price handler, run by Done on the down-price field.
			downprice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView tv, int actionID, KeyEvent event) {
					if(actionID == EditorInfo.IME_ACTION_DONE) {
					if(alarmSettingDialog != null) {
						CheckBox cb = (CheckBox) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_checkbox);
						EditText etUp = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_upprice);
						EditText etDown = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_downprice);
						EditText etChange = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_changeprice);
						
						String up = etUp.getText().toString();
						String down = etDown.getText().toString();
						String change = etChange.getText().toString();
						
						if(!originAlarmSettingValue && !cb.isChecked()) {
							//알림설정을 원하시면 상단의 체크박스를 체크해주세요
							Toast.makeText(SettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
							return true;
						}
						
						if(cb.isChecked()){
							
							if(up == null || "".equals(up) || "0".equals(up)) {
								up = "0";
							}
							
							if(down == null || "".equals(down) || "0".equals(down)) {
								down = "0";
							}
							
							if(change == null || "".equals(change) || "0".equals(change)) {
								change = "0";
							}
							
							if("0".equals(up) && "0".equals(down) && "0".equals(change)) {
								Toast.makeText(SettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
								return true;
							}
							
							int changeint = Integer.parseInt(change);
							
							if((changeint < 2 || changeint > 30) && changeint != 0) {
								Toast.makeText(SettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
								return true;
							}
							
							if(alarmCount >= 8) {
								Toast.makeText(SettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
								return true;
        					}
        					
        					try {
								SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode(),change,up,down,"1");
							} catch (Exception e) {
								e.printStackTrace();
							}
    					} else {
    						try {
								SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode());
							} catch (Exception e) {
								e.printStackTrace();
							}
    					}
						
						if (Interest.getInstance().getHtMyInterestStock() != null && Interest.getInstance().getHtMyInterestStock().size() > 0) {
							
							Hashtable alarmHt2 = Interest.getInstance().getHtMyInterestStock();
							String rmCode = (String) alarmHt2.keys().nextElement();
							
							TradeRec tr = Interest.getInstance().getHtMyInterestStock().get(rmCode);
							
							if(!"0".equals(tr.tradeTime)) {
								ht = (Hashtable)alarmHt2.clone();
							}
						}
						
	            		refreshInterest();
	                    
	                    alarmSettingDialog.dismiss();
	            	}
					return true;
					}
					return false;
				}
			});
			
			changeprice.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// The same save again, for Done on the change-rate field.
			changeprice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView tv, int actionID, KeyEvent event) {
					if(actionID == EditorInfo.IME_ACTION_DONE) {
					if(alarmSettingDialog != null) {
						CheckBox cb = (CheckBox) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_checkbox);
						EditText etUp = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_upprice);
						EditText etDown = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_downprice);
						EditText etChange = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_changeprice);
						
						String up = etUp.getText().toString();
						String down = etDown.getText().toString();
						String change = etChange.getText().toString();
						
						if(!originAlarmSettingValue && !cb.isChecked()) {
							//알림설정을 원하시면 상단의 체크박스를 체크해주세요
							Toast.makeText(SettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
							return true;
						}
						
						if(cb.isChecked()){
							
							if(up == null || "".equals(up) || "0".equals(up)) {
								up = "0";
							}
							
							if(down == null || "".equals(down) || "0".equals(down)) {
								down = "0";
							}
							
							if(change == null || "".equals(change) || "0".equals(change)) {
								change = "0";
							}
							
							if("0".equals(up) && "0".equals(down) && "0".equals(change)) {
								Toast.makeText(SettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
								return true;
							}
							
							int changeint = Integer.parseInt(change);
							
							if((changeint < 2 || changeint > 30) && changeint != 0) {
								Toast.makeText(SettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
								return true;
							}
							
							if(alarmCount >= 8) {
								Toast.makeText(SettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
								return true;
        					}
        					
        					try {
								SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode(),change,up,down,"1");
							} catch (Exception e) {
								e.printStackTrace();
							}
    					} else {
    						try {
								SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode());
							} catch (Exception e) {
								e.printStackTrace();
							}
    					}
						
						if (Interest.getInstance().getHtMyInterestStock() != null && Interest.getInstance().getHtMyInterestStock().size() > 0) {
							
							Hashtable alarmHt2 = Interest.getInstance().getHtMyInterestStock();
							
							String rmCode = (String) alarmHt2.keys().nextElement();
							TradeRec tr = Interest.getInstance().getHtMyInterestStock().get(rmCode);
							
							if(!"0".equals(tr.tradeTime)) {
								ht = (Hashtable)alarmHt2.clone();
							}
						}
						
	            		refreshInterest();
	                    
	                    alarmSettingDialog.dismiss();
	            	}
					return true;
					}
					return false;
				}
			});
			
			// Closes without saving.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(alarmSettingDialog != null) {
						alarmSettingDialog.dismiss();
					}
				}
			});
			
			Button save = (Button) findViewById(R.id.button_save);
			// Save-button form of the same save. It returns void, so each refusal exits with a
			// bare return and leaves the dialog open.
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(alarmSettingDialog != null) {
	            		
						CheckBox cb = (CheckBox) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_checkbox);
						EditText etUp = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_upprice);
						EditText etDown = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_downprice);
						EditText etChange = (EditText) AlarmSettingDialog.this.findViewById(R.id.alarm_setting_changeprice);
						
						String up = etUp.getText().toString();
						String down = etDown.getText().toString();
						String change = etChange.getText().toString();
						
						if(!originAlarmSettingValue && !cb.isChecked()) {
							//알림설정을 원하시면 상단의 체크박스를 체크해주세요
							Toast.makeText(SettingA.this, "알림설정을 원하시면 상단의 체크박스를 체크해주세요", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if(cb.isChecked()){
							
							if(up == null || "".equals(up) || "0".equals(up)) {
								up = "0";
							}
							
							if(down == null || "".equals(down) || "0".equals(down)) {
								down = "0";
							}
							
							if(change == null || "".equals(change) || "0".equals(change)) {
								change = "0";
							}
							
							if("0".equals(up) && "0".equals(down) && "0".equals(change)) {
								Toast.makeText(SettingA.this, "목표가/손절가/변동율 중 한가지를 입력해 주세요.", Toast.LENGTH_SHORT).show();
								return;
							}
							
							int changeint = Integer.parseInt(change);
							
							if((changeint < 2 || changeint > 30) && changeint != 0) {
								Toast.makeText(SettingA.this, "변동율은 2%~30%까지만 설정가능 합니다.", Toast.LENGTH_SHORT).show();
								return;
							}
							
							// The same eight-alarm limit as the Done handlers.
							if(alarmCount >= 8) {
								Toast.makeText(SettingA.this, "알림은 최대 7종목까지 신청 할 수 있습니다. 이미 알림 신청한 종목을 해제 하고 이 종목을 신청해 주세요", Toast.LENGTH_SHORT).show();
								return;
        					}
        					
        					try {
								SmartNoticeManagerFactory.getInstance().addAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode(),change,up,down,"1");
							} catch (Exception e) {
								e.printStackTrace();
							}
    					} else {
    						try {
								SmartNoticeManagerFactory.getInstance().deleteAlarmStock(SmartNoticeManager.getMdn(getApplication()),selectedAlarmInfo.getCode());
							} catch (Exception e) {
								e.printStackTrace();
							}
    					}
						
						// The same price snapshot as the Done handlers.
						if (Interest.getInstance().getHtMyInterestStock() != null && Interest.getInstance().getHtMyInterestStock().size() > 0) {
							
							Hashtable alarmHt2 = Interest.getInstance().getHtMyInterestStock();
							
							String rmCode = (String) alarmHt2.keys().nextElement();
							TradeRec tr = Interest.getInstance().getHtMyInterestStock().get(rmCode);
							
							if(!"0".equals(tr.tradeTime)) {
								ht = (Hashtable)alarmHt2.clone();
							}
						}
						
	            		// Reloads, then closes.
	            		refreshInterest();
	                    
	                    alarmSettingDialog.dismiss();
	            	}
				}
			});
		}
	}

}
