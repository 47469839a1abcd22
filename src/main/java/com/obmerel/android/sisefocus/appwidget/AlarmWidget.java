/*
 * Runs a home-screen widget that shows two market indexes and up to five alarm stocks. onUpdate
 * first paints every widget id with a loading view, then GetUserRegInfo looks up the user by
 * SmartNoticeManager.mdn and checks the registration's end date. If the registration is current,
 * startRefresh reloads the InterestW singleton from the alarm stock query and starts
 * SiseDataManagerW, which is given this provider and can reach the handler through
 * getMainThreadHandler. A message whose what equals HANDLE_MSG_ONE_REFRESH makes the handler
 * rebuild every widget from InterestW through buildViews, while a failure at any stage posts one
 * of the notice runnables, which paint standby views and show a toast. mContext,
 * mAppWidgetManager, mAppWidgetIds and handler are set in onUpdate and must be in place before the
 * task, the handler or any runnable runs.
 */
package com.obmerel.android.sisefocus.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obmerel.android.sisefocus.IntroA;
import com.obmerel.android.sisefocus.R;
import com.obmerel.android.sisefocus.SettingA;
import com.obmerel.android.sisefocus.SmartNoticeManager;
import com.obmerel.android.sisefocus.SmartNoticeManagerFactory;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.UserTask;
import com.obmerel.android.sisefocus.appwidget.data.InterestW;
import com.obmerel.android.sisefocus.appwidget.data.TradeRecW;
import com.obmerel.android.sisefocus.appwidget.network.SiseDataManagerW;
import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.util.Plog;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmWidget extends AppWidgetProvider{
	private static final String WIDGET_PACKAGE_NAME = "com.obmerel.android.sisefocus.appwidget";
	private static final String WIDGET_CLASS_NAME = "AlarmWidget";
	private static final String APP_PACKAGE_NAME = "com.obmerel.android.sisefocus";
	private final String TAG = WIDGET_CLASS_NAME;
	
	
	/**
	 * Set by onUpdate and read by the handler, the registration task and every notice runnable;
	 * they hold the current call's context, manager and target widget ids.
	 */
	Context 			mContext 		= null;
	AppWidgetManager	mAppWidgetManager = null;
	int[]				mAppWidgetIds  = null;
	/**
	 * Static, so the cached label outlives this provider instance and is shared by every widget;
	 * refreshUpdateTime overwrites it only on a full build or when it is empty, and loading views
	 * reuse it.
	 */
	private	static String lastUpdateTimeBuffer=null;
	
	/**
	 * Raw result of the alarm stock query in startRefresh; each element is cast to AlarmInfo.
	 */
	List alarminfos =null;
	Intent updateIntent = null;
	long updateTime = 0;
	

	/**
	 * Action of the refresh broadcast built by buildActivityIntent case 11; onReceive matches it
	 * to run a refresh the user asked for.
	 */
	private static final String WIDGET_CLICK_ACTION = "WIDGET_CLICK_ACTION";
	/**
	 * Created anew by each startRefresh call, with this provider passed to its constructor.
	 */
	SiseDataManagerW siseDataManager =null;
	
    /**
     * Created in onUpdate on the calling thread, so runnables posted to it from the registration
     * task run on that thread's looper, where widget updates and toasts are issued.
     */
    Handler handler = null;
    /**
     * Message code the handler reacts to; messages with any other what value are ignored.
     */
    final int HANDLE_MSG_ONE_REFRESH = 5000;

    /**
     * True only during a refresh started by the refresh button; it gates the completion toast.
     */
    boolean isUpdateClick = false;
	
    @Override
	public void onReceive(Context context, Intent intent) {
		// Called before super.onReceive, whose dispatch of ACTION_APPWIDGET_UPDATE is what reaches
		// onUpdate for regular updates.
		Util.allowSyncNetwork();
		super.onReceive(context, intent);	

		// Cleared on every broadcast, so only the WIDGET_CLICK_ACTION branch below, which sets it
		// again, leads to the completion toast.
		isUpdateClick = false;

		String action = intent.getAction();
		// The standard lifecycle actions are already dispatched by super.onReceive, so these
		// branches add no behaviour.
		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) 
		{

		}
		else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))

		{
		}
		else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))

		{
		}
		else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
		{
		}
		else if (action.equals(WIDGET_CLICK_ACTION)) {
			
			// Starts from the ids for a ComponentName built from the bare class name; the loop
			// below replaces them when a matching installed provider is found.
			AppWidgetManager m = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, WIDGET_CLASS_NAME);
			int[] appWidgetIds = m.getAppWidgetIds(cn);

			// 2차 처리.. 원 위젯을 호출한 놈을 식별 하여 다시 호출한다.....

			List appWidgetProviders = m.getInstalledProviders();
			AppWidgetProviderInfo providerInfo = null;
			int nCnt = appWidgetProviders.size();
			// Each provider whose package ends with APP_PACKAGE_NAME overwrites appWidgetIds, so
			// with several matches the last one in the list wins; with no match the ids from the
			// lookup above stay.
			for (int i = 0; i < nCnt; i++) {
				providerInfo = (AppWidgetProviderInfo) appWidgetProviders
						.get(i);
				String pkg = providerInfo.provider.getPackageName();
				if (pkg.endsWith(APP_PACKAGE_NAME)) {
					appWidgetIds = m.getAppWidgetIds(providerInfo.provider);
				}
			}

			// Set before onUpdate so that the handler posts mUpdateSuccessProcess once the rebuild
			// finishes.
			isUpdateClick = true;
			
			onUpdate(context, m, appWidgetIds);
		}

	}


	@Override 
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		Plog.d("onUpdate::::::::::::::appWidgetIds="+appWidgetIds);
		
		// Stored before the try block, so mExceptionNotiProcess can still walk mAppWidgetIds if
		// anything below throws.
		mContext = context;
		mAppWidgetManager = appWidgetManager;
		mAppWidgetIds = appWidgetIds;
		try {
			// Runs before the task is started; the task then reads SmartNoticeManager.mdn and
			// treats a null or empty value as a device that cannot use the service.
			SmartNoticeManagerFactory.getInstance();
			SmartNoticeManager.getMdn(context);
			
			
			// Each onUpdate replaces the handler, so getMainThreadHandler returns the one from the
			// most recent call.
			handler = new Handler() {    
				public void handleMessage(Message msg) { 
				
					// Locks on the handler itself while all widgets are rebuilt from the current
					// InterestW contents.
					synchronized (this) {
						Plog.d("update~~~~~~~~~~~~~~~~~~~~~~!!!");
						
						if (msg.what == HANDLE_MSG_ONE_REFRESH){ 
							// Rebuilds every stored id with buildViews, which hides the progress
							// bar and stamps and caches a fresh update time.
							int count = mAppWidgetIds.length;
							for (int i = 0; i < count; i++) {
								int widgetId = mAppWidgetIds[i];
								RemoteViews remoteViews = buildViews(mContext, widgetId);
								mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
							}
							
							// The success toast follows only refreshes started from the refresh
							// button.
							if(isUpdateClick){
								handler.post(mUpdateSuccessProcess);
							}
						}
					}
				}
	
			};
			
			// Without a network the refresh stops here, and every widget gets the standby view
			// whose taps all send the refresh broadcast.
			if(Util.isNetwork(mContext)){
				RemoteViews remoteViews = null;
				int count = mAppWidgetIds.length;
				for (int i = 0; i < count; i++) {
					
					int widgetId = mAppWidgetIds[i];
					
					 // The loading view shows the progress bar over whatever InterestW still
					 // holds, because startRefresh has not cleared the stock list yet at this
					 // point.
					 remoteViews = buildLoadingViews(mContext, widgetId);
					 
					 mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
					 
				}

				// doInBackground never reads the empty string argument.
				new GetUserRegInfo().execute("");
			}else{
				handler.post(mNetworkConnNotiProcess);
			}

		} catch (Exception e) {
			// Creating the handler may itself have failed, so a plain handler is made to post the
			// exception notice.
			if (handler == null) handler = new Handler();
			handler.post(mExceptionNotiProcess);
		}
        
	}

	/**
	 * Checks the user's registration in two steps: doInBackground queries by mdn, and
	 * onPostExecute chooses between a notice and startRefresh.
	 */
	class GetUserRegInfo extends UserTask{
		
		long starttime = 0;
		long endtime = 0;
		/**
		 * Filled by doInBackground and read by onPostExecute; null means the query found no user
		 * or was never made.
		 */
		UserInfo userInfo =null;

		public Object doInBackground(Object... params) {
			
			boolean mdn_yn = false;
			
			try{
				
				// A null or empty mdn posts mNoMdnNotiProcess and returns false, so onPostExecute
				// does nothing more.
				if(SmartNoticeManager.mdn!=null && !"".equals(SmartNoticeManager.mdn)){
					
					userInfo  =SmartNoticeManagerFactory.getInstance().queryAlarmUser(SmartNoticeManager.mdn);
					// Set only after the query returns; if the query throws, the catch posts
					// mNetworkNotiProcess and false is returned.
					mdn_yn = true;

					
				}else{
					handler.post(mNoMdnNotiProcess);
				}
			}catch(Exception e){
				handler.post(mNetworkNotiProcess);
				e.printStackTrace();
			}
			
			return mdn_yn;
		} 
		
		public void onPostExecute(Object result) {
			
			// The flag is true only when a query completed, so the no-mdn and failed-query cases
			// end here without a second notice.
			boolean mdn_yn = (Boolean)result;
			
				if(mdn_yn){
					// A completed query with no user means the service is not registered.
					if(userInfo==null){
						handler.post(mNoRegNotiProcess);
					}else{
						userInfo.getRegistType();
						String registExpireDt = userInfo.getCloseYmd();
						
						// yyyyMMdd turns a date into an eight-digit number whose numeric order
						// matches calendar order, so both strings can be compared as integers.
						DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
						Date date = new Date();
						String today = dateFormat.format(date);

						// The comparison is strictly greater, so the end day itself still counts
						// as valid; a null or empty end date counts as expired.
						if(registExpireDt==null ||"".equals(registExpireDt) || Integer.parseInt(today) > Integer.parseInt(registExpireDt)){
							handler.post(mExpireNotiProcess);
						}else{
							try {
								
								// Only a current registration reaches the data refresh, and any
								// exception from it becomes the network notice.
								startRefresh();
							} catch (Exception e) {
								handler.post(mNetworkNotiProcess);
								e.printStackTrace();
							}
						}
					}
				}

		}
		public void onPreExecute() {
		}
	}	
	
    /**
     * Rebuilds the InterestW lists from the server's alarm stocks, seeds the two default indexes
     * when none exist, and starts SiseDataManagerW's refresh.
     */
    public void startRefresh() throws Exception{
    	
    	siseDataManager = new SiseDataManagerW(this);
    	
    	
    	//관심 리스트를 가지고 온다.    	

		InterestW.getInstance().clearStock();
				
    	alarminfos =SmartNoticeManagerFactory.getInstance().queryAlarmStock(SmartNoticeManager.mdn, "2");
   	    	
    	if(alarminfos!=null && alarminfos.size()>0){
    		AlarmInfo alarminfo =null;
    		
    		// Each AlarmInfo becomes a TradeRecW with the full code as symbol, the short code as
    		// abbrSymbol and the name; stocks are added in query order, which decides their widget
    		// row.
    		for(int i=0;i<alarminfos.size();i++){
    			alarminfo =(AlarmInfo)alarminfos.get(i); 
    			
    			TradeRecW stock = new TradeRecW();
    			stock.symbol = alarminfo.getFull_code();
    			stock.abbrSymbol = alarminfo.getCode();
    			stock.name = alarminfo.getName();

    			InterestW.getInstance().addStock(stock);
    		}
    	} 
    	
    	// Seeds the two index records only when the index list is empty; their symbols are the
    	// keys refreshJisu looks up and match the fixed extras of buildActivityIntent cases 5 and
    	// 6.
    	if(InterestW.getInstance().getListMyInterestIndex().size() < 1){ 
    			TradeRecW index = new TradeRecW();
				index.symbol = "KRI001000000";
				index.abbrSymbol = "001";
	
	  			InterestW.getInstance().addIndex(index);

	  			TradeRecW index2 = new TradeRecW();
	  			index2.symbol = "KRI501000000";
	  			index2.abbrSymbol = "501";
	  			
	  			InterestW.getInstance().addIndex(index2);
		}
    	
    	// The data manager starts only when there is something to refresh, after its type and time
    	// are set to HTTP and 10000.
    	if(InterestW.getInstance().getListMyInterestStock().size() > 0 || InterestW.getInstance().getListMyInterestIndex().size() > 0){
    		
    		siseDataManager.setDataRefreshType("HTTP");				
    		
			siseDataManager.setDataRefreshTime(10000);
			
			siseDataManager.siseDataRefreshStart();
    	}else{
    		handler.post(mNetworkNotiProcess);
    	}
    }
 
    
    /**
     * Returns the handler from the latest onUpdate, or null if onUpdate has not run on this
     * instance.
     */
    public Handler getMainThreadHandler(){
    	return handler;
    	
    }
    
    /**
     * Returns the context stored by the latest onUpdate, or null before it runs.
     */
    public Context getMainContext(){
    	return mContext;
    	
    }
    
	/**
	 * Maps an action number to a click PendingIntent: with a stock record, 0 to 4 open
	 * StockDetailA for that stock, 5 and 6 open it for the fixed indexes, 10 opens SettingA and 11
	 * broadcasts a refresh; with null, 0 to 6 and 10 open IntroA and 11 broadcasts. Any other
	 * number returns null.
	 */
	private PendingIntent buildActivityIntent(Context context, int action, TradeRecW stock, int widgetid) {
		
		// Each clickable view needs its own request code. Otherwise PendingIntents with the same
		// code would replace each other's extras, since FLAG_CANCEL_CURRENT is used. For widget 7,
		// action 0 gives 700, action 5 gives 705 and action 11 gives 711.
		int requestCode = widgetid * 100 + action;
		
		if (stock != null) {
			switch (action) {
			case 0:
				// Cases 0 to 4 differ only in their request codes; each carries the given stock's
				// symbol, short code and name.
				Intent it = new Intent(context, StockDetailA.class); 
				it.putExtra("stockCode", stock.symbol);
	    		it.putExtra("stockAbbrCode", stock.abbrSymbol);
	    		it.putExtra("stockName", stock.name);
	    		
				return PendingIntent.getActivity(context, requestCode,  it, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 1:
				Intent it1 = new Intent(context, StockDetailA.class); 
				it1.putExtra("stockCode", stock.symbol);
	    		it1.putExtra("stockAbbrCode", stock.abbrSymbol);
	    		it1.putExtra("stockName", stock.name);
	    		
	    		return PendingIntent.getActivity(context, requestCode,  it1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 2:
				Intent it2 = new Intent(context, StockDetailA.class);
				it2.putExtra("stockCode", stock.symbol);
				it2.putExtra("stockAbbrCode", stock.abbrSymbol);
	    		it2.putExtra("stockName", stock.name);
	    		
	    		return PendingIntent.getActivity(context, requestCode,  it2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 3:
				Intent it3 = new Intent(context, StockDetailA.class); 
				it3.putExtra("stockCode", stock.symbol);
	    		it3.putExtra("stockAbbrCode", stock.abbrSymbol);
	    		it3.putExtra("stockName", stock.name);
	    		
	    		return PendingIntent.getActivity(context, requestCode,  it3, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 4:
				Intent it4 = new Intent(context, StockDetailA.class);
				it4.putExtra("stockCode", stock.symbol);
				it4.putExtra("stockAbbrCode", stock.abbrSymbol);
	    		it4.putExtra("stockName", stock.name);
	    		
	    		return PendingIntent.getActivity(context, requestCode,  it4, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 5:
	    		Intent it5 = new Intent(context, StockDetailA.class);
				// Cases 5 and 6 ignore the passed record's fields and always use the index codes
				// seeded by startRefresh, with the market names as display names.
				it5.putExtra("stockCode", "KRI001000000");
				it5.putExtra("stockAbbrCode", "001");
				it5.putExtra("stockName", "코스피");
	    		
	    		return PendingIntent.getActivity(context, requestCode,  it5, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 6:
	    		Intent it6 = new Intent(context, StockDetailA.class);
				it6.putExtra("stockCode", "KRI501000000");
				it6.putExtra("stockAbbrCode", "501");
				it6.putExtra("stockName", "코스닥");
	    		
	    		return PendingIntent.getActivity(context, requestCode,  it6, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			case 10:
				// buildViews reaches this with an empty TradeRecW rather than null, so a normal
				// widget's settings button opens SettingA while standby views open IntroA.
				Intent stintent = new Intent(context, SettingA.class);
				PendingIntent pi = PendingIntent.getActivity(context, requestCode, stintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				return pi;
				
			case 11:
		    	Intent refeshintent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
				refeshintent.addCategory("android.intent.category.DEFAULT");
				// setAction replaces the action given to the constructor, so the broadcast carries
				// WIDGET_CLICK_ACTION; setClass uses the mContext field, which onUpdate stores
				// before any view is built.
				refeshintent.setAction(AlarmWidget.WIDGET_CLICK_ACTION);
				refeshintent.setClass(mContext, AlarmWidget.class);
				// Broadcast intents use FLAG_UPDATE_CURRENT, while activity intents use
				// FLAG_CANCEL_CURRENT; both are FLAG_IMMUTABLE.
				PendingIntent refeshpi = PendingIntent.getBroadcast(context, requestCode, refeshintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				return refeshpi;
			}
		} else {
			switch (action) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					
					// Without a stock record, every row click leads to IntroA instead of a detail
					// screen.
					Intent normalIntent = new Intent(context, IntroA.class); 
					return PendingIntent.getActivity(context, requestCode,  normalIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				case 10:
					Intent stintent = new Intent(context, IntroA.class);
					PendingIntent pi = PendingIntent.getActivity(context, requestCode, stintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					return pi;
					
				case 11:
			    	// The explicit class lets the broadcast reach the manifest receiver on Android 8
			    	// and later.
			    	Intent refeshintent = new Intent(AlarmWidget.WIDGET_CLICK_ACTION);
			    	refeshintent.setClass(context, AlarmWidget.class);
					PendingIntent refeshpi = PendingIntent.getBroadcast(context, requestCode, refeshintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					return refeshpi;
			}
		}

		return null;
	}
	
	
	/**
	 * Full view once data has arrived: progress bar hidden, indexes and stocks drawn from
	 * InterestW, update time refreshed and cached.
	 */
	private RemoteViews buildViews(Context context, int widgetid) {

		RemoteViews remoteViews = 
			new RemoteViews(context.getPackageName(), R.layout.alarm_widget_layout);
		
		remoteViews.setViewVisibility(R.id.ll_progressBar, View.GONE);

		// Order matters for the timestamp: refreshJisu may write update_time, and the
		// refreshUpdateTime call below replaces that text.
		refreshJisu(context, remoteViews, widgetid);
		
		refreshStock(context, remoteViews, widgetid);

		refreshUpdateTime(context, remoteViews, true);
		
		remoteViews.setOnClickPendingIntent(R.id.setting,buildActivityIntent(context,10,new TradeRecW(), widgetid));
		
		remoteViews.setOnClickPendingIntent(R.id.refresh,buildActivityIntent(context, 11, new TradeRecW(), widgetid));

		return remoteViews;
	}
	
	/**
	 * Same content as buildViews, but the progress bar is shown and the cached update time is
	 * kept, since fresh is false.
	 */
	private RemoteViews buildLoadingViews(Context context, int widgetid) {

		RemoteViews remoteViews = 
			new RemoteViews(context.getPackageName(), R.layout.alarm_widget_layout);
		
		remoteViews.setViewVisibility(R.id.ll_progressBar, View.VISIBLE);
		
		refreshJisu(context, remoteViews, widgetid);
		
		refreshStock(context, remoteViews, widgetid);
		
		refreshUpdateTime(context, remoteViews, false);
		
		remoteViews.setOnClickPendingIntent(R.id.setting,buildActivityIntent(context,10,new TradeRecW(), widgetid));
		
		remoteViews.setOnClickPendingIntent(R.id.refresh,buildActivityIntent(context, 11, new TradeRecW(), widgetid));
		
		return remoteViews;
	}
	
	/**
	 * Draws no data. Reason 1, used for an expired registration, points rows and settings at
	 * IntroA and keeps refresh; reason 2 makes every view send the refresh broadcast; any other
	 * reason leaves the views without click handlers.
	 */
	private RemoteViews buildStandbyViews(Context context, int widgetid, int reason) {

		RemoteViews remoteViews = 
			new RemoteViews(context.getPackageName(), R.layout.alarm_widget_layout);
		
		remoteViews.setViewVisibility(R.id.ll_progressBar, View.GONE);
		
		if(reason==1){
			
			// With a null record these action numbers only choose distinct request codes; all of
			// them open IntroA except 11.
			remoteViews.setOnClickPendingIntent(R.id.indexKospi,buildActivityIntent(context,0,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.indexKosdaq,buildActivityIntent(context,1,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo1,buildActivityIntent(context,2,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo2,buildActivityIntent(context,3,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo3,buildActivityIntent(context,4,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo4,buildActivityIntent(context,5,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo5,buildActivityIntent(context,6,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.setting,buildActivityIntent(context,10,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.refresh,buildActivityIntent(context, 11, null, widgetid));
					
		}
		else if(reason==2){
			
			// All nine views use action 11, so they share one request code and one broadcast
			// PendingIntent.
			remoteViews.setOnClickPendingIntent(R.id.indexKospi,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.indexKosdaq,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo1,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo2,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo3,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo4,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.stockInfo5,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.setting,buildActivityIntent(context,11,null, widgetid));
			remoteViews.setOnClickPendingIntent(R.id.refresh,buildActivityIntent(context, 11, null, widgetid));
					
		}		

		return remoteViews;
	}
	
	
	 /**
	  * Fills the two index rows from InterestW's index map by their fixed symbols; prices arrive
	  * in hundredths and are divided by 100 for display.
	  */
	 void refreshJisu(Context context,  RemoteViews rv, int widgetid){
		 
		 // Any exception, such as a missing or non-numeric price string, ends the method silently;
		 // views already set keep their values.
		 try{
			 
			 // With no index held nothing is drawn, and the layout's defaults stay.
			 if(InterestW.getInstance().getHtMyInterestIndex().size() <= 0)
				return;
			 
			 TradeRecW index = InterestW.getInstance().getHtMyInterestIndex().get("KRI001000000");
			 
			 if(index!=null){
				 double dTmpClose =0.0;
				 double dTmpGap = 0.0;
				 long   nTmpgapRate =0;
				 double dTmpgapRate =0.0;
				 

					// For close 265000 and previous close 260000: price 2650.0, gap 50.0 and rate
					// 1.923..., which the rounding below turns into round(192.3...) = 192 and then
					// 1.92.
					dTmpClose = Double.parseDouble(index.closePrice);
					dTmpClose = dTmpClose/100;
					// The gap is absolute; the arrow chosen from updown carries the direction,
					// while the rate keeps its sign.
					dTmpGap = Math.abs( Double.parseDouble(index.closePrice) -Double.parseDouble(index.ydayClosePrice) );
					dTmpGap = dTmpGap/100;
					// A zero previous close would divide by zero, so the rate is set to 0 instead.
					if( Double.parseDouble(index.ydayClosePrice) != 0 ){
						dTmpgapRate  =  (( Double.parseDouble(index.closePrice) -Double.parseDouble(index.ydayClosePrice) ) / Double.parseDouble(index.ydayClosePrice)*100);
						
					}else{						
						dTmpgapRate  = 0;
					}
					
					nTmpgapRate = Math.round(dTmpgapRate*100);				
					
					dTmpgapRate  = (double)nTmpgapRate /100;

					// updown 1 or 2 is drawn red with an up arrow, 3 or 4 blue with a down arrow,
					// and any other value gray without an arrow; a non-numeric updown throws and
					// ends the method through the catch.
					switch(Integer.parseInt(index.updown)){
					case 1:
					case 2:
						
							rv.setTextColor(R.id.indexGap1, context.getResources().getColor(R.color.Red));
							rv.setTextViewText(R.id.indexPrice1, StringUtil.makeCommaDouble(dTmpClose));
							rv.setTextViewText(R.id.indexGap1, Html.fromHtml(
									new StringBuffer().append("<b>" + "▲" + StringUtil.makeCommaDouble(dTmpGap)+ "</b>")
									.append(" ").append(StringUtil.makeCommaDoubleForGap(dTmpgapRate)+"%").toString()));
						
						break;
					case 3:
					case 4:
							rv.setTextColor(R.id.indexGap1, context.getResources().getColor(R.color.Blue));
							rv.setTextViewText(R.id.indexPrice1, StringUtil.makeCommaDouble(dTmpClose));
							rv.setTextViewText(R.id.indexGap1, Html.fromHtml(
									new StringBuffer().append("<b>" +"▼" + StringUtil.makeCommaDouble(dTmpGap)+ "</b>")
									.append(" ").append(StringUtil.makeCommaDoubleForGap(dTmpgapRate)+"%").toString()));
							
						break;
					case 5:
					case 6:
					default:
						 rv.setTextColor(R.id.indexGap1,Color.GRAY);
						 rv.setTextViewText(R.id.indexPrice1, StringUtil.makeCommaDouble(dTmpClose));
						 rv.setTextViewText(R.id.indexGap1, Html.fromHtml(
								 new StringBuffer().append("<b>" +  StringUtil.makeCommaDouble(dTmpGap)+ "</b>") 
								 .append(" ").append(StringUtil.makeCommaDoubleForGap(dTmpgapRate)+"%").toString()));
						
					}
					
					rv.setViewVisibility(R.id.indexKospi, View.VISIBLE);
					// Action 5 opens StockDetailA for the fixed first index code.
					rv.setOnClickPendingIntent(R.id.indexKospi,buildActivityIntent(context,5, index, widgetid));

			 }
			 

			 // The second index goes through the same computation with its own view ids.
			 index = InterestW.getInstance().getHtMyInterestIndex().get("KRI501000000");
			 
			 if(index!=null){

				 double dTmpClose =0.0;
				 double dTmpGap = 0.0;
				 double dTmpgapRate =0.0;
				 

					dTmpClose = Double.parseDouble(index.closePrice);
					dTmpClose = dTmpClose/100;
					dTmpGap = Math.abs( Double.parseDouble(index.closePrice) -Double.parseDouble(index.ydayClosePrice) );
					dTmpGap = dTmpGap/100;
					if( Double.parseDouble(index.ydayClosePrice) != 0 ){
						dTmpgapRate  =  (( Double.parseDouble(index.closePrice) -Double.parseDouble(index.ydayClosePrice) ) / Double.parseDouble(index.ydayClosePrice)*100);

					}else{						
						dTmpgapRate  = 0;
					}

					switch(Integer.parseInt(index.updown)){
					case 1:
					case 2:
						
							rv.setTextColor(R.id.indexGap2, context.getResources().getColor(R.color.Red));
							rv.setTextViewText(R.id.indexPrice2, StringUtil.makeCommaDouble(dTmpClose));
							rv.setTextViewText(R.id.indexGap2, Html.fromHtml(
									new StringBuffer().append("<b>" + "▲" + StringUtil.makeCommaDouble(dTmpGap)+ "</b>")
									.append(" ").append(StringUtil.makeCommaDoubleForGap(dTmpgapRate)+"%").toString()));
						
						break;
					case 3:
					case 4:
						
							rv.setTextColor(R.id.indexGap2, context.getResources().getColor(R.color.Blue));
							rv.setTextViewText(R.id.indexPrice2, StringUtil.makeCommaDouble(dTmpClose));
							rv.setTextViewText(R.id.indexGap2, Html.fromHtml(
									new StringBuffer().append("<b>" +"▼" + StringUtil.makeCommaDouble(dTmpGap)+ "</b>")
									.append(" ").append(StringUtil.makeCommaDoubleForGap(dTmpgapRate)+"%").toString()));
							

						break;
					case 5:
					case 6:
					default:
						 rv.setTextColor(R.id.indexGap2,Color.GRAY);
						 rv.setTextViewText(R.id.indexPrice2, StringUtil.makeCommaDouble(dTmpClose));
						 rv.setTextViewText(R.id.indexGap2, Html.fromHtml(
								 new StringBuffer().append("<b>" +  StringUtil.makeCommaDouble(dTmpGap)+ "</b>") 
								 .append(" ").append(StringUtil.makeCommaDoubleForGap(dTmpgapRate)+"%").toString()));
					}
					
					rv.setViewVisibility(R.id.indexKosdaq, View.VISIBLE);
					// Action 6 opens StockDetailA for the fixed second index code.
					rv.setOnClickPendingIntent(R.id.indexKosdaq,buildActivityIntent(context,6, index, widgetid));
				
				
				// Both builders call refreshUpdateTime afterwards, which overwrites this
				// timestamp.
				StringBuffer update = new StringBuffer();
				update.append("<b><i>Last Updated</i></b>");
				update.append(" "+(new SimpleDateFormat("MM/dd HH:mm:ss")).format(new Date()));
				rv.setTextViewText(R.id.update_time, Html.fromHtml(update.toString()));

			}
			
		 }catch(Exception e){}

	 }
	 
	 /**
	  * Fills up to five stock rows in list order, reading live values for each symbol from
	  * InterestW's stock map; a sixth or later stock is never shown.
	  */
	 void refreshStock(Context context, RemoteViews rv, int widgetid){
		
		 List<TradeRecW> ilstStock = InterestW.getInstance().getListMyInterestStock();
		
		 TradeRecW stock =null;
		 try{
			 
			 // Rows are hidden first: GONE in portrait frees their space, INVISIBLE in landscape
			 // keeps it; any other orientation value leaves them as laid out.
			 int curOrn = context.getResources().getConfiguration().orientation;
				
				// hide all stock rows before filling the available ones
				if (curOrn == Configuration.ORIENTATION_PORTRAIT) 
				{
					rv.setViewVisibility(R.id.stockInfo1, View.GONE);
					rv.setViewVisibility(R.id.stockInfo2, View.GONE);
					rv.setViewVisibility(R.id.stockInfo3, View.GONE);
					rv.setViewVisibility(R.id.stockInfo4, View.GONE);
					rv.setViewVisibility(R.id.stockInfo5, View.GONE);	
					
				}
				else if (curOrn == Configuration.ORIENTATION_LANDSCAPE) 
				{
					rv.setViewVisibility(R.id.stockInfo1, View.INVISIBLE);
					rv.setViewVisibility(R.id.stockInfo2, View.INVISIBLE);
					rv.setViewVisibility(R.id.stockInfo3, View.INVISIBLE);
					rv.setViewVisibility(R.id.stockInfo4, View.INVISIBLE);
					rv.setViewVisibility(R.id.stockInfo5, View.INVISIBLE);
					
				}
			 
			// With no stocks, every row stays hidden.
			if(ilstStock ==null || ilstStock.size()<1)
				return;
			
			// These overrides turn GONE into INVISIBLE for row 2 with one stock and row 4 with
			// three, so in portrait that row keeps its space while showing nothing.
			if ( ilstStock.size()==1 ) {
				rv.setViewVisibility(R.id.stockInfo2, View.INVISIBLE);
			} 
			if( ilstStock.size()==3 ) {
				rv.setViewVisibility(R.id.stockInfo4, View.INVISIBLE);
			} 
			
			if(ilstStock.size()<1)return; 
			stock = ilstStock.get(0);
			
			if(stock!=null){
				
				// A symbol missing from the map gives null here, and the resulting exception ends
				// the method through the catch, leaving later rows hidden.
				TradeRecW data = InterestW.getInstance().getHtMyInterestStock().get(stock.symbol);

				int iUpDown = Integer.parseInt(data.updown);
				// Stock prices are parsed as whole numbers, unlike index prices, which are in
				// hundredths.
				int iCurPrice = Integer.parseInt(data.closePrice);
				int iPrevPrice = Integer.parseInt(data.ydayClosePrice);
				int gap = Math.abs(iCurPrice - iPrevPrice);
				
				// The rate is kept in hundredths of a percent, so that the rounding below yields
				// two decimals. For example, close 10500 against 10000 gives 500, which is shown
				// as 5.00%. A zero previous price, as for a newly listed stock, gives 0.
				double rate = iPrevPrice == 0 ? 0 : ( (( Double.parseDouble(data.closePrice) -Double.parseDouble(data.ydayClosePrice) ) / Double.parseDouble(data.ydayClosePrice))*100*100 );
				
				// Same colour rule as the indexes: 1 or 2 red with an up arrow, 3 or 4 blue with a
				// down arrow, anything else gray with no arrow.
				switch(iUpDown){
				case 5:
				case 6:
				default:

					rv.setTextColor( R.id.stockClose1, Color.GRAY);
				    rv.setTextColor( R.id.stockGap1, Color.GRAY);
				    rv.setTextColor( R.id.stockRate1, Color.GRAY);   
					   
					 rv.setTextViewText(R.id.stockGap1, StringUtil.makeCommaInteger(gap));
					
					break;
				case 1:
				case 2:
					rv.setTextColor( R.id.stockClose1, context.getResources().getColor(R.color.Red));
				    rv.setTextColor( R.id.stockGap1, context.getResources().getColor(R.color.Red));
				    rv.setTextColor( R.id.stockRate1, context.getResources().getColor(R.color.Red));  

					
					rv.setTextViewText(R.id.stockGap1, "▲" + StringUtil.makeCommaInteger(gap));
					
					break;
				case 3:
				case 4:
					rv.setTextColor( R.id.stockClose1, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockGap1, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockRate1, context.getResources().getColor(R.color.Blue));  
					 
					rv.setTextViewText(R.id.stockGap1, "▼" + StringUtil.makeCommaInteger(gap));
					
					break;
				}
				   
				rv.setTextViewText(R.id.stockClose1, StringUtil.makeCommaInteger(iCurPrice));
				
				// Turns hundredths of a percent into a two-decimal percent: 9876 against 10000
				// gives -124.0, rounded to -124 and shown from -1.24.
				rate = (double)Math.round(rate)/100;
				
				rv.setTextViewText(R.id.stockRate1, StringUtil.makeCommaDoubleForGap(rate)+"%" );
				
				rv.setViewVisibility(R.id.stockInfo1, View.VISIBLE);
				
				// Row n uses action n-1, so rows 1 to 5 get actions 0 to 4 and each row has its
				// own request code.
				rv.setOnClickPendingIntent(R.id.stockInfo1,buildActivityIntent(context,0,stock, widgetid));
				rv.setTextViewText(R.id.stockName1, stock.name);
			}

			// Each following row is drawn only if the list is long enough; rows not reached stay
			// hidden from the step above.
			if(ilstStock.size()<2)return;
			stock = ilstStock.get(1);
			if(stock!=null){

				TradeRecW data = InterestW.getInstance().getHtMyInterestStock().get(stock.symbol);

				int iUpDown = Integer.parseInt(data.updown);
				int iCurPrice = Integer.parseInt(data.closePrice);
				int iPrevPrice = Integer.parseInt(data.ydayClosePrice);
				int gap = Math.abs(iCurPrice - iPrevPrice);
				
				double rate = iPrevPrice == 0 ? 0 : ( (( Double.parseDouble(data.closePrice) -Double.parseDouble(data.ydayClosePrice) ) / Double.parseDouble(data.ydayClosePrice))*100*100 );
				

				switch(iUpDown){
				case 5:
				case 6:
				default:

					rv.setTextColor( R.id.stockClose2, Color.GRAY);
					rv.setTextColor( R.id.stockGap2, Color.GRAY);
					rv.setTextColor( R.id.stockRate2, Color.GRAY);   
					   
					 rv.setTextViewText(R.id.stockGap2, StringUtil.makeCommaInteger(gap));
					
					break;
				case 1:
				case 2:
					rv.setTextColor( R.id.stockClose2, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockGap2, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockRate2, context.getResources().getColor(R.color.Red));  

					
					rv.setTextViewText(R.id.stockGap2, "▲" + StringUtil.makeCommaInteger(gap));
					
					break;
				case 3:
				case 4:
					rv.setTextColor( R.id.stockClose2, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockGap2, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockRate2, context.getResources().getColor(R.color.Blue));  
					 
					rv.setTextViewText(R.id.stockGap2, "▼" + StringUtil.makeCommaInteger(gap));
					
					break;
				}
				   
				rv.setTextViewText(R.id.stockClose2, StringUtil.makeCommaInteger(iCurPrice));
				
				rate = (double)Math.round(rate)/100;
				
				rv.setTextViewText(R.id.stockRate2, StringUtil.makeCommaDoubleForGap(rate)+"%" );
				
				rv.setViewVisibility(R.id.stockInfo2, View.VISIBLE);
				rv.setOnClickPendingIntent(R.id.stockInfo2,buildActivityIntent(context,1,stock, widgetid));
				rv.setTextViewText(R.id.stockName2, stock.name);
			}
			
			// Row 3 uses action 2.
			if(ilstStock.size()<3)return;
			stock = ilstStock.get(2);
			if(stock!=null){

				TradeRecW data = InterestW.getInstance().getHtMyInterestStock().get(stock.symbol);

				int iUpDown = Integer.parseInt(data.updown);
				int iCurPrice = Integer.parseInt(data.closePrice);
				int iPrevPrice = Integer.parseInt(data.ydayClosePrice);
				int gap = Math.abs(iCurPrice - iPrevPrice);
				
				double rate = iPrevPrice == 0 ? 0 : ( (( Double.parseDouble(data.closePrice) -Double.parseDouble(data.ydayClosePrice) ) / Double.parseDouble(data.ydayClosePrice))*100*100 );
				

				switch(iUpDown){
				case 5:
				case 6:
				default:

					rv.setTextColor( R.id.stockClose3, Color.GRAY);
					rv.setTextColor( R.id.stockGap3, Color.GRAY);
					rv.setTextColor( R.id.stockRate3, Color.GRAY);   
					   
					 rv.setTextViewText(R.id.stockGap3, StringUtil.makeCommaInteger(gap));
					
					break;
				case 1:
				case 2:
					rv.setTextColor( R.id.stockClose3, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockGap3, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockRate3, context.getResources().getColor(R.color.Red));  

					
					rv.setTextViewText(R.id.stockGap3, "▲" + StringUtil.makeCommaInteger(gap));
					
					break;
				case 3:
				case 4:
					rv.setTextColor( R.id.stockClose3, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockGap3, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockRate3, context.getResources().getColor(R.color.Blue));  
					 
					rv.setTextViewText(R.id.stockGap3, "▼" + StringUtil.makeCommaInteger(gap));
					
					break;
				}
				   
				rv.setTextViewText(R.id.stockClose3, StringUtil.makeCommaInteger(iCurPrice));
				
				rate = (double)Math.round(rate)/100;
				
				rv.setTextViewText(R.id.stockRate3, StringUtil.makeCommaDoubleForGap(rate)+"%" );
				
				rv.setViewVisibility(R.id.stockInfo3, View.VISIBLE);
				
				rv.setOnClickPendingIntent(R.id.stockInfo3,buildActivityIntent(context,2,stock, widgetid));
				rv.setTextViewText(R.id.stockName3, stock.name);
			}
			
			// Row 4 uses action 3.
			if(ilstStock.size()<4)return;
			stock = ilstStock.get(3);
			if(stock!=null){

				TradeRecW data = InterestW.getInstance().getHtMyInterestStock().get(stock.symbol);

				int iUpDown = Integer.parseInt(data.updown);
				int iCurPrice = Integer.parseInt(data.closePrice);
				int iPrevPrice = Integer.parseInt(data.ydayClosePrice);
				int gap = Math.abs(iCurPrice - iPrevPrice);
				
				double rate = iPrevPrice == 0 ? 0 : ( (( Double.parseDouble(data.closePrice) -Double.parseDouble(data.ydayClosePrice) ) / Double.parseDouble(data.ydayClosePrice))*100*100 );
				

				switch(iUpDown){
				case 5:
				case 6:
				default:

					rv.setTextColor( R.id.stockClose4, Color.GRAY);
					rv.setTextColor( R.id.stockGap4, Color.GRAY);
					rv.setTextColor( R.id.stockRate4, Color.GRAY);   
					   
					 rv.setTextViewText(R.id.stockGap4, StringUtil.makeCommaInteger(gap));
					
					break;
				case 1:
				case 2:
					rv.setTextColor( R.id.stockClose4, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockGap4, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockRate4, context.getResources().getColor(R.color.Red));  

					
					rv.setTextViewText(R.id.stockGap4, "▲" + StringUtil.makeCommaInteger(gap));
					
					break;
				case 3:
				case 4:
					rv.setTextColor( R.id.stockClose4, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockGap4, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockRate4, context.getResources().getColor(R.color.Blue));  
					 
					rv.setTextViewText(R.id.stockGap4, "▼" + StringUtil.makeCommaInteger(gap));
					
					break;
				}
				   
				rv.setTextViewText(R.id.stockClose4, StringUtil.makeCommaInteger(iCurPrice));
				
				rate = (double)Math.round(rate)/100;
				
				rv.setTextViewText(R.id.stockRate4, StringUtil.makeCommaDoubleForGap(rate)+"%" );
				
				rv.setViewVisibility(R.id.stockInfo4, View.VISIBLE);

				rv.setOnClickPendingIntent(R.id.stockInfo4,buildActivityIntent(context,3,stock, widgetid));
				rv.setTextViewText(R.id.stockName4, stock.name);
			}
			
			// Fifth and last row, using action 4.
			if(ilstStock.size()<5)return;
			stock = ilstStock.get(4);
			if(stock!=null){

				TradeRecW data = InterestW.getInstance().getHtMyInterestStock().get(stock.symbol);
	
				int iUpDown = Integer.parseInt(data.updown);
				int iCurPrice = Integer.parseInt(data.closePrice);
				int iPrevPrice = Integer.parseInt(data.ydayClosePrice);
				int gap = Math.abs(iCurPrice - iPrevPrice);
				
				double rate = iPrevPrice == 0 ? 0 : ( (( Double.parseDouble(data.closePrice) -Double.parseDouble(data.ydayClosePrice) ) / Double.parseDouble(data.ydayClosePrice))*100*100 );


				switch(iUpDown){
				case 5:
				case 6:
				default:

					rv.setTextColor( R.id.stockClose5, Color.GRAY);
					rv.setTextColor( R.id.stockGap5, Color.GRAY);
					rv.setTextColor( R.id.stockRate5, Color.GRAY);   
					   
					 rv.setTextViewText(R.id.stockGap5, StringUtil.makeCommaInteger(gap));
					
					break;
				case 1:
				case 2:
					rv.setTextColor( R.id.stockClose5, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockGap5, context.getResources().getColor(R.color.Red));
					rv.setTextColor( R.id.stockRate5, context.getResources().getColor(R.color.Red));  

					
					rv.setTextViewText(R.id.stockGap5, "▲" + StringUtil.makeCommaInteger(gap));
					
					break;
				case 3:
				case 4:
					rv.setTextColor( R.id.stockClose5, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockGap5, context.getResources().getColor(R.color.Blue));
					rv.setTextColor( R.id.stockRate5, context.getResources().getColor(R.color.Blue));  
					 
					rv.setTextViewText(R.id.stockGap5, "▼" + StringUtil.makeCommaInteger(gap));
					
					break;
				}
				   
				rv.setTextViewText(R.id.stockClose5, StringUtil.makeCommaInteger(iCurPrice));
				
				rate = (double)Math.round(rate)/100;
				
				rv.setTextViewText(R.id.stockRate5, StringUtil.makeCommaDoubleForGap(rate)+"%" );
				
				rv.setViewVisibility(R.id.stockInfo5, View.VISIBLE);
				
				rv.setOnClickPendingIntent(R.id.stockInfo5,buildActivityIntent(context,4,stock, widgetid));
				rv.setTextViewText(R.id.stockName5, stock.name);
			}

		}catch(Exception e){}

	 }
	 
	 /**
	  * Writes the Last Updated label; fresh is true from buildViews, which stores the current time
	  * in the static cache, and false from the loading view, which shows the cached label unless
	  * none exists yet.
	  */
	 void refreshUpdateTime(Context context, RemoteViews rv, boolean fresh){
		 
		 try{
			 StringBuffer update = new StringBuffer();
				update.append("<b><i>Last Updated</i></b>");
				// Month, day and 24-hour time from the device clock, with the default locale.
				update.append(" "+(new SimpleDateFormat("MM/dd HH:mm:ss")).format(new Date()));
				
				rv.setTextViewText(R.id.update_time, Html.fromHtml(update.toString()));

				// A loading view before any full build has nothing cached, so it stores and shows
				// the current time.
				if(fresh || lastUpdateTimeBuffer==null || "".equals(lastUpdateTimeBuffer)){
					lastUpdateTimeBuffer = update.toString();
				}
				
				// This second write is applied after the first, so the cached label is what the
				// widget shows.
				rv.setTextViewText(R.id.update_time, Html.fromHtml(lastUpdateTimeBuffer));
				
		 }catch(Exception e){}

	 }
	
	 /**
	  * Posted by the handler after a rebuild started from the refresh button; it checks
	  * isUpdateClick again when it runs.
	  */
	 final Runnable mUpdateSuccessProcess = new Runnable() {

			public void run() {
				if(isUpdateClick)
				Toast.makeText(mContext, "[시세포착] 정보 업데이트가 완료되었습니다", Toast.LENGTH_SHORT).show();
			}
		};
	 
	/**
	 * Posted when onUpdate finds no network; standby reason 2 lets any tap retry, and the toast
	 * asks the user to check the network settings.
	 */
	final Runnable mNetworkConnNotiProcess = new Runnable() {

		public void run() {
			// Every notice walks mAppWidgetIds with mContext and mAppWidgetManager, so onUpdate
			// must have stored them first.
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 2);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "[시세포착] 네트워크에 연결할 수 없습니다. 설정을 확인해 주세요", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * Posted when onUpdate throws; same standby view, with a toast asking the user to try again
	 * later.
	 */
	final Runnable mExceptionNotiProcess = new Runnable() {

		public void run() {
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 2);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "[시세포착] 잠시후 다시 이용해 주세요", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * Posted for a failed user query, a failed startRefresh, or when startRefresh finds nothing to
	 * refresh; the toast says the network is unstable.
	 */
	final Runnable mNetworkNotiProcess = new Runnable() {

		public void run() {
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 2);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "[시세포착] 네트워크가 원활하지 않습니다. 잠시후 다시 이용해 주세요", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * Posted for an expired or missing end date; only this notice uses standby reason 1, which
	 * routes rows to IntroA, and its toast urges signing up again.
	 */
	final Runnable mExpireNotiProcess = new Runnable() {

		public void run() {
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 1);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "[시세포착] 알림/위젯 사용기간이 만료되었습니다.. 지금 서비스 가입하고 목표가,손절가 포착을 놓치지 마세요.", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * Posted when the user query returns no user; the toast asks the user to sign up first.
	 */
	final Runnable mNoRegNotiProcess = new Runnable() {

		public void run() {
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 2);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "[시세포착] 서비스 가입 후 이용해 주세요", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * Posted when no mdn is known; the toast says this device cannot use the service.
	 */
	final Runnable mNoMdnNotiProcess = new Runnable() {

		public void run() {
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 2);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "[시세포착] 고객님의 단말은 서비스를 이용하실 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * Standby view with reason 2 and a toast asking the user to wait while loading.
	 */
	final Runnable mLoadingNotiProcess = new Runnable() {

		public void run() {
			int count = mAppWidgetIds.length;
			for (int i = 0; i < count; i++) {
				int widgetId = mAppWidgetIds[i];
				RemoteViews remoteViews = buildStandbyViews(mContext, widgetId, 2);
				mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
			Toast.makeText(mContext, "로드중입니다. 잠시만 기다려주세요", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	
}
