/*
 * Shows, for one stock, a daily list that pairs the net trading volumes of institutions and
 * individuals with the foreign holding rate and its day-to-day change. onCreate reads the code and
 * name from the arguments and starts getSiseDataTrade. Its background step opens a service
 * session, parses two XML feeds into investorList and foreignerList, and turns foreignerList into
 * foreignerRows of rate plus volume change. onPostExecute then builds a fresh MySiseInfoAdapter
 * over investorList and foreignerRows, which pairs the two lists by position when it binds each
 * row. One button in the layout swaps this fragment for SiseView with the same code and name.
 */
package com.obmerel.android.sisefocus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.PaxnetAuthResult;
import com.obmerel.android.sisefocus.util.JavaUtils;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiseView2 extends Fragment {
	/**
	 * Code and name come from the fragment's arguments, so each instance keeps its own, also when
	 * the system recreates it.
	 */
	String m_Code	= "";
	String stockName	= "";
	 
	/**
	 * start and count are passed as strings to both feed requests in doInBackground, and nothing
	 * in this class changes them.
	 */
	String 	start		= "1";
	String 	count		= "90";
	
	/**
	 * The progress dialog is created and shown in onPreExecute and dismissed in onPostExecute.
	 */
	Dialog dialog1 = null;
	
	ListView 	listview						= null;
	/**
	 * investorList holds one Hashtable per daily investor record. doInBackground replaces it with
	 * a new list when parsing starts, so an adapter built over the old list does not see the new
	 * rows.
	 */
	ArrayList	investorList					= new ArrayList();							//기관 개인 매매
	ArrayList	foreignerList					= new ArrayList();		//외국인 보유
	/**
	 * foreignerRows holds derived rows (portionRate, portionVolumeChaStr) in the same order as
	 * foreignerList. Unlike the other two lists it is appended to, not replaced, so the adapter
	 * built in onCreateView shares this same list.
	 */
	ArrayList	foreignerRows					= new ArrayList();
	
	int			mode = 0;
	
	View stock_detail_securities_header			= null;
	View stock_detail_securities_footer			= null;
	View stock_detail_securities_header2		= null;
	MySiseInfoAdapter myseseinfoAdapter			= null;
	
	/**
	 * 종목 코드와 종목명을 인자로 담아 새 프래그먼트를 돌려준다.
	 */
	static SiseView2 newInstance(String _code, String _stockName) { 
		SiseView2 f = new SiseView2(); 
		Bundle args = new Bundle();
		args.putString("code", _code);
		args.putString("stockName", _stockName);
		f.setArguments(args);
		return f; 
	}
	
	/**
	 * getArguments() must hold the extras set by newInstance. The load starts here, before
	 * onCreateView runs, and onPostExecute expects listview to exist by the time it is called.
	 */
	@Override public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		m_Code		= getArguments().getString("code");
		stockName	= getArguments().getString("stockName");
		new getSiseDataTrade().execute("");
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View content				= inflater.inflate(R.layout.stock_detail_securites2, container, false);
		
		Util.allowSyncNetwork();

		LayoutInflater header_inflater 											= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		stock_detail_securities_header											= LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_securities_header, null);
		stock_detail_securities_header2											= LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_securities_header2, null);
		stock_detail_securities_footer											= LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_securities_footer, null);
		
		TextView securities_button												= (TextView) content.findViewById(R.id.securities_button);
		TextView trade_button													= (TextView) content.findViewById(R.id.trade_button);
		
		listview																= (ListView)content.findViewById(R.id.list);
		// The header is added before setAdapter, which older ListView versions require.
		listview.addHeaderView(stock_detail_securities_header2);
		
		// This first adapter wraps the lists as they are now, usually empty. onPostExecute
		// installs a new adapter after loading because investorList is replaced there.
		myseseinfoAdapter														= new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_securities_row2, investorList, foreignerRows);
				
		listview.setAdapter(myseseinfoAdapter);
		
		myseseinfoAdapter.notifyDataSetChanged();
		
        securities_button.setOnClickListener( 
        		new View.OnClickListener() { 
        			public void onClick(View arg0) { 
    					FragmentManager 	fm = getActivity().getSupportFragmentManager();
    					FragmentTransaction ft = fm.beginTransaction();
    					
        			    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    					// Swaps this screen for the other view of the same stock within the same
    					// container, passing on the same code and name.
    					ft.replace(R.id.fragment_created, SiseView.newInstance(m_Code, stockName));
    					ft.commit();       
        			} 
        		} 
    	);
        
        trade_button.setOnClickListener( 
        		new View.OnClickListener() { 
        			public void onClick(View arg0) {
        			} 
        		} 
    	);
        
        return content; 
	}
	
	/**
	 * The load runs in three steps: onPreExecute shows a progress dialog, doInBackground fills
	 * investorList, foreignerList and foreignerRows, and onPostExecute rebinds the list. The value
	 * returned from doInBackground is always the empty string and is not read.
	 */
	class getSiseDataTrade extends UserTask{

		@Override public void onPreExecute() {
			dialog1 				= new Dialog(getActivity(), R.style.NewDialog);
			
			LayoutInflater inflater	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogViewLayout	= inflater.inflate(R.layout.progress_circle, null);
			dialog1.setContentView(dialogViewLayout);
			dialog1.show();
		}

		@Override public Object doInBackground(Object... arg) {
			String sessionIp		= SmartNoticeManagerFactory.getInstance().getIp();
			// When the manager reports an empty IP, a fixed address is used for the session
			// request instead.
			if ("".equals(sessionIp)) sessionIp = "203.0.113.14";
			
			PaxnetAuthResult result = SmartNoticeManagerFactory.getInstance().reqServiceSession(sessionIp);
			
			// Without a session nothing is fetched and the lists stay as they were, while
			// onPostExecute still rebinds them.
			if( result == null ) {
				return "";
			}
			
			String result_session		= result.getResultSession();
			
			String position				= "";
			Hashtable Record			= null;
			
			try {
				// The investor feed is read as EUC-KR XML. Each StockInvestorSumHistRecord start
				// tag opens a new Hashtable, its child tags are stored under their own names, and
				// the matching end tag appends the record to investorList. Tags with other names
				// are ignored.
				InputStream urls		= SmartNoticeManagerFactory.getInstance().getSiseDataTradeDomestic(m_Code, start, count, result_session);
				XmlPullParserFactory xmlFactoriy = XmlPullParserFactory.newInstance();
				xmlFactoriy.setNamespaceAware(true);
				XmlPullParser xpp		= xmlFactoriy.newPullParser();
				xpp.setInput(urls, "euc-kr");
				int	eventType=xpp.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT){
					if (eventType == XmlPullParser.START_DOCUMENT) {
						// Replacing the list rather than clearing it leaves the adapter from
						// onCreateView pointing at the old list.
						investorList							= new ArrayList();
					} else if (eventType == XmlPullParser.END_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						position			= xpp.getName();
						if ("StockInvestorSumHistRecord".equals(position)) 	Record = new Hashtable();
						// nextText reads the element's text and moves to its end tag, so these
						// children never reach the END_TAG branch as record ends.
						if ("registerDt".equals(position)) 					Record.put("registerDt", xpp.nextText());
						if ("organSellVolume".equals(position)) 			Record.put("organSellVolume", xpp.nextText());
						if ("organBuyVolume".equals(position))				Record.put("organBuyVolume", xpp.nextText());
						if ("indiSellVolume".equals(position))				Record.put("indiSellVolume", xpp.nextText());
						if ("indiBuyVolume".equals(position))				Record.put("indiBuyVolume", xpp.nextText());
					} else if (eventType == XmlPullParser.END_TAG) {
						position			= xpp.getName();
						if ("StockInvestorSumHistRecord".equals(position)){ investorList.add(Record); }
					} 
					
					eventType=xpp.next();
				}
			} catch(Exception e) {
				// Any exception ends parsing of this feed. Records already added stay in
				// investorList, and the foreign feed is still requested.
				System.out.println(e);
			} finally {
			}
			
			// Record is cleared so that a record left open by the first feed is not reused by the
			// second.
			Record						= null;
			
			try {
				// The foreign holding feed is parsed the same way, with
				// StockForeignerSumHistRecord rows carrying registerDt, portionVolume and
				// portionRate going into foreignerList.
				InputStream urls		= SmartNoticeManagerFactory.getInstance().getSiseDataTradeForeign(m_Code, start, count, result_session);
				XmlPullParserFactory xmlFactoriy = XmlPullParserFactory.newInstance();
				xmlFactoriy.setNamespaceAware(true);
				XmlPullParser xpp		= xmlFactoriy.newPullParser();
				xpp.setInput(urls, "euc-kr");
				int	eventType			= xpp.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT){
					if (eventType == XmlPullParser.START_DOCUMENT) {
						foreignerList					= new ArrayList();
					} else if (eventType == XmlPullParser.END_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						position			= xpp.getName();
						if ("StockForeignerSumHistRecord".equals(position)) Record = new Hashtable();
						if ("registerDt".equals(position)) 					Record.put("registerDt", xpp.nextText());
						if ("portionVolume".equals(position)) 				Record.put("portionVolume", xpp.nextText());
						if ("portionRate".equals(position))		 			Record.put("portionRate", xpp.nextText());
					} else if (eventType == XmlPullParser.END_TAG) {
						position			= xpp.getName();
						if ("StockForeignerSumHistRecord".equals(position)) foreignerList.add(Record);
					} 
					
					eventType				= xpp.next();
				}
			} catch(Exception e) {
				System.out.println(e);
			} finally {
			}
			
			// 다음 행(전날) 보유량과의 차이로 외국인 증감을 구한다
			String portionRate				= "";
			// The last row is compared with itself, so its change is always 0. For volumes 1200,
			// 1000, 1100 the changes come out as 200, -100 and 0.
			for (int i = 0 ; i < foreignerList.size(); i ++) {
				Record												= (Hashtable)foreignerList.get(i);
				String portionVolume								= (String)Record.get("portionVolume");
				portionRate											= (String)Record.get("portionRate");
				String previousDayVolume							= "";
				
				if (i == foreignerList.size() - 1) {
					previousDayVolume = portionVolume;
				} else {
					Record											= (Hashtable)foreignerList.get(i+1);
					previousDayVolume								= (String)Record.get("portionVolume");
				}
				
				// Volumes are parsed as int, so a non-numeric or out-of-range value throws
				// NumberFormatException here, and unlike the parsing above this loop has no catch.
				String portionVolumeChaStr							= Integer.toString(Integer.parseInt(portionVolume) - Integer.parseInt(previousDayVolume));
				// A new Hashtable is built so that the derived row carries only portionRate and
				// portionVolumeChaStr; its link to the investor row is the list position alone.
				Record												= new Hashtable();
				Record.put("portionRate", portionRate);
				Record.put("portionVolumeChaStr", portionVolumeChaStr);
				
				foreignerRows.add(Record);
			}
			return "";
		}
		
		@Override
		public void onPostExecute(Object result) {
			if (!isAdded()) return; // the screen was left before the load ended
			// A new adapter is needed because investorList now refers to the list built in
			// doInBackground.
			myseseinfoAdapter									= new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_securities_row2, investorList, foreignerRows);
			listview.setAdapter(myseseinfoAdapter);
			
			myseseinfoAdapter.notifyDataSetChanged();
			dialog1.dismiss();
		}
	}
	
	/**
	 * Binds position n of items (investor records) and of items2 (derived foreign rows) into one
	 * screen row. The two lists are matched by index, not by date.
	 */
	class MySiseInfoAdapter extends ArrayAdapter {
		private final LayoutInflater mInflater;
		private ArrayList items;
		private ArrayList items2;
		TextView stock_detail_securities_row2_day			= null;
		TextView stock_detail_securities_row2_updown		= null;
		TextView stock_detail_securities_row2_foreign		= null;
		TextView stock_detail_securities_row2_company		= null;
		TextView stock_detail_securities_row2_indi			= null;
		
		Context mContext = null;

		public MySiseInfoAdapter(Context context, int textViewResourceId, ArrayList items, ArrayList items2) {
			super(context, textViewResourceId, items);
			mInflater											= LayoutInflater.from(context);
			mContext											= context;
			this.items											= items;
			this.items2											= items2;
		}
		
		public int getCount() {
			// One row fewer than the number of investor records is shown, so the last investor
			// record is never bound, and zero or one record gives an empty list. For 90 records,
			// 89 rows show.
			return items.size() > 1? items.size() - 1 : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView, so a text color set in
			// bindView never carries over to another position.
			View v												= mInflater.inflate(R.layout.stock_detail_securities_row2, parent, false);
			bindView(position, v, mContext);
		
			return v;
		}
		
		/**
		 * Stores the row's five TextViews in the adapter's fields, which each call overwrites,
		 * then fills them with the date, the scaled rate and the three signed volume figures.
		 */
		public void bindView(int position, View v, Context ctx) {
			stock_detail_securities_row2_day					= (TextView)v.findViewById(R.id.stock_detail_securities_row2_day);
			stock_detail_securities_row2_updown					= (TextView)v.findViewById(R.id.stock_detail_securities_row2_updown);
			stock_detail_securities_row2_foreign				= (TextView)v.findViewById(R.id.stock_detail_securities_row2_foreign);
			stock_detail_securities_row2_company				= (TextView)v.findViewById(R.id.stock_detail_securities_row2_company);
			stock_detail_securities_row2_indi					= (TextView)v.findViewById(R.id.stock_detail_securities_row2_indi);		
			
			Hashtable investorRecord							= null;
			Hashtable foreignerRecord							= null;
			
			// A row past the end of the foreign rows shows the foreign defaults.
			if(items != null && items.size() != 0){
				investorRecord									= (Hashtable)items.get(position);
			}
			
			if(items2 != null && position < items2.size()){
				foreignerRecord									= (Hashtable)items2.get(position);
			}
			
			// These defaults are used when a record is missing, and every numeric default parses
			// to 0.
			String registerDt									= "";
			String organSellVolume								= "0";
			String organBuyVolume								= "0";
			String indiSellVolume								= "0";
			String indiBuyVolume								= "0";
			String portionRate									= "0";
			String portionVolumeChaStr							= "0";
			
			if(investorRecord != null){
				registerDt										= (String)investorRecord.get("registerDt");
				organSellVolume									= (String)investorRecord.get("organSellVolume");
				organBuyVolume									= (String)investorRecord.get("organBuyVolume");
				indiSellVolume									= (String)investorRecord.get("indiSellVolume");
				indiBuyVolume									= (String)investorRecord.get("indiBuyVolume");
			}
						
			if(foreignerRecord != null){
				portionRate										= (String)foreignerRecord.get("portionRate");
				portionVolumeChaStr								= (String)foreignerRecord.get("portionVolumeChaStr");
			}
			
			// portionRate is divided by 100 before display, so "1234" becomes 12.34, shown with a
			// trailing percent sign.
			double portionRateConverted							= Double.parseDouble(portionRate)/100;			
		
			int intIndiBuyVolume								= Integer.parseInt(indiBuyVolume);
			int intIndiSellVolume								= Integer.parseInt(indiSellVolume);
			int intPortionVolumeChaStr							= Integer.parseInt(portionVolumeChaStr);
			int intOrganBuyVolume								= Integer.parseInt(organBuyVolume);
			int intOrganSellVolume								= Integer.parseInt(organSellVolume);
			// Net volume is buy minus sell. For an institution that buys 500 and sells 800,
			// volumeOrgan is -300.
			int volumeIndi										= intIndiBuyVolume - intIndiSellVolume;
			int volumeOrgan										= intOrganBuyVolume - intOrganSellVolume;
			
			// registerDt is parsed as a long timestamp and reformatted by JavaUtils.utcToDateMMdd.
			registerDt											= JavaUtils.utcToDateMMdd(Long.parseLong(registerDt));
			
			// A positive value gets a leading + and red text, and a negative one gets blue text
			// with the number's own minus sign. Zero keeps the layout's color. For volumeOrgan =
			// 200 the text is + followed by the comma-formatted 200.
			StringBuffer company_volume_buffer					= new StringBuffer();
			if (volumeOrgan > 0) {
				stock_detail_securities_row2_company.setTextColor(getResources().getColor(R.color.Red));
				company_volume_buffer.append("+");
				company_volume_buffer.append(StringUtil.makeCommaInteger(volumeOrgan));
			} else if (volumeOrgan < 0) {
				stock_detail_securities_row2_company.setTextColor(getResources().getColor(R.color.Blue));
				company_volume_buffer.append(StringUtil.makeCommaInteger(volumeOrgan));
			} else {
				company_volume_buffer.append(StringUtil.makeCommaInteger(volumeOrgan));
			}
			
			// The individual column follows the same sign and color rule as the institution
			// column.
			StringBuffer indi_volume_buffer						= new StringBuffer();
			if (volumeIndi > 0) {
				stock_detail_securities_row2_indi.setTextColor(getResources().getColor(R.color.Red));
				indi_volume_buffer.append("+");
				indi_volume_buffer.append(StringUtil.makeCommaInteger(volumeIndi));
			} else if (volumeIndi < 0) {
				stock_detail_securities_row2_indi.setTextColor(getResources().getColor(R.color.Blue));
				indi_volume_buffer.append(StringUtil.makeCommaInteger(volumeIndi));
			} else {
				indi_volume_buffer.append(StringUtil.makeCommaInteger(volumeIndi));
			}
			
			// The foreign change column uses the same sign and color rule, applied to the
			// day-to-day volume difference.
			StringBuffer foreigner_volume_buffer				= new StringBuffer();	
			if (intPortionVolumeChaStr > 0) {
				stock_detail_securities_row2_foreign.setTextColor(getResources().getColor(R.color.Red));
				foreigner_volume_buffer.append("+");
				foreigner_volume_buffer.append(StringUtil.makeCommaInteger(intPortionVolumeChaStr));
			} else if (intPortionVolumeChaStr < 0) {
				stock_detail_securities_row2_foreign.setTextColor(getResources().getColor(R.color.Blue));
				foreigner_volume_buffer.append(StringUtil.makeCommaInteger(intPortionVolumeChaStr));
			} else {
				foreigner_volume_buffer.append(StringUtil.makeCommaInteger(intPortionVolumeChaStr));
			}
			
			stock_detail_securities_row2_day.setText(registerDt);
			stock_detail_securities_row2_updown.setText(StringUtil.makeCommaDoubleForGap(portionRateConverted) + "%");
			stock_detail_securities_row2_foreign.setText(foreigner_volume_buffer.toString());
			stock_detail_securities_row2_company.setText(company_volume_buffer.toString());
			stock_detail_securities_row2_indi.setText(indi_volume_buffer.toString() );
		}
	}
}
