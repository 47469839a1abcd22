/*
 * Shows a stock's daily prices as a scrolling list. The fragment takes a code and name from its
 * arguments and starts a background task that fetches daily candles, parses them from XML and
 * installs them in an adapter. The adapter compares each row with the next item in the list to
 * show a change. The shared candles field is replaced on the background thread and then handed to
 * a fresh adapter on the UI thread. Tapping the list header flips viewFlag between a percentage
 * change and a price difference, and a second task refetches only when no candles are held before
 * rebinding every row.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.PaxnetAuthResult;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiseDailyView extends Fragment {

	/**
	 * Stock code from the arguments; the codes "001" and "501" take the decimal formatting path in
	 * bindView.
	 */
	String m_AbbrCode = "";
	String stockName = "";

	/**
	 * 0 shows each row's change as a percentage and 1 as a price difference; the header tap
	 * toggles it and bindView reads it.
	 */
	int viewFlag = 0;

	/**
	 * One Hashtable per candle, keyed day, startPrice, highPrice, lowPrice, lastPrice and amount,
	 * in reverse document order after a load. The loader tasks replace this reference rather than
	 * filling it, so an adapter made earlier keeps the old list.
	 */
	ArrayList candles = new ArrayList();

	/**
	 * Progress dialog created by the first load; the toggle task dismisses this same dialog and
	 * creates none.
	 */
	Dialog dialog1 = null;

	ListView listview = null;
	TextView stock_detail_daily_header_updown = null;
	
	/**
	 * Rebuilt in each task's onPostExecute, replacing the adapter set up in onCreateView.
	 */
	MySiseInfoAdapter myseseinfoAdapter = null;
	
	Animation ani_up = null;
	ImageView rotate_image = null;

	/**
	 * The code and name travel in the fragment's arguments, so each instance keeps its own, also
	 * when the system recreates it.
	 */
	static SiseDailyView newInstance(String m_AbbrCode, String stockName) {
		SiseDailyView f = new SiseDailyView();
		Bundle args = new Bundle();
		args.putString("abbrCode", m_AbbrCode);
		args.putString("stockName", stockName);
		f.setArguments(args);
		return f;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_AbbrCode = getArguments().getString("abbrCode");
		stockName = getArguments().getString("stockName");

		// Loaded once here and reused on every header tap by changeViewSiseDataDailyTrade.
		ani_up = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_rotate);

		// Starts the first load as soon as the fragment is created; its result replaces the list
		// adapter when it ends.
		getSiseDataDailyTrade mgh = new getSiseDataDailyTrade();
		mgh.execute("");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.stock_detail_daily, container, false);

		Util.allowSyncNetwork();

		LayoutInflater inflaters = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		LayoutInflater myinflater = LayoutInflater.from(getActivity());
		// Inflated without a parent, then added to the list so it scrolls with the rows and
		// receives the tap that switches modes.
		View header = myinflater.inflate(R.layout.stock_detail_daily_header, null);
		
		listview = (ListView)v.findViewById(R.id.list);

		stock_detail_daily_header_updown = (TextView)header.findViewById(R.id.stock_detail_daily_header_updown);
		rotate_image = (ImageView)header.findViewById(R.id.rotate_image);

		// Labels the change column to match the current mode, which is 0 on a new fragment.
		if(viewFlag == 0) {
			stock_detail_daily_header_updown.setText("등락률");
		} else {
			stock_detail_daily_header_updown.setText("전일비");
		}

		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(viewFlag == 0) {
					viewFlag = 1;
				} else {
					viewFlag = 0;
				}
				if(viewFlag == 0) {
					stock_detail_daily_header_updown.setText("등락률");
				} else {
					stock_detail_daily_header_updown.setText("전일비");
				}

				// Rows are rebound when this task's onPostExecute swaps in a new adapter; it
				// fetches again only if no candles are held.
				changeViewSiseDataDailyTrade cvsddt = new changeViewSiseDataDailyTrade();
				cvsddt.execute("");
			}
		});
		
		// The header is added before setAdapter, which older platform versions require.
		listview.addHeaderView(header);
		// Starts on the current candles list, which stays empty until the first load ends.
		MySiseInfoAdapter adapter = new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_daily_row, candles);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		return v;
	}

	class MySiseInfoAdapter extends ArrayAdapter{

		Context mContext = null;
		private final LayoutInflater mInflater;
		private ArrayList items;

		TextView stock_detail_daily_row_day = null;
		TextView stock_detail_daily_row_price = null;
		TextView stock_detail_daily_row_updown = null;
		TextView stock_detail_daily_row_amount = null;

		public MySiseInfoAdapter(Context context, int textViewResourceId, ArrayList objects) {
			super(context, textViewResourceId, objects);

			mInflater = LayoutInflater.from(context);
			mContext = context;
			items = objects;
		}

		// The oldest candle is not shown; it only supplies the previous price for the row above it.
		@Override
		public int getCount() {
			return items.size() > 1 ? items.size() - 1 : 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so a text color set
			// for one row never carries over to another.
			View v = mInflater.inflate(R.layout.stock_detail_daily_row, parent, false);
			bindView(position, v, mContext);
			return v;
		}

		/**
		 * The change is measured against the lastPrice of the item at position + 1, the
		 * neighbouring candle further down the reversed list.
		 */
		public void bindView(int position, View v, Context context) {
			stock_detail_daily_row_day = (TextView)v.findViewById(R.id.stock_detail_daily_row_day);
			stock_detail_daily_row_price = (TextView)v.findViewById(R.id.stock_detail_daily_row_price);
			stock_detail_daily_row_updown = (TextView)v.findViewById(R.id.stock_detail_daily_row_updown);
			stock_detail_daily_row_amount = (TextView)v.findViewById(R.id.stock_detail_daily_row_amount);

			String tempPrice = "";
			if(position == items.size() - 1) {
				tempPrice = "0";
			} else {
				Hashtable tempCandle1 = (Hashtable)items.get(position + 1);
				tempPrice = (String)tempCandle1.get("lastPrice");
			}

			Hashtable temp = (Hashtable)items.get(position);
			
			String day = (String)temp.get("day");
			// The day field is parsed as year, month, day, hour and minute digits and shown as
			// month/day only.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			SimpleDateFormat transFormat2 = new SimpleDateFormat("MM/dd");
			Date to = null;
			try {
				to = dateFormat.parse(day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			day = transFormat2.format(to);

			String price = (String)temp.get("lastPrice");
			// These two codes use decimal prices and always show the percentage, whatever viewFlag
			// holds; other codes are parsed as whole numbers.
			if("001".equals(m_AbbrCode) || "501".equals(m_AbbrCode)) {
				double tempPrices = Double.parseDouble(price);
				double tempPricew = Double.parseDouble(tempPrice);
				// Percent change from the previous close: 252.5 after 250 gives (252.5 - 250) /
				// 250 * 100 = 1.0.
				double updownper = ((tempPrices - tempPricew) / tempPricew) * 100;

				String updownper2 = (String)temp.get("price");
				String updownprice = (String)temp.get("updown");
				String amount = (String)temp.get("amount");

				StringBuffer sb = new StringBuffer();
				// Rising values turn red with a leading plus and falling ones blue, with the minus
				// sign coming from the number itself; zero keeps the layout's color.
				if(updownper > 0) {
					stock_detail_daily_row_updown.setTextColor(SiseDailyView.this.getResources().getColor(R.color.Red));
					sb.append("+");
					sb.append(StringUtil.makeCommaDoubleForGap(updownper));
				} else if(updownper < 0) {
					stock_detail_daily_row_updown.setTextColor(SiseDailyView.this.getResources().getColor(R.color.Blue));
					sb.append(StringUtil.makeCommaDoubleForGap(updownper));
				} else {
					sb.append(StringUtil.makeCommaDoubleForGap(updownper));
				}

				stock_detail_daily_row_day.setText(day);
				stock_detail_daily_row_price.setText(StringUtil.makeCommaDouble(Double.parseDouble(price)));
				stock_detail_daily_row_updown.setText(sb.toString() + "%");
				stock_detail_daily_row_amount.setText(StringUtil.makeCommaDouble(Double.parseDouble(amount)));
			} else {
				// Integer path: a close of 10500 after 10000 gives updownint 500 and updownper
				// 5.0.
				int tempPrices = Integer.parseInt(price);
				int tempPricew = Integer.parseInt(tempPrice);
				int updownint = tempPrices - tempPricew;
				// Both operands are cast to double so the percentage keeps its fraction; integer
				// division would give 0 for any change smaller than the previous price.
				double updownper = ((double)(tempPrices - tempPricew) / (double)tempPricew) * 100;

				String updownper2 = (String)temp.get("price");
				String updownprice = (String)temp.get("updown");
				String amount = (String)temp.get("amount");

				StringBuffer sb = new StringBuffer();
				if(updownper > 0) {
					stock_detail_daily_row_updown.setTextColor(SiseDailyView.this.getResources().getColor(R.color.Red));
					sb.append("+");
					sb.append(StringUtil.makeCommaDoubleForGap(updownper));
				} else if(updownper < 0) {
					stock_detail_daily_row_updown.setTextColor(SiseDailyView.this.getResources().getColor(R.color.Blue));
					sb.append(StringUtil.makeCommaDoubleForGap(updownper));
				} else {
					sb.append(StringUtil.makeCommaDoubleForGap(updownper));
				}

				// Text for mode 1: an up or down triangle with the absolute difference, so a drop
				// from 10000 to 9800 shows the down triangle and 200, not -200.
				StringBuffer sb2 = new StringBuffer();
				if(updownper > 0) {
					stock_detail_daily_row_updown.setTextColor(SiseDailyView.this.getResources().getColor(R.color.Red));
					sb2.append("▲");
					sb2.append(StringUtil.makeCommaInteger(updownint));
				} else if(updownper < 0) {
					sb2.append("▼");
					stock_detail_daily_row_updown.setTextColor(SiseDailyView.this.getResources().getColor(R.color.Blue));
					sb2.append(StringUtil.makeCommaInteger(-updownint));
				} else {
					sb2.append(StringUtil.makeCommaInteger(updownint));
				}

				// Only one of the two texts is shown, chosen by the current viewFlag.
				if(viewFlag == 0) {
					stock_detail_daily_row_updown.setText(sb.toString() + "%");
				} else if(viewFlag == 1) {
					stock_detail_daily_row_updown.setText(sb2.toString());
				}
				stock_detail_daily_row_day.setText(day);
				stock_detail_daily_row_price.setText(StringUtil.makeCommaInteger(Integer.parseInt(price)));
				stock_detail_daily_row_amount.setText(StringUtil.makeCommaInteger(Integer.parseInt(amount)));
			}
			 
		}
	}

	/**
	 * First load: shows a progress dialog, fetches and parses the candles off the UI thread, then
	 * installs them in a new adapter.
	 */
	class getSiseDataDailyTrade extends UserTask
	{

		@Override
		public void onPreExecute() {
			dialog1 = new Dialog(SiseDailyView.this.getActivity(), R.style.NewDialog);
			LayoutInflater inflaters = (LayoutInflater)SiseDailyView.this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflaters.inflate(R.layout.progress_circle, null);
			dialog1.setContentView(v);
			dialog1.show();
		}

		@Override
		public Object doInBackground(Object... p) {
			String ip = SmartNoticeManagerFactory.getInstance().getIp();
			PaxnetAuthResult authResult = null;
			// An empty configured address falls back to a fixed server address.
			if("".equals(ip))
				ip = "203.0.113.14";  // default server when no address is configured
			
			authResult = SmartNoticeManagerFactory.getInstance().reqServiceSession(ip);
			// Without a session the task returns early and leaves candles untouched.
			if(authResult == null)
				return "";
			
			authResult.getResultSession();
			try {
				SmartNoticeManagerFactory.getInstance().getSiseDataDailyTrade2(m_AbbrCode, "day", "90");
			} catch (Exception e) {
				e.printStackTrace();
			}
			InputStream is = null;
			try {
				is = SmartNoticeManagerFactory.getInstance().getSiseDataDailyTrade(m_AbbrCode, "day", "90");

				Hashtable temp = null;
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlpullparser = factory.newPullParser();
				// The response is decoded as EUC-KR text.
				xmlpullparser.setInput(is, "euc-kr");

				int event_type = xmlpullparser.getEventType();
				
				while(event_type != XmlPullParser.END_DOCUMENT) {
					switch(event_type) {
					case XmlPullParser.START_DOCUMENT:
						// Each document starts a fresh list, so from here the field points to a
						// list no existing adapter holds.
						candles = new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						String tag_name = xmlpullparser.getName();
						if("Candle".equals(tag_name)) {
							temp = new Hashtable();
							// A Candle keeps all its values in one data attribute. It is split on
							// the pipe character into six fields: day, open, high, low, close and
							// amount. A shorter attribute throws, which ends parsing and keeps the
							// candles added so far.
							String candle = xmlpullparser.getAttributeValue(null, "data");
							String[] saTemp = candle.split("\\|");
							
							temp.put("day", saTemp[0]);
							temp.put("startPrice", saTemp[1]);
							temp.put("highPrice", saTemp[2]);
							temp.put("lowPrice", saTemp[3]);
							temp.put("lastPrice", saTemp[4]);
							temp.put("amount", saTemp[5]);

						}
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.END_TAG:

						String tag_name2 = xmlpullparser.getName();
						if("Candle".equals(tag_name2)) {
							// A candle is added only at its closing tag.
							candles.add(temp);
						}
						break;
					}

					event_type = xmlpullparser.next();
				}
			}   
			catch (Exception e)
			{
			}
			
			// Reversed whether parsing finished or stopped on an error, so the last candle in the
			// document comes first in the list.
			Collections.reverse(candles);
			return "";
		}

		@Override
		public void onPostExecute(Object result) {
			if (!isAdded()) return; // the screen was left before the load ended
			// A new adapter is needed because candles now refers to the list built in the
			// background.
			myseseinfoAdapter = new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_daily_row, candles);
			listview.setAdapter(myseseinfoAdapter);
			myseseinfoAdapter.notifyDataSetChanged();
			dialog1.dismiss();
		}
	}

	/**
	 * Runs on each header tap: it spins the header image, reloads only when no candles are held,
	 * then rebinds every row under the new viewFlag.
	 */
	class changeViewSiseDataDailyTrade extends UserTask
	{
		@Override
		public void onPreExecute() {
			// fillAfter keeps the image at the animation's end state once it stops.
			ani_up.setFillAfter(true);
			rotate_image.startAnimation(ani_up);
		}

		@Override
		public Object doInBackground(Object... p) {
			// When candles are already held nothing is fetched and the task only rebuilds the
			// adapter; otherwise the steps below repeat the first load.
			if(candles == null || candles.size() <= 0) {
				String ip = SmartNoticeManagerFactory.getInstance().getIp();
				PaxnetAuthResult authResult = null;
				if("".equals(ip))
					ip = "203.0.113.14";
				
				authResult = SmartNoticeManagerFactory.getInstance().reqServiceSession(ip);
				if(authResult == null)
					return "";
				authResult.getResultSession();
				try {
					SmartNoticeManagerFactory.getInstance().getSiseDataDailyTrade2(m_AbbrCode, "day", "90");
				} catch (Exception e) {
					e.printStackTrace();
				}

				InputStream is = null;
				try {
					is = SmartNoticeManagerFactory.getInstance().getSiseDataDailyTrade(m_AbbrCode, "day", "90");

					Hashtable temp = null;
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlpullparser = factory.newPullParser();
					xmlpullparser.setInput(is, "euc-kr");

					int event_type = xmlpullparser.getEventType();
					
					while(event_type != XmlPullParser.END_DOCUMENT) {
						switch(event_type) {
						case XmlPullParser.START_DOCUMENT:
							candles = new ArrayList();
							break;
						case XmlPullParser.START_TAG:
							String tag_name = xmlpullparser.getName();
							if("Candle".equals(tag_name)) {
								temp = new Hashtable();
								String candle = xmlpullparser.getAttributeValue(null, "data");
								String[] saTemp = candle.split("\\|");
								
								temp.put("day", saTemp[0]);
								temp.put("startPrice", saTemp[1]);
								temp.put("highPrice", saTemp[2]);
								temp.put("lowPrice", saTemp[3]);
								temp.put("lastPrice", saTemp[4]);
								temp.put("amount", saTemp[5]);

							}
							break;
						case XmlPullParser.TEXT:
							break;
						case XmlPullParser.END_TAG:

							String tag_name2 = xmlpullparser.getName();
							if("Candle".equals(tag_name2)) {
								candles.add(temp);
							}

							break;
						}

						event_type = xmlpullparser.next();
					}
				}   
				catch (Exception e) {} 

				Collections.reverse(candles);
			}
			return "";
		}

		@Override
		public void onPostExecute(Object result) {
			if (!isAdded()) return; // the screen was left before the load ended
			myseseinfoAdapter = new MySiseInfoAdapter(getActivity(), R.layout.stock_detail_daily_row, candles);
			listview.setAdapter(myseseinfoAdapter);
			myseseinfoAdapter.notifyDataSetChanged();
			// This is the dialog from the first load; this task opens none of its own.
			dialog1.dismiss();
		}
	}
}
