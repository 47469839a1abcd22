/*
 * Starts and stops live quote updates for the watch lists, either as a one-shot HTTP refresh or
 * over a push connection. Push mode is the default. Call setDataRefreshType and setDataRefreshTime
 * before siseDataRefreshStart for them to take effect. Starting reads the lists from the Interest
 * singleton and hands them to a new client running on daemon threads. stopRefresh signals the
 * current clients, and delStock sends the list built by setDelList through a separate push client.
 */
package com.obmerel.android.sisefocus.network;

import com.obmerel.android.sisefocus.MainA;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.TradeRec;
import com.obmerel.android.sisefocus.push.PushClient;

import java.util.ArrayList;
import java.util.Hashtable;

public class SiseDataManager {

	final String TAG = "SiseDataManager";
	
	public MainA myInterest = null;
	public StockDetailA stockDetailInfo = null;
	public PushClient pushClient = null;
	public HttpClient httpClient = null;
	
	// 관심종목
	public Hashtable<String, TradeRec> hashtableStock = null;
	public ArrayList<TradeRec> arrayListStock = null;
	// 관심지수
	public Hashtable<String, TradeRec> hashtableIndex = null;
	public ArrayList<TradeRec> arrayListIndex = null;
	// 검색종목 
	public Hashtable<String, TradeRec> hashtableSearch = null;
	public ArrayList<TradeRec> arrayListSearch = null;
	
	// 삭제 리스트
	public ArrayList<TradeRec> addList = new ArrayList<TradeRec>();
	/**
	 * Rebuilt by setDelList, and its current contents are sent by each delStock call.
	 */
	public ArrayList<TradeRec> delList = new ArrayList<TradeRec>();
	
	final int ONE_REFRESH_INTEREST = 100;
	final int ONE_REFRESH_SEARCH= 200;
	final int TYPE_HTTP_INTEREST = 2000;
	final int TYPE_HTTP_SEARCH = 3000;
	final int HANDLE_MSG_ONE_REFRESH = 5000;

	String abbrSymbolList;
	Object targetActivity;
	public int refreshTime;
	public boolean done;


	public String networkType = null;
	
	public SiseDataManager(Object target) { 
		targetActivity = target;
		if(targetActivity instanceof MainA) myInterest = (MainA) targetActivity; 
		else if(targetActivity instanceof StockDetailA) stockDetailInfo = (StockDetailA) targetActivity; 
		networkType = "PUSH";
	}

	public void setDataRefreshType(String type) {
		networkType = type;
	}

	public void setDataRefreshTime(int time) {
		refreshTime = time;
	}
	
	/**
	 * A type other than HTTP or PUSH starts nothing. Each call builds a new client fed with the
	 * collection objects the Interest singleton hands out.
	 */
	public void siseDataRefreshStart() {
		if(networkType.equals("HTTP")) {
			httpClient = new HttpClient(targetActivity);
			arrayListStock = Interest.getInstance().getListMyInterestStock();
			arrayListIndex = Interest.getInstance().getListMyInterestIndex();
			hashtableStock = Interest.getInstance().getHtMyInterestStock();
			hashtableIndex = Interest.getInstance().getHtMyInterestIndex();
			arrayListSearch = Interest.getInstance().getListMySearchStock();
			hashtableSearch = Interest.getInstance().getHtMySearchStock();
			httpClient.setData(arrayListStock, hashtableStock, arrayListIndex, hashtableIndex, arrayListSearch, hashtableSearch);
			httpClient.setRefreshTime(refreshTime);
			// Without this flag the HttpClient thread exits at once, because its run refreshes
			// only when the flag is set.
			httpClient.setIsOneFresh(true);
			Thread clientThread = new Thread(httpClient);
			clientThread.setName("httpClient");
			clientThread.setDaemon(true);
			clientThread.start();
		}else if(networkType.equals("PUSH")) {
			// a repeated start replaces the running client, which would otherwise stay connected
			if(pushClient != null) pushClient.clean();
			pushClient = new PushClient(targetActivity);
			arrayListStock = Interest.getInstance().getListMyInterestStock();
			arrayListIndex = Interest.getInstance().getListMyInterestIndex();
			arrayListSearch = Interest.getInstance().getListMySearchStock();
			pushClient.setAbbrSymolList(arrayListStock, arrayListIndex);
			try {
				// All three threads run the same PushClient instance and differ only by name. The
				// 300 ms pause gives the write thread a head start over the read and heartbeat
				// threads.
				Thread clientThread = new Thread(pushClient);
				clientThread.setName("pushClientWrite");
				clientThread.setDaemon(true);
				clientThread.start();
				Thread.sleep(300);
				clientThread = new Thread(pushClient);
				clientThread.setName("pushClientRead");
				clientThread.setDaemon(true);
				clientThread.start();
				clientThread = new Thread(pushClient);
				clientThread.setName("pushClientHeartBeat");
				clientThread.setDaemon(true);
				clientThread.start();
			}catch(Exception e) { }
		}
	}
	
	/**
	 * isRun is passed on unchanged, but the push client is cleaned whatever its value, even for
	 * stopRefresh(true).
	 */
	public void stopRefresh(boolean isRun) {
		if(httpClient != null) httpClient.setIsRun(isRun);
		if(pushClient != null) {
			pushClient.setIsRun(isRun);
			pushClient.clean();
		}
	}
	
	// 관심종목 삭제
	public void delStock() {
		// Uses its own client with delList as the stock list and no index list, on one write
		// thread. The running refresh clients are left alone.
		PushClient deleteClient = new PushClient(targetActivity);
		deleteClient.setAbbrSymolList(delList, null);
		Thread clientThread = new Thread(deleteClient);
		clientThread.setName("pushClientDeleteWrite");
		clientThread.setDaemon(true);
		clientThread.start();
	}

	/**
	 * Rebuilds delList from scratch from both lists in order. For example, 2 deleted records and 3
	 * interest records give 5 entries, deleted ones first. Null or empty arguments add nothing.
	 */
	public void setDelList(ArrayList<TradeRec> thisDelList, ArrayList<TradeRec> thisIntestStockList) {
		// 초기화
		delList.clear();
		if(thisDelList != null) {
			int thisDelListSize = thisDelList.size();
			if(thisDelListSize > 0) {
				for(int i = 0; i < thisDelListSize; i++) {
					delList.add(thisDelList.get(i));
				}
			}
		}
		if(thisIntestStockList != null) {
			int thisIntestStockListSize = thisIntestStockList.size();
			if(thisIntestStockListSize > 0) {
				for(int i = 0; i < thisIntestStockListSize; i++) {
					delList.add(thisIntestStockList.get(i));
				}
			}
		}
	}
}
