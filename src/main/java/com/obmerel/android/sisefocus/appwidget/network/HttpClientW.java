/*
 * Runs one refresh pass of quote data on a worker thread and then tells the main-thread handler it
 * has finished. The constructor takes the handler and context from the target only when it is an
 * AlarmWidget. For any other target both stay null, the parser is built with a null context and no
 * message is posted. setData and setIsOneFresh(true) must be called before the thread starts,
 * because run does nothing otherwise and the parser works on the six collections given to setData.
 */
package com.obmerel.android.sisefocus.appwidget.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obmerel.android.sisefocus.MainA;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.appwidget.AlarmWidget;
import com.obmerel.android.sisefocus.appwidget.data.TradeDataParserW;
import com.obmerel.android.sisefocus.appwidget.data.TradeRecW;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class HttpClientW implements Runnable {
	public MainA myInterest = null;
	public StockDetailA stockDetailInfo = null;
	public AlarmWidget alarmWidget = null; 
	
	public TradeDataParserW tp = null;
	
	public Handler handler = null;
	public Context contex = null;
	
	ArrayList<TradeRecW> arrayListStock = null;
	Hashtable<String, TradeRecW> hashTableStock = null;
	ArrayList<TradeRecW> arrayListIndex = null;
	Hashtable<String, TradeRecW> hashTableIndex = null;
	
	ArrayList<TradeRecW> arrayListSearch = null;
	Hashtable<String, TradeRecW> hashTableSearch = null;
	
	/**
	 * Message codes for the handler; of these, oneRefresh only ever assigns HANDLE_MSG_ONE_REFRESH
	 * to message.what.
	 */
	final int HANDLE_MSG_NETWORK_TYPE_HTTP = 2000;
	final int HANDLE_MSG_NETWORK_TYPE_PUSH = 3000;
	final int HANDLE_MSG_ONE_REFRESH = 5000;
	
	boolean done = true;
	boolean isRun = true;
	
	Object targetActivity;
	
	/**
	 * Market window in whole hours, inclusive at both ends, as checked by isRefreshTime.
	 */
	int marketStartTime;
	int marketEndTime;
	
	int sleepTime;
	boolean isOneFresh;
	int refreshType;
	
	public HttpClientW(Object object) {
		targetActivity = object;
		
		if(targetActivity instanceof AlarmWidget) {
			alarmWidget = (AlarmWidget)targetActivity;
			handler = alarmWidget.getMainThreadHandler();
			contex = alarmWidget.getMainContext();
		}
		
		
		// Built after the AlarmWidget branch, so the parser receives the widget context, or null
		// for any other target.
		tp = new TradeDataParserW(contex);
		
		//time setting - start
		marketStartTime = 9;
		marketEndTime = 16;
		//time setting - end
		
		sleepTime = 5000;
		isOneFresh = false;
		
		refreshType =HANDLE_MSG_ONE_REFRESH;

	}

	public void setData(ArrayList<TradeRecW> arrayList1,Hashtable<String, TradeRecW> hashTable1,ArrayList<TradeRecW> arrayList2,Hashtable<String, TradeRecW> hashTable2,ArrayList<TradeRecW> arrayList3,Hashtable<String, TradeRecW> hashTable3) {
		this.arrayListStock = arrayList1;
		this.hashTableStock = hashTable1;
		this.arrayListIndex = arrayList2;
		this.hashTableIndex = hashTable2;
		//검색(임시)리스트
		this.arrayListSearch= arrayList3;
		this.hashTableSearch = hashTable3;
	}
	
	public void setRefreshTime(int nRefreshTime) {
		sleepTime = nRefreshTime;
	}
	
	@Override
	public void run() {
		// A single pass with no loop: run returns as soon as oneRefresh completes.
		if(isOneFresh == true) {
			oneRefresh();
		}
	}
	
	public void oneRefresh() {
		
				// The handler is notified only after the parser has returned from working on the
				// six collections.
				tp.tradeDataPaser(arrayListStock, hashTableStock,arrayListIndex, hashTableIndex,arrayListSearch, hashTableSearch);  
				
				if(handler != null) {
					Message message = handler.obtainMessage();
					
					// If setRefreshType changed refreshType, what keeps the zero value of a
					// freshly obtained Message.
					if(refreshType == HANDLE_MSG_ONE_REFRESH) {
						message.what = HANDLE_MSG_ONE_REFRESH;
					}
					// Posting at the front of the queue lets the main thread handle the refresh
					// before messages already waiting.
					handler.sendMessageAtFrontOfQueue(message);
					
				}
			
		
		
	}
	
	public void setIsOneFresh(boolean flag) {
		isOneFresh = flag;
	}
	
	/**
	 * Example: 16:45 on a Wednesday has hour 16, which is inside 9..16, so the result is true; at
	 * 17:00 it is false. Saturday and Sunday are always false whatever the hour.
	 */
	public boolean isRefreshTime() {
		boolean bRetTime = false;
		
		Calendar c = Calendar.getInstance();
		
		int nCurrHour = c.get(Calendar.HOUR_OF_DAY);
		
		if(nCurrHour >= marketStartTime && nCurrHour <= marketEndTime) {
			bRetTime = true;
		}
		
		int nWeek = c.get(Calendar.DAY_OF_WEEK);
		
		if(nWeek == Calendar.SUNDAY || nWeek == Calendar.SATURDAY) {
			bRetTime = false;
		}
		
		
		return bRetTime;
	}
	

	public void setIsRun(boolean flag) {
		isRun = flag;
	}
	
	public void setRefreshType(int type) {
		refreshType = type;
	}
	
}
