/*
 * Sets up the widget's quote refresh. It takes the interest, index and search collections from the
 * InterestW singleton, hands them to an HttpClientW and runs one refresh on a daemon thread. A
 * refresh starts only when networkType is "HTTP". The constructor sets networkType to "PUSH", so
 * setDataRefreshType("HTTP") must come before siseDataRefreshStart. It also keeps a list of
 * records marked for deletion.
 */
package com.obmerel.android.sisefocus.appwidget.network;

import com.obmerel.android.sisefocus.MainA;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.appwidget.data.InterestW;
import com.obmerel.android.sisefocus.appwidget.data.TradeRecW;

import java.util.ArrayList;
import java.util.Hashtable;

public class SiseDataManagerW {
	final String TAG = "SiseDataManagerW";
	public boolean done;
	String abbrSymbolList;
	
	public MainA myInterest = null;
	public StockDetailA stockDetailInfo = null;
	
	
	//thread run class
	public HttpClientW httpClient = null;

	public Hashtable<String, TradeRecW> hashtableStock = null;
	public ArrayList<TradeRecW> arrayListStock = null;
	
	public Hashtable<String, TradeRecW> hashtableIndex = null;
	public ArrayList<TradeRecW> arrayListIndex = null;

	public Hashtable<String, TradeRecW> hashtableSearch = null;
	public ArrayList<TradeRecW> arrayListSearch = null;
	
	public int refreshTime;
	
	public ArrayList<TradeRecW> addList = new ArrayList<TradeRecW>();
	public ArrayList<TradeRecW> delList = new ArrayList<TradeRecW>();
	
	final int ONE_REFRESH_INTEREST = 100;
	final int ONE_REFRESH_SEARCH = 200;
	
	final int TYPE_HTTP_INTEREST = 2000;
	final int TYPE_HTTP_SEARCH = 3000;
	
	final int HANDLE_MSG_ONE_REFRESH = 5000;
	
	Object targetActivity;
	
	public String networkType;
	
	/**
	 * Keeps the raw target for HttpClientW and a typed reference when it is a MainA or a
	 * StockDetailA.
	 */
	public SiseDataManagerW(Object object) {
		targetActivity = object;
		
		if(object instanceof MainA) {
			myInterest = (MainA)object;
			
		} else if(object instanceof StockDetailA) {
			stockDetailInfo = (StockDetailA)object;
		}
		
		networkType = "PUSH";
	}
	
	public void setDataRefreshType(String type) {
		networkType = type;
	}

	public void setDataRefreshTime(int time) {
		refreshTime = time;
	}

	public void siseDataRefreshStart() {
		if(networkType.equals("HTTP")) {
			
			// A new client is built on each start. The target passed through decides whether a
			// completion message is posted.
			httpClient = new HttpClientW(targetActivity);
			
			arrayListStock = InterestW.getInstance().getListMyInterestStock();
			arrayListIndex = InterestW.getInstance().getListMyInterestIndex();
			hashtableStock = InterestW.getInstance().getHtMyInterestStock();
			hashtableIndex = InterestW.getInstance().getHtMyInterestIndex();

			arrayListSearch = InterestW.getInstance().getListMySearchStock();
			hashtableSearch = InterestW.getInstance().getHtMySearchStock();
			
			
			// The collections are passed on exactly as InterestW returns them.
			httpClient.setData(arrayListStock, hashtableStock, arrayListIndex, hashtableIndex,arrayListSearch, hashtableSearch);
			httpClient.setRefreshTime(refreshTime); 
			
			// Must be set before the thread starts, or run returns without refreshing.
			httpClient.setIsOneFresh(true);
			
			Thread thread = new Thread(httpClient);
			thread.setName("httpClient");
			// As a daemon, the thread does not keep the process alive on its own.
			thread.setDaemon(true);
			thread.start();
			
		}
		
	}
	
	/**
	 * Does nothing until an HTTP start has created httpClient.
	 */
	public void stopRefresh(boolean flag) {
		if(httpClient != null) {
			httpClient.setIsRun(flag);
			
		}
	}
	
	/**
	 * Clearing first makes each call replace the previous contents. Stock records come before
	 * index records, and a null or empty list adds nothing. Example: two stocks and one index give
	 * three entries.
	 */
	public void setDelList(ArrayList<TradeRecW> stockList, ArrayList<TradeRecW> indexList) {
		delList.clear();
		
		if(stockList != null) {
			int nStockListSize = stockList.size();
			if(nStockListSize > 0) {
				for(int i = 0; i < nStockListSize; i++) {
					delList.add(stockList.get(i));
				}
			}
		}
		
		if(indexList != null) {
			int nIndexListSize = indexList.size();
			if(nIndexListSize > 0) {
				for(int i = 0; i < nIndexListSize; i++) {
					delList.add(indexList.get(i));
				}
			}
		}
		
	}
	
	public void delStock() {
		
	}
}
