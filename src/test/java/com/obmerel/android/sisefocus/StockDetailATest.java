/*
 * Drives StockDetailA and its tab fragments: header quotes for a stock and an index, the daily,
 * broker, trade and news tabs, board and finance fragments that each keep their own stock, leaving
 * during a load, and the watch-list button. open builds the activity from detailIntent's three
 * extras. Background loads are awaited with waitFor or waitForPrice, or held back by locking
 * standIn, as the inline comments note.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.util.StringUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StockDetailATest extends AppTestCase {

	/**
	 * Puts the full code under "stockCode", the short code under "stockAbbrCode" and the display
	 * name under "stockName".
	 */
	Intent detailIntent(String fullCode, String code, String name) {
		Intent intent = new Intent(app, StockDetailA.class);
		intent.putExtra("stockCode", fullCode);
		intent.putExtra("stockAbbrCode", code);
		intent.putExtra("stockName", name);
		return intent;
	}

	StockDetailA open(String fullCode, String code, String name) {
		return Robolectric.buildActivity(StockDetailA.class, detailIntent(fullCode, code, name)).setup().get();
	}

	/**
	 * The view must be a TextView, or the cast fails.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void headerShowsTheQuoteAndTheChartGetsTheDailyBars() throws Exception {
		final StockDetailA detail = open("KR7005930003", "005930", "삼성전자");
		// A stock's price is expected in the header as a comma-grouped integer.
		waitForPrice("KR7005930003", p -> StringUtil.makeCommaInteger(p.intValue()), () -> text(detail.findViewById(R.id.stock_detail_price1)));
		assertEquals("삼성전자", text(detail.findViewById(R.id.stockName)));
		// The chart's daily bars land in the static m_StockList, which must reach 100 entries.
		waitFor(() -> StockDetailA.m_StockList != null && StockDetailA.m_StockList.size() == 100);
	}

	@Test
	public void indexHeaderShowsHundredthsAndHidesTheStockButtons() throws Exception {
		// A code beginning "KRI" is an index: its price is expected with makeCommaDouble, that is
		// with hundredths.
		final StockDetailA detail = open("KRI501000000", "501", "코스닥");
		waitForPrice("KRI501000000", p -> StringUtil.makeCommaDouble(p), () -> text(detail.findViewById(R.id.stock_detail_price1)));
		// An index shows neither the interest button nor the bottom bar.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_interest).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.bottomLayout).getVisibility());
	}

	@Test
	public void tabsShowDailyPricesBrokersInvestorsAndNews() throws Exception {
		final StockDetailA detail = open("KR7068270008", "068270", "셀트리온");
		detail.findViewById(R.id.dailyButton).performClick();
		synchronized (standIn) { // the stand-in holds the worker's load until the tab has its first adapter
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the idle, the daily tab's fragment sits in fragment_created.
		SiseDailyView daily = (SiseDailyView) detail.getSupportFragmentManager().findFragmentById(R.id.fragment_created);
		final ListView days = (ListView) daily.getView().findViewById(R.id.list);
		// a layout while the worker fills the fragment's list, before the loaded adapter replaces the first one
		for (long end = System.currentTimeMillis() + 20000; daily.candles.size() < 90 && System.currentTimeMillis() < end; ) Thread.sleep(5);
		// Measuring and laying out at exactly 480 by 800 forces a layout pass while candles is
		// still being filled, which must not fail.
		days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		days.layout(0, 0, 480, 800);
		waitFor(() -> days.getAdapter().getCount() == 90); // 89 rows and the header
		// Position 0 is the header and 1 the latest day, so 2 is the day before.
		View dayBefore = days.getAdapter().getView(2, null, days);
		assertEquals("12/03", text(dayBefore.findViewById(R.id.stock_detail_daily_row_day)));
		assertEquals("159,400", text(dayBefore.findViewById(R.id.stock_detail_daily_row_price)));
		assertEquals("-3.74%", text(dayBefore.findViewById(R.id.stock_detail_daily_row_updown)));

		detail.findViewById(R.id.siseButton).performClick();
		waitFor(() -> {
			ListView list = (ListView) detail.findViewById(R.id.fragment_created).findViewById(R.id.list);
			// Six broker rows plus a header and a footer give 8 items.
			return list != null && list.getAdapter().getCount() == 6 + 2; // brokers, header and footer
		});
		// trade_button swaps in SiseView2, whose list must hold 89 rows and one header.
		detail.findViewById(R.id.fragment_created).findViewById(R.id.trade_button).performClick();
		waitFor(() -> {
			ListView list = (ListView) detail.findViewById(R.id.fragment_created).findViewById(R.id.list);
			Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_created);
			return shown instanceof SiseView2 && list.getAdapter().getCount() == 89 + 1;
		});

		detail.findViewById(R.id.newsButton).performClick();
		waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fragment_created) instanceof NewsView);
		WebView news = (WebView) detail.findViewById(R.id.fragment_created).findViewById(R.id.webview);
		// The news list URL is built from the short stock code.
		assertEquals("http://stocknews.example/Service/mobile/NewsList.asp?stockCode=068270", shadowOf(news).getLastLoadedUrl());
	}

	@Test
	public void eachTabKeepsItsOwnStock() throws Exception {
		// Fragments for a second stock are created before the first ones are shown; the first must
		// still load their own stock's page, so newInstance must not keep the code in shared
		// state.
		Fragment board = BoardView.newInstance("068270", "셀트리온");
		Fragment finance = FnGuideView.newInstance("068270", "셀트리온");
		BoardView.newInstance("005930", "삼성전자");
		FnGuideView.newInstance("005930", "삼성전자");
		StockDetailA detail = open("KR7068270008", "068270", "셀트리온");
		detail.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_created, board).commit();
		// Running the pending transaction now gives the fragment a view to read the WebView from.
		detail.getSupportFragmentManager().executePendingTransactions();
		assertEquals("http://www.paxnet.co.kr/tbbs/list?tbbsType=L&id=068270", shadowOf((WebView) board.getView().findViewById(R.id.webview)).getLastLoadedUrl());
		detail.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_created, finance).commit();
		detail.getSupportFragmentManager().executePendingTransactions();
		assertEquals("http://www.paxnet.co.kr/stock/analysis/financialAffair?type=higlight&abbrSymbol=068270",
				shadowOf((WebView) finance.getView().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void leavingTheScreenWhileTheDailyPricesLoad() throws Exception {
		// The controller is kept so the test can drive pause, stop and destroy itself.
		ActivityController<StockDetailA> screen = Robolectric.buildActivity(StockDetailA.class, detailIntent("KR7068270008", "068270", "셀트리온")).setup();
		screen.get().findViewById(R.id.dailyButton).performClick();
		final SiseDailyView daily;
		synchronized (standIn) { // the load waits until the screen is gone
			shadowOf(Looper.getMainLooper()).idle();
			daily = (SiseDailyView) screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_created);
			// The screen is destroyed while the lock is still held, so the load cannot complete
			// before the screen is gone.
			screen.pause().stop().destroy();
		}
		// Waits up to 20 seconds for all 90 candles, then 200 ms more; the idle then runs the
		// load's completion against the destroyed screen, which must neither throw nor lose
		// candles.
		for (long end = System.currentTimeMillis() + 20000; daily.candles.size() < 90 && System.currentTimeMillis() < end; ) Thread.sleep(5);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle(); // the load's end finds no screen
		assertEquals(90, daily.candles.size());
	}

	@Test
	public void backLeavesTheCompanyInformation() throws Exception {
		Intent intent = new Intent(app, StockDetailCompanyInfoA.class).putExtra("abbrCode", "068270").putExtra("stockName", "셀트리온");
		StockDetailCompanyInfoA info = Robolectric.buildActivity(StockDetailCompanyInfoA.class, intent).setup().get();
		// Back is sent as a key-down and then a key-up, and the screen must then be finishing.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
	}

	@Test
	public void addsTheStockToTheWatchList() throws Exception {
		// The user is registered but expired; adding to the watch list must still work.
		register(null);
		StockDetailA detail = open("KR7086520004", "086520", "에코프로");
		Button interest = (Button) detail.findViewById(R.id.btn_interest);
		assertEquals("관심종목추가", interest.getText().toString());
		interest.performClick();

		List list = SmartNoticeManagerFactory.getInstance().queryAlarmStock(phone, "0");
		assertEquals("에코프로", ((AlarmInfo) list.get(0)).getName());
		// After the click the button label switches, and the stock is first in list "0".
		assertEquals("관심종목삭제", ((Button) detail.findViewById(R.id.btn_interest)).getText().toString());
	}
}
