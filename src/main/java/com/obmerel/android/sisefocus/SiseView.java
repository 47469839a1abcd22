/*
 * Shows one stock's per-broker selling and buying volumes in a list, with foreign sell and buy
 * totals in the list footer, and can swap itself for SiseView2. onCreate reads the stock code and
 * name from the arguments and starts getSiseDataSecurites. onCreateView builds the list with its
 * header and footer and binds an adapter to the current securitiesList. The task gets a session,
 * fetches and parses two XML streams into securitiesList and foreignSecuritiesList, then binds a
 * new adapter and fills the footer. The task and the view code share state only through these
 * fragment fields.
 */
package com.obmerel.android.sisefocus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.PaxnetAuthResult;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiseView extends Fragment {

	/**
	 * Both are set in onCreate from the arguments and are passed on when the trade button opens
	 * SiseView2.
	 */
	String m_Code 			= "";
	String stockName 		= "";
	/**
	 * Each element is a Hashtable of strings keyed seller, buyer, askVolume and bidVolume. The
	 * parser replaces the whole list rather than filling the old one.
	 */
	ArrayList securitiesList 		= new ArrayList();
	/**
	 * Holds the parsed foreign-sum records, but onPostExecute reads only the first one.
	 */
	ArrayList foreignSecuritiesList = new ArrayList();
	Dialog dialog1 					= null;
	ListView listview 				= null;
	TextView stock_detail_securites_footer_foreign_seller_total = null;
	TextView stock_detail_securites_footer_foreign_buyer_total 	= null;
	LinearLayout stock_detail_securities_row1_layout 			= null;
	int mode = 0;
	
	View stock_detail_securities_header 		= null;
	View stock_detail_securities_footer 		= null;
	View stock_detail_securities_header2 		= null;
	MySiseInfoAdapter myseseinfoAdapter 		= null;
	
	/**
	 * Code and name travel in the fragment's arguments, so each instance keeps its own, also when
	 * the system recreates it.
	 */
	static SiseView newInstance(String inputCode, String inputName) {
	    SiseView f = new SiseView();
	    Bundle args = new Bundle();
	    args.putString("code", inputCode);
	    args.putString("stockName", inputName);
	    f.setArguments(args);
	    return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// getArguments() is non-null only if the fragment was built by newInstance or given
		// arguments some other way.
		m_Code = getArguments().getString("code");
		stockName = getArguments().getString("stockName");
		
		// The load starts before any view exists, yet onPostExecute uses listview and the footer
		// TextViews, which are assigned in onCreateView.
		getSiseDataSecurites gsds = new getSiseDataSecurites();
		gsds.execute("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.stock_detail_securites, container, false);
		
		Util.allowSyncNetwork();
		
		LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		// Each view is inflated with no parent so that the ListView can take it as a header or
		// footer.
		stock_detail_securities_header 			= LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_securities_header, null);
		stock_detail_securities_header2 		= LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_securities_header2, null);
		stock_detail_securities_footer 			= LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_securities_footer, null);
		TextView btnSiseSecurities 				= (TextView)v.findViewById(R.id.securities_button);
		TextView btnSiseTrade 					= (TextView)v.findViewById(R.id.trade_button);
		listview 								= (ListView)v.findViewById(R.id.list);
		stock_detail_securites_footer_foreign_buyer_total 	= (TextView)stock_detail_securities_footer.findViewById(R.id.stock_detail_securites_footer_foreign_buyer_total);
		stock_detail_securites_footer_foreign_seller_total 	= (TextView)stock_detail_securities_footer.findViewById(R.id.stock_detail_securites_footer_foreign_seller_total);
		
		// Header and footer are added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		listview.addHeaderView(stock_detail_securities_header);
		listview.addFooterView(stock_detail_securities_footer);
		
		// At this point securitiesList is usually the empty initial list. Rows appear only after
		// onPostExecute binds a new adapter to the parsed list.
		myseseinfoAdapter = new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_securities_row1, securitiesList);
		listview.setAdapter(myseseinfoAdapter);
		myseseinfoAdapter.notifyDataSetChanged();

		btnSiseSecurities.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
		
		btnSiseTrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
            	// This replaces the content of R.id.fragment_created with SiseView2 for the same
            	// code and name. No back-stack entry is added, so Back does not return to this
            	// list.
            	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.fragment_created, SiseView2.newInstance(m_Code, stockName));
                ft.commit();
            }
        });
							
		return v;
	}
	
	/**
	 * Renders one securities record per row, with the selling side on one half and the buying side
	 * on the other.
	 */
	class MySiseInfoAdapter extends ArrayAdapter {
		private final LayoutInflater mInflater;
		private ArrayList items;
		Context mContext = null;
		TextView stock_detail_securities_row1_seller_amount = null;
		TextView stock_detail_securities_row1_seller 		= null;
		TextView stock_detail_securities_row1_buyer 		= null;
		TextView stock_detail_securities_row1_buyer_amount 	= null;

        public MySiseInfoAdapter(Context context, int resource, ArrayList array) {
                super(context, resource, array); 
                mInflater = LayoutInflater.from(context);   
                mContext = context;
                items = array;
        }
        
        /**
         * A fresh row is inflated on every call; convertView is not reused. bindView then fills
         * the row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
    		View view = mInflater.inflate(R.layout.stock_detail_securities_row1, parent, false);
        	bindView(position, view, mContext);
            return view;            
        }
		
		public void bindView(int position, View view, Context context) {
			// The row layout is stored in the fragment's field, so that field always points at the
			// row bound most recently.
			stock_detail_securities_row1_layout 		= (LinearLayout)view.findViewById(R.id.stock_detail_securities_row1_layout);
			stock_detail_securities_row1_seller_amount 	= (TextView)view.findViewById(R.id.stock_detail_securities_row1_seller_amount);
			stock_detail_securities_row1_seller 		= (TextView)view.findViewById(R.id.stock_detail_securities_row1_seller);
			stock_detail_securities_row1_buyer 			= (TextView)view.findViewById(R.id.stock_detail_securities_row1_buyer);
			stock_detail_securities_row1_buyer_amount 	= (TextView)view.findViewById(R.id.stock_detail_securities_row1_buyer_amount);
			
			Hashtable dataHash	= null;
			String seller_amount = "";
			String seller = "";
			String buyer = "";
			String buyer_amount = "";
			
			dataHash = (Hashtable)items.get(position);
			
			seller_amount 	= (String) dataHash.get("askVolume");
			seller 			= (String) dataHash.get("seller");
			buyer 			= (String) dataHash.get("buyer");
			buyer_amount 	= (String) dataHash.get("bidVolume");

			// Position counts adapter items only, excluding the header. Positions 0 and 2 get
			// #F4F4F4 and positions 1 and 3 get white, giving striped rows.
			if(position % 2 == 1) {
				stock_detail_securities_row1_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else{
				stock_detail_securities_row1_layout.setBackgroundColor(Color.parseColor("#F4F4F4"));
			}

			// Volumes arrive as text and go through Integer.parseInt. A record without askVolume
			// or bidVolume, or with a non-integer value, throws here while the row is being bound.
			stock_detail_securities_row1_seller_amount.setText(StringUtil.makeCommaInteger(Integer.parseInt(seller_amount)));
			stock_detail_securities_row1_seller_amount.setTextColor(getResources().getColor(R.color.Blue));
			stock_detail_securities_row1_seller.setText(seller.trim());
			stock_detail_securities_row1_buyer.setText(buyer.trim());
			stock_detail_securities_row1_buyer_amount.setText(StringUtil.makeCommaInteger(Integer.parseInt(buyer_amount)));
			stock_detail_securities_row1_buyer_amount.setTextColor(getResources().getColor(R.color.Red));
		}
	}

	class getSiseDataSecurites extends UserTask{

		@Override
		public void onPreExecute() {
			
			// The progress dialog stays up until onPostExecute dismisses it after both lists are
			// filled.
			dialog1 = new Dialog(getActivity(), R.style.NewDialog); 
			
			LayoutInflater vi =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vv = vi.inflate(R.layout.progress_circle, null);
			dialog1.setContentView(vv);

			dialog1.show();
		}
		
		@Override
		public Object doInBackground(Object... params) {
			String ip = "";
			
			ip = SmartNoticeManagerFactory.getInstance().getIp();
			
			// Fall back to the default server when no IP is configured
			if("".equals(ip)) {
				ip = "203.0.113.14";
			}
			
			// A session is requested from the chosen server. With a null result the task returns
			// at once, and neither list is touched.
			PaxnetAuthResult pr = SmartNoticeManagerFactory.getInstance().reqServiceSession(ip);

			if(pr == null)
				return "";
			
			// The same session string is passed to both the domestic and the foreign fetch.
			String resultSession = pr.getResultSession();

			Hashtable securitiesDataHash = null;

			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			int eventType;
			
			try {
				InputStream contents = SmartNoticeManagerFactory.getInstance().getSiseDataSecuritesDomestic(m_Code, resultSession);

				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				parser = factory.newPullParser();
				// The stream is decoded as EUC-KR.
				parser.setInput(contents, "euc-kr");

				eventType = parser.getEventType();

				// The pull loop handles one record at a time. A securitiesRecord start tag opens a
				// new Hashtable, and each known child tag stores its text. The record's end tag
				// then appends the Hashtable. For example, a record with seller A and askVolume
				// 100 becomes {seller=A, askVolume=100}. nextText leaves the parser on the child's
				// end tag, and parser.next() moves past it.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if(eventType == XmlPullParser.START_DOCUMENT)
					{
						// A new list is created rather than the old one being cleared, so the
						// adapter from onCreateView keeps pointing at the old list.
						securitiesList = new ArrayList();
					}
					else if(eventType == XmlPullParser.START_TAG)
					{
						String name = parser.getName();
						
						if("securitiesRecord".equals(name)) {
							securitiesDataHash = new Hashtable();
						}
						
						if("seller".equals(name)) {
							securitiesDataHash.put("seller", parser.nextText());
						}	
						
						if("buyer".equals(name)) {
							securitiesDataHash.put("buyer", parser.nextText());
						}	

						if("askVolume".equals(name)) {
							securitiesDataHash.put("askVolume", parser.nextText());
						}	
						
						if("bidVolume".equals(name)) {
							securitiesDataHash.put("bidVolume", parser.nextText());
						}	
						
					}else if(eventType == XmlPullParser.END_TAG)
					{
						String name = parser.getName();
						
						if("securitiesRecord".equals(name)) {
							securitiesList.add(securitiesDataHash);
						}
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				System.out.println(e);
			}finally {
				System.out.println("finally");
			}	
			
			// The foreign totals are parsed the same way, one Hashtable per
			// foreignSecuritiesSumRecord holding sellVolumeSum and buyVolumeSum.
			try {
				InputStream foreign_contents = SmartNoticeManagerFactory.getInstance().getSiseDataSecuritesForeign(m_Code, resultSession);

				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				parser = factory.newPullParser();
				parser.setInput(foreign_contents, "euc-kr");

				eventType = parser.getEventType();
				Hashtable foreignDataHash = null;
				
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if(eventType == XmlPullParser.START_DOCUMENT)
					{
						foreignSecuritiesList = new ArrayList();
					}
					else if(eventType == XmlPullParser.START_TAG)
					{
						String name = parser.getName();
						
						if("foreignSecuritiesSumRecord".equals(name)) {
							foreignDataHash = new Hashtable();
						}
						
						if("sellVolumeSum".equals(name)) {
							foreignDataHash.put("sellVolumeSum", parser.nextText());
						}	
						
						if("buyVolumeSum".equals(name)) {
							foreignDataHash.put("buyVolumeSum", parser.nextText());
						}	

					}else if(eventType == XmlPullParser.END_TAG)
					{
						String name = parser.getName();
						
						if("foreignSecuritiesSumRecord".equals(name)) {
							foreignSecuritiesList.add(foreignDataHash);
						}
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				System.out.println(e);
			}

			return "";
		}	
		
		@Override
		public void onPostExecute(Object objects) {
			if (!isAdded()) return; // the screen was left before the load ended
			// A new adapter is needed because parsing replaced securitiesList with a new list
			// object.
			myseseinfoAdapter = new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_securities_row1, securitiesList);
			listview.setAdapter(myseseinfoAdapter);
			myseseinfoAdapter.notifyDataSetChanged();
			
			Hashtable foreignDataHash = new Hashtable();
			// These "0" defaults are used when no foreign record was parsed, so the footer still
			// shows a formatted zero.
			String buyForeignVolume = "0";
			String sellForeignVolume = "0";
			if(foreignSecuritiesList == null || foreignSecuritiesList.size() == 0) {
				System.out.println();
			}else{
				// Only the first foreign record feeds the footer; any later records are ignored.
				foreignDataHash = (Hashtable)foreignSecuritiesList.get(0);
				
				sellForeignVolume = (String) foreignDataHash.get("sellVolumeSum");
				buyForeignVolume = (String) foreignDataHash.get("buyVolumeSum");
			}	
			
			// If the first foreign record lacks sellVolumeSum or buyVolumeSum, the null value
			// makes Integer.parseInt throw before the dialog is dismissed.
			stock_detail_securites_footer_foreign_seller_total.setText(StringUtil.makeCommaInteger(Integer.parseInt(sellForeignVolume)));
			stock_detail_securites_footer_foreign_seller_total.setTextColor(getResources().getColor(R.color.Blue));
			stock_detail_securites_footer_foreign_buyer_total.setText(StringUtil.makeCommaInteger(Integer.parseInt(buyForeignVolume)));
			stock_detail_securites_footer_foreign_buyer_total.setTextColor(getResources().getColor(R.color.Red));
			
			dialog1.dismiss();
		}
	}
	
}
