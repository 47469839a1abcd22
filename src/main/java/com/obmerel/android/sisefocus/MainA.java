package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.TradeRec;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.fcm.FcmManager;
import com.obmerel.android.sisefocus.network.SiseDataManager;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;
import com.obmerel.android.sisefocus.views.ViewHolderInterest;

import java.util.List;

/**
 * Home screen: the KOSPI and KOSDAQ indexes and the user's watch list with their quotes. A tap
 * opens a stock's detail, a long press its chart analysis or company page.
 */
public class MainA extends Activity {

	final int HANDLE_MSG_DAILOG_PUSH_DATA_NO_CLOSEPRICE = 1013;
	final int HANDLE_MSG_DAILOG_PUSH_DATA = 1014;
	final int HANDLE_MSG_ONE_REFRESH = 5000;
	final int INTENT_REQUEST_CODE_MYINTEREST = 1500;

	/** Full code, short code and name of the two indexes shown above the stocks. */
	static final String[][] INDEXES = { { "KRI001000000", "001", "코스피" }, { "KRI501000000", "501", "코스닥" } };

	SharedPreferences pref = null;
	SiseDataManager siseDataManager = null;
	Handler handler = null;
	InterestAdapter adapter = null;
	List alarminfos = null;
	boolean isExpiredUser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_interest);
		Util.allowSyncNetwork();

		SmartNoticeManager.getMdn(getApplication());
		SmartNoticeManager.at.add(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		siseDataManager = new SiseDataManager(this);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == HANDLE_MSG_ONE_REFRESH || msg.what == HANDLE_MSG_DAILOG_PUSH_DATA
						|| msg.what == HANDLE_MSG_DAILOG_PUSH_DATA_NO_CLOSEPRICE) {
					adapter.notifyDataSetChanged();
				}
			}
		};

		adapter = new InterestAdapter();
		ListView list = (ListView) findViewById(R.id.interest_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] stock = adapter.getItem(position);
				Intent intent = new Intent(MainA.this, StockDetailA.class);
				intent.putExtra("stockCode", stock[0]);
				intent.putExtra("stockAbbrCode", stock[1]);
				intent.putExtra("stockName", stock[2]);
				startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showStockMenu(adapter.getItem(position));
				return true;
			}
		});

		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainA.this, SettingA.class));
			}
		});
		findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainA.this, SettingsA.class));
			}
		});
		findViewById(R.id.btn_alarm_log).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainA.this, AlarmLogA.class));
			}
		});

		CheckBox autoUpdate = (CheckBox) findViewById(R.id.cb_auto_update);
		autoUpdate.setChecked(pref.getBoolean(StockDetailA.KEY_AUTO_UPDATE, false));
		autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				pref.edit().putBoolean(StockDetailA.KEY_AUTO_UPDATE, isChecked).commit();
				siseDataManager.stopRefresh(false);
				startRefresh();
			}
		});

		new FcmManager(getApplicationContext()).getFcmRegistrationId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new GetInterestTask().execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		siseDataManager.stopRefresh(false);
	}

	public Handler getMainThreadHandler() {
		return handler;
	}

	/**
	 * Quotes by push where auto update is on, as StockDetailA decides, otherwise one HTTP refresh.
	 */
	void startRefresh() {
		boolean isAutoUpdate = pref.getBoolean(StockDetailA.KEY_AUTO_UPDATE, false);
		if (isExpiredUser && SmartNoticeManager.freeUserPushLimitCode > 0) {
			isAutoUpdate = false;
		}
		siseDataManager.setDataRefreshType(isAutoUpdate ? "PUSH" : "HTTP");
		siseDataManager.setDataRefreshTime(10 * 1000);
		siseDataManager.siseDataRefreshStart();
	}

	void showStockMenu(final String[] stock) {
		new AlertDialog.Builder(this).setTitle(stock[2]).setItems(new String[] { "차트분석", "기업정보" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if (which == 0) {
							intent = new Intent(MainA.this, AndroidChart.class);
							intent.putExtra("stockCode", stock[1]);
							intent.putExtra("stockName", stock[2]);
							intent.putExtra("candleDataUrl", SmartNoticeManager.candleDataUrl);
							intent.putExtra("barSeperator", SmartNoticeManager.barSeperator);
							startActivityForResult(intent, INTENT_REQUEST_CODE_MYINTEREST);
						} else {
							intent = new Intent(MainA.this, StockDetailCompanyInfoA.class);
							intent.putExtra("abbrCode", stock[1]);
							intent.putExtra("stockName", stock[2]);
							startActivity(intent);
						}
					}
				}).show();
	}

	/**
	 * Reads the settings file and the user's list off the main thread, then puts the indexes and
	 * stocks into Interest the way SettingA does and starts the quotes.
	 */
	class GetInterestTask extends UserTask {
		List infos = null;

		@Override
		public Object doInBackground(Object... params) {
			SmartNoticeManager.setParameter(MainA.this);
			try {
				SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();
				UserInfo userInfo = snm.queryAlarmUser(SmartNoticeManager.mdn);
				isExpiredUser = userInfo != null && snm.isExpiredCheck(userInfo);
				infos = snm.queryAlarmStock(SmartNoticeManager.mdn, "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infos;
		}

		@Override
		public void onPostExecute(Object result) {
			Interest interest = Interest.getInstance();
			interest.getListMyInterestStock().clear();
			interest.getHtMyInterestStock().clear();
			interest.getListMyInterestIndex().clear();
			interest.getHtMyInterestIndex().clear();
			for (String[] index : INDEXES) {
				TradeRec tr = new TradeRec();
				tr.symbol = index[0];
				tr.abbrSymbol = index[1];
				interest.addIndex(tr);
			}
			alarminfos = infos;
			if (alarminfos != null) {
				for (Object o : alarminfos) {
					TradeRec tr = new TradeRec();
					tr.symbol = ((AlarmInfo) o).getFull_code();
					tr.abbrSymbol = ((AlarmInfo) o).getCode();
					interest.addStock(tr);
				}
			}
			adapter.notifyDataSetChanged();
			siseDataManager.stopRefresh(false);
			startRefresh();
		}
	}

	class InterestAdapter extends BaseAdapter {

		public int getCount() {
			return INDEXES.length + (alarminfos == null ? 0 : alarminfos.size());
		}

		/** Full code, short code and name of the row. */
		public String[] getItem(int position) {
			if (position < INDEXES.length) {
				return INDEXES[position];
			}
			AlarmInfo info = (AlarmInfo) alarminfos.get(position - INDEXES.length);
			return new String[] { info.getFull_code(), info.getCode(), info.getName() };
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderInterest vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.stockinforow, parent, false);
				vh = new ViewHolderInterest(convertView);
				vh.stockName = (TextView) convertView.findViewById(R.id.stockName);
				vh.stockCode = (TextView) convertView.findViewById(R.id.stockCode);
				vh.stockClose = (TextView) convertView.findViewById(R.id.stockClose);
				vh.stockGap = (TextView) convertView.findViewById(R.id.stockGap);
				vh.stockRate = (TextView) convertView.findViewById(R.id.stockRate);
				vh.tradeVolume = (TextView) convertView.findViewById(R.id.tradeVolume);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolderInterest) convertView.getTag();
			}

			String[] stock = getItem(position);
			boolean isIndex = position < INDEXES.length;
			TradeRec rec = isIndex ? Interest.getInstance().getHtMyInterestIndex().get(stock[0])
					: Interest.getInstance().getHtMyInterestStock().get(stock[0]);
			vh.stockName.setText(stock[2]);
			vh.stockCode.setText(stock[1]);
			if (rec == null || "0".equals(rec.tradeTime)) {
				vh.stockClose.setText("-");
				vh.stockGap.setText("");
				vh.stockRate.setText("");
				vh.tradeVolume.setText("");
				return convertView;
			}

			// Index values come multiplied by 100.
			double scale = isIndex ? 100 : 1;
			double close = Double.parseDouble(rec.closePrice) / scale;
			double yday = Double.parseDouble(rec.ydayClosePrice) / scale;
			double gap = Math.abs(close - yday);
			double rate = yday == 0 ? 0 : Math.abs(close - yday) / yday * 100;
			vh.stockClose.setText(isIndex ? StringUtil.makeCommaDouble(close) : StringUtil.makeCommaInteger((int) close));
			vh.stockGap.setText(Util.getDataWithTriangle(isIndex ? StringUtil.makeCommaDouble(gap) : StringUtil.makeCommaInteger((int) gap), rec.updown));
			vh.stockRate.setText(Util.getDateWithPlusMinus(StringUtil.makeCommaDoubleForGap(rate), rec.updown) + "%");
			vh.tradeVolume.setText(StringUtil.makeCommaInteger((int) Double.parseDouble(rec.tradeVolume)) + (isIndex ? " 천주" : " 주"));

			int color = getResources().getColor(R.color.Gray);
			if (Util.UP.equals(rec.updown) || Util.UP_MAX.equals(rec.updown)) {
				color = getResources().getColor(R.color.Red);
			} else if (Util.DOWN.equals(rec.updown) || Util.DOWN_MAX.equals(rec.updown)) {
				color = getResources().getColor(R.color.Blue);
			}
			vh.stockClose.setTextColor(color);
			vh.stockGap.setTextColor(color);
			vh.stockRate.setTextColor(color);
			return convertView;
		}
	}
}
