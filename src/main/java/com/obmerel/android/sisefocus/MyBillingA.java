package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.BillingInfo;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's alarm service: its type and period, and the history of successful payments.
 */
public class MyBillingA extends Activity {

	/** Result code of a completed payment. */
	static final String RESULT_CD_SUCCESS = "0000";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_billing);
		Util.allowSyncNetwork();

		SmartNoticeManager.getMdn(getApplication());

		findViewById(R.id.btn_billing).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MyBillingA.this, BillingA.class));
			}
		});

		new GetBillingTask().execute("");
	}

	static String ymd(String ymd) {
		return ymd.length() == 8 ? ymd.substring(0, 4) + "." + ymd.substring(4, 6) + "." + ymd.substring(6) : ymd;
	}

	class GetBillingTask extends UserTask {
		UserInfo userInfo = null;
		List billings = null;

		@Override
		public Object doInBackground(Object... params) {
			try {
				SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();
				userInfo = snm.queryAlarmUser(SmartNoticeManager.mdn);
				billings = snm.queryAlarmBillingList(SmartNoticeManager.mdn, RESULT_CD_SUCCESS);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onPostExecute(Object result) {
			TextView service = (TextView) findViewById(R.id.tv_service);
			TextView period = (TextView) findViewById(R.id.tv_period);
			if (!(Boolean) result) {
				service.setText("시세포착 서비스에 연결할 수 없습니다.");
				return;
			}
			if (userInfo == null) {
				service.setText("알림서비스에 가입하지 않았습니다.");
			} else {
				String type = userInfo.getRegistType();
				service.setText("이용 중인 서비스 : " + ("1".equals(type) ? "무료체험" : "3".equals(type) ? "시세포착 이용권" : "가입"));
				boolean expired = SmartNoticeManagerFactory.getInstance().isExpiredCheck(userInfo);
				period.setText("사용기간 : " + ymd(userInfo.getRegistYmd()) + " ~ " + ymd(userInfo.getCloseYmd())
						+ (expired ? " (만료)" : " (사용 중)"));
			}

			ArrayList<String> rows = new ArrayList<String>();
			if (billings != null) {
				for (Object o : billings) {
					BillingInfo info = (BillingInfo) o;
					rows.add(info.getProductNm() + "  " + info.getProductPrice() + "원\n"
							+ info.getReqDate() + "  " + info.getResultMsg());
				}
			}
			findViewById(R.id.empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			((ListView) findViewById(R.id.billing_list)).setAdapter(
					new ArrayAdapter<String>(MyBillingA.this, android.R.layout.simple_list_item_1, rows));
		}
	}
}
