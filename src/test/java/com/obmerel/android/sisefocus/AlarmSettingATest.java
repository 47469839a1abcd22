/*
 * Exercises AlarmSettingA, which sets price and change-rate alarms for a watched stock. Given a
 * stock, it pre-fills a target price above the current close and checks the change rate before
 * saving. Without a stock, it edits the watched stock added last, or closes when nothing is
 * watched. Saved values are read back from the alarm server through SmartNoticeManagerFactory.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.AlarmInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlarmSettingATest extends AppTestCase {

	@Test
	public void checksTheChangeRateAndSavesTheAlarm() throws Exception {
		// A close date far ahead keeps this account from counting as expired.
		register("20991231");
		watch("KR7196170005", "196170", "알테오젠");
		Intent intent = new Intent(app, AlarmSettingA.class).putExtra("stockCode", "KR7196170005").putExtra("stockName", "알테오젠");
		AlarmSettingA setting = Robolectric.buildActivity(AlarmSettingA.class, intent).setup().get();
		assertEquals("알테오젠 알림 받기", ((TextView) setting.findViewById(R.id.alarm_setting_title)).getText().toString());
		// close is the current price standIn reports for the stock, cut to an int for the
		// comparison below.
		int close = (int) standIn.close("KR7196170005");
		int target = Integer.parseInt(((EditText) setting.findViewById(R.id.alarm_setting_upprice)).getText().toString());
		// The pre-filled target lies above the close and at most 10% over it. For example, a close
		// of 100000 allows 100001 to 110000.
		assertTrue(target > close && target <= close * 1.1);

		((EditText) setting.findViewById(R.id.alarm_setting_changeprice)).setText("40");
		// A rate of 40 lies outside the range the toast names, so the save is refused and the
		// screen stays open.
		setting.findViewById(R.id.button_save).performClick();
		assertEquals("변동율은 2%~30%까지만 설정가능 합니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());

		((EditText) setting.findViewById(R.id.alarm_setting_changeprice)).setText("7");
		// A rate of 7 is accepted, and saving finishes the activity.
		setting.findViewById(R.id.button_save).performClick();
		assertTrue(setting.isFinishing());
		// The first stored row holds service type "1", the rate typed in, and the pre-filled
		// target as price1.
		AlarmInfo row = (AlarmInfo) SmartNoticeManagerFactory.getInstance().queryAlarmStock(phone, "0").get(0);
		assertEquals("1", row.getService_type());
		assertEquals("7", row.getRate());
		assertEquals(String.valueOf(target), row.getPrice1());
	}

	@Test
	public void withoutAStockItEditsTheOneJustAdded() throws Exception {
		watch("KR7005930003", "005930", "삼성전자");
		watch("KR7086520004", "086520", "에코프로");
		// With no extras, the screen picks 086520, the stock watched last, not the first one.
		AlarmSettingA setting = Robolectric.buildActivity(AlarmSettingA.class).setup().get();
		assertEquals("에코프로 알림 받기", ((TextView) setting.findViewById(R.id.alarm_setting_title)).getText().toString());
	}

	@Test
	public void withoutAStockOrAnyAlarmItCloses() throws Exception {
		// With nothing watched, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(AlarmSettingA.class).setup().get().isFinishing());
	}
}
