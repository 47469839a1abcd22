/*
 * Checks the home screen MainA. Its interest list shows two indexes first and then the watched
 * stocks with live closes, and a tap opens StockDetailA with the full code, short code and name. A
 * long press offers chart analysis, starting AndroidChart for a result with the candle settings.
 * The auto-update checkbox is stored in preferences and adds MainA to SmartNoticeManager.at. The
 * push token reaches the alarm server's user row.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainATest extends AppTestCase {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void homeListsIndexesAndStocksWithQuotesAndOpensADetail() throws Exception {
		register("20991231");
		watch("KR7005930003", "005930", "삼성전자");
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.interest_list);
		// Three rows: the two indexes plus the one watched stock.
		waitFor(() -> list.getAdapter().getCount() == 3);

		// Index closes are formatted with makeCommaDouble, while stock closes are grouped
		// integers.
		waitForPrice("KRI001000000", p -> StringUtil.makeCommaDouble(p), () -> text(list.getAdapter().getView(0, null, list), R.id.stockClose));
		waitForPrice("KR7005930003", p -> StringUtil.makeCommaInteger(p.intValue()), () -> text(list.getAdapter().getView(2, null, list), R.id.stockClose));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("삼성전자", text(row, R.id.stockName));
		// Row 1 is the second index.
		assertEquals("코스닥", text(list.getAdapter().getView(1, null, list), R.id.stockName));

		// Position 2 is the watched stock, which comes after the two indexes.
		list.performItemClick(row, 2, 2);
		Intent detail = nextStarted();
		assertEquals(StockDetailA.class.getName(), detail.getComponent().getClassName());
		assertEquals("KR7005930003", detail.getStringExtra("stockCode"));
		assertEquals("005930", detail.getStringExtra("stockAbbrCode"));
		assertEquals("삼성전자", detail.getStringExtra("stockName"));
	}

	@Test
	public void longPressOpensChartAnalysisWithTheSettingsFileValues() throws Exception {
		watch("KR7035720002", "035720", "카카오");
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.interest_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The long press is fired through the listener with a null view; position 2 is the watched
		// stock.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		// Item 0 of the dialog is the choice that opens the chart.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		// The chart is started for a result, so it is read from that queue rather than from
		// nextStarted.
		Intent chart = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(AndroidChart.class.getName(), chart.getComponent().getClassName());
		assertEquals("035720", chart.getStringExtra("stockCode"));
		// The separator and URL are the values setParameter takes from the settings file.
		assertEquals("@", chart.getStringExtra("barSeperator"));
		assertTrue(chart.getStringExtra("candleDataUrl").startsWith("http://imagechart.example/"));
	}

	@Test
	public void autoUpdateSwitchIsStoredAndPushTokenRegistered() throws Exception {
		// Only a user row is needed here, not a paid period, so null is enough.
		register(null);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		((CheckBox) main.findViewById(R.id.cb_auto_update)).setChecked(true);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(StockDetailA.KEY_AUTO_UPDATE, false));
		// Checking the box also adds MainA to SmartNoticeManager.at.
		assertTrue(SmartNoticeManager.at.contains(main));

		final String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
		// The token upload runs in the background, so the test waits until the user row holds the
		// same token.
		waitFor(() -> token.equals(SmartNoticeManagerFactory.getInstance().queryAlarmUser(phone).getRegistrationId()));
	}
}
