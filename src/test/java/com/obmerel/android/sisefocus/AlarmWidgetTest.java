/*
 * Checks AlarmWidget. A created widget fills itself with index prices and the stocks chosen for
 * the widget. Tapping a stock opens its detail screen, and refresh reports completion with a
 * toast. A user whose period has expired gets a toast asking them to subscribe instead. One test
 * also covers StringUtil's thousands grouping for rates.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obmerel.android.sisefocus.appwidget.AlarmWidget;
import com.obmerel.android.sisefocus.util.StringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

public class AlarmWidgetTest extends AppTestCase {

	@Test
	public void widgetShowsIndexesAndThePaidUsersWidgetStocks() throws Exception {
		register("20991231");
		watch("KR7005930003", "005930", "삼성전자");
		watch("KR7035720002", "035720", "카카오");
		// Only 035720 is made a widget stock, so it, not 005930, fills the first stock slot.
		SmartNoticeManagerFactory.getInstance().addWidgetStock(phone, "035720");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(AlarmWidget.class, R.layout.alarm_widget_layout);

		// The widget loads off the main thread, so the wait ends once slot one shows the added
		// stock's name.
		waitFor(() -> "카카오".contentEquals(((TextView) widgets.getViewFor(id).findViewById(R.id.stockName1)).getText()));
		View shown = widgets.getViewFor(id);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.stockInfo1).getVisibility());
		// The first index slot shows the close of KRI001000000, formatted with makeCommaDouble as
		// in the test.
		assertEquals(StringUtil.makeCommaDouble(standIn.close("KRI001000000")),
				((TextView) shown.findViewById(R.id.indexPrice1)).getText().toString());
		// The progress bar is hidden once loading has finished.
		assertEquals(View.GONE, shown.findViewById(R.id.ll_progressBar).getVisibility());

		shown.findViewById(R.id.stockInfo1).performClick();
		Intent detail = nextStarted();
		assertEquals(StockDetailA.class.getName(), detail.getComponent().getClassName());
		assertEquals("KR7035720002", detail.getStringExtra("stockCode"));

		shown.findViewById(R.id.refresh).performClick();
		// Refresh completes asynchronously, so the test waits for the completion toast.
		waitFor(() -> "[시세포착] 정보 업데이트가 완료되었습니다".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ratesGroupTheirDigitsByThousands() {
		// Grouping applies to the whole part and two decimals are kept, so 1500000.5 becomes
		// 1,500,000.50.
		assertEquals("1,500,000.50", StringUtil.makeCommaDoubleForGap(1500000.5));
	}

	@Test
	public void expiredUserIsAskedToSubscribe() throws Exception {
		// null sets no close date, so the widget treats the user as expired.
		register(null);
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(AlarmWidget.class, R.layout.alarm_widget_layout);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("사용기간이 만료되었습니다"));
	}
}
