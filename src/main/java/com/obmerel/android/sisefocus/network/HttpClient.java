/*
 * Runs one quote refresh off the main thread and reports it to the screen that created it. The
 * constructor picks the owning screen by its runtime type and takes its handler and context from
 * it. setData must hand over the six stock, index and search collections, and setIsOneFresh(true)
 * must be called, before the thread starts. oneRefresh passes those collections to TradeDataParser
 * and then posts a message so the main thread can redraw.
 */
package com.obmerel.android.sisefocus.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obmerel.android.sisefocus.MainA;
import com.obmerel.android.sisefocus.SettingA;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.appwidget.AlarmWidget;
import com.obmerel.android.sisefocus.data.TradeDataParser;
import com.obmerel.android.sisefocus.data.TradeRec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class HttpClient implements Runnable{

	public MainA myInterest = null;
	public StockDetailA stockDetailInfo = null;
	public AlarmWidget alarmWidget = null;
	public SettingA settingInfo = null;
	public TradeDataParser tp = null;

	public Handler handler = null;
	public Context contex = null;
	
	ArrayList<TradeRec> arrayListStock = null;
	Hashtable<String, TradeRec> hashTableStock = null;
	ArrayList<TradeRec> arrayListIndex = null;
	Hashtable<String, TradeRec> hashTableIndex = null;
	ArrayList<TradeRec> arrayListSearch = null;
	Hashtable<String, TradeRec> hashTableSearch = null;
	
    final int HANDLE_MSG_NETWORK_TYPE_HTTP = 2000;
    final int HANDLE_MSG_NETWORK_TYPE_PUSH = 3000;
    final int HANDLE_MSG_ONE_REFRESH = 5000;

	Object targetActivity;

	int marketStartTime;
	int marketEndTime;
	int sleepTime;
	boolean isOneFresh;
	boolean done = true;
	boolean isRun = true;
	int refreshType;
	
	/**
	 * Other target types leave handler and contex null. A SettingA target gets no handler, so its
	 * refresh posts nothing, and an AlarmWidget target gives the parser a null context.
	 */
	public HttpClient(Object obj) {
		targetActivity = obj;
		if(targetActivity instanceof MainA) { 
			myInterest = (MainA) targetActivity;
			handler = myInterest.getMainThreadHandler();
			contex = myInterest.getApplicationContext();
		}else if(targetActivity instanceof StockDetailA) { 
			stockDetailInfo = (StockDetailA) targetActivity;
			handler = stockDetailInfo.getMainThreadHandler();
			contex = stockDetailInfo.getApplicationContext();
		}else if(targetActivity instanceof SettingA) { 
			settingInfo = (SettingA) targetActivity;
			contex = settingInfo.getApplicationContext();
		}else if(targetActivity instanceof AlarmWidget) { 
			alarmWidget = (AlarmWidget) targetActivity;
			handler = alarmWidget.getMainThreadHandler();
		}
		tp = new TradeDataParser(contex);
		marketStartTime = 9;
		marketEndTime = 16;
		sleepTime = 5000;
		isOneFresh = false;
		refreshType = HANDLE_MSG_ONE_REFRESH;
	}
	
	public void setData(ArrayList<TradeRec> arrayList1, Hashtable<String, TradeRec> hashTable1
			, ArrayList<TradeRec> arrayList2, Hashtable<String, TradeRec> hashTable2
			, ArrayList<TradeRec> arrayList3, Hashtable<String, TradeRec> hashTable3) {
		arrayListStock = arrayList1;
		hashTableStock = hashTable1;
		arrayListIndex = arrayList2;
		hashTableIndex = hashTable2;
		arrayListSearch = arrayList3;
		hashTableSearch = hashTable3;
	}
	
	public void setRefreshTime(int time) {
		sleepTime = time;
	}
	
	public void run() {
		if(isOneFresh) {
			oneRefresh();
		}
	}
	
	public void oneRefresh() {
				// Runs on the calling thread and gets the same collection objects that were passed
				// to setData.
				tp.tradeDataPaser(arrayListStock, hashTableStock, arrayListIndex, hashTableIndex, arrayListSearch, hashTableSearch);
			if(handler != null) {
				Message msg = handler.obtainMessage();
				// With the default refresh type the message carries what 5000. Any other type
				// leaves what at the value obtainMessage gave it.
				if(refreshType == HANDLE_MSG_ONE_REFRESH) { 
					msg.what = HANDLE_MSG_ONE_REFRESH;
				}
				handler.sendMessage(msg);
			}
	}
	
	public void setIsOneFresh(boolean isOneFresh) {
		this.isOneFresh = isOneFresh;
	}
	
	/**
	 * True only on weekdays, for hours 9 through 16 on the local clock. A Friday at 16:59 gives
	 * true and 17:00 gives false. Saturday at 10:00 gives false because the weekend check runs
	 * last and overrides the hour result.
	 */
	public boolean isRefreshTime() {
		boolean res = false;
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if(hour >= marketStartTime && hour <= marketEndTime) {
			res = true;
		}
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		if(day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
			res = false;
		}
		return res;
	}

	public void setIsRun(boolean isRun) {
		this.isRun = isRun;
	}
	
	public void setRefreshType(int type) {
		refreshType = type;
	}
}
