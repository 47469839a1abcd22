/*
 * Opens AndroidChart for stock 000660, using the candle URL and bar separator that
 * SmartNoticeManager.setParameter provides, and waits until the static m_StockList holds 100 bars.
 * The activity keeps its chart and data in the static fields m_candleChart and m_StockList, so the
 * tests read and reset them directly. The tests cover the indicator settings list, the MACD period
 * seek bar, reloading cached bars after the list is cleared, and scrolling the chart by dragging.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obmerel.android.sisefocus.chart.CandleChart;
import com.obmerel.android.sisefocus.chart.KStockList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class AndroidChartTest extends AppTestCase {
	/**
	 * The activity from openChart, rebuilt before every test.
	 */
	AndroidChart chart;

	@Before
	public void openChart() throws Exception {
		// setParameter fills the static candleDataUrl and barSeperator that are put into the
		// intent below, so it must run first.
		SmartNoticeManager.setParameter(app);
		Intent intent = new Intent(app, AndroidChart.class);
		intent.putExtra("stockCode", "000660");
		intent.putExtra("stockName", "SK하이닉스");
		intent.putExtra("candleDataUrl", SmartNoticeManager.candleDataUrl);
		intent.putExtra("barSeperator", SmartNoticeManager.barSeperator);
		chart = Robolectric.buildActivity(AndroidChart.class, intent).setup().get();
		// Bars load off the main thread, and 100 is the count a full load reaches here.
		waitFor(() -> AndroidChart.m_StockList.size() == 100);
	}

	/**
	 * Returns the MACD line's option array, read by reflection because neither field is exposed.
	 */
	int[] macdOptions() {
		Object line = ReflectionHelpers.getField(AndroidChart.m_candleChart, "m_MACDLine");
		return ReflectionHelpers.getField(line, "m_Option");
	}

	@Test
	public void indicatorListTogglesLinesAndSeekBarSetsTheMacdPeriod() throws Exception {
		chart.findViewById(R.id.setButton).performClick();
		ListView settings = (ListView) chart.findViewById(R.id.settingList);
		assertEquals(View.VISIBLE, settings.getVisibility());
		// the list lays out its rows from reused views; only 일목균형표 and 거래량 have no setting button
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, settings.getChildCount()); // 이동평균선A to 거래량 fit on the screen
		for (int i = 0; i < settings.getChildCount(); i++) {
			View row = settings.getChildAt(i);
			String type = ((Button) row.findViewById(R.id.type)).getText().toString();
			boolean hidden = type.equals("일목균형표") || type.equals("거래량");
			// The type text serves as the assertion message, so a failure names the row.
			assertEquals(type, hidden ? View.GONE : View.VISIBLE, row.findViewById(R.id.setting).getVisibility());
		}

		// Builds row 0 fresh from the adapter so its buttons can be clicked outside the laid-out
		// list.
		View meanLineA = settings.getAdapter().getView(0, null, settings);
		boolean shown = AndroidChart.m_candleChart.getMeanLineA();
		meanLineA.findViewById(R.id.type).performClick();
		// Tapping the type button flips that line's visibility flag, whatever it started as.
		assertEquals(!shown, AndroidChart.m_candleChart.getMeanLineA());
		meanLineA.findViewById(R.id.setting).performClick();
		// The setting button opens the parameter panel setLaoyout.
		assertEquals(View.VISIBLE, chart.findViewById(R.id.setLaoyout).getVisibility());
		// Row 4 is one of the two rows that have no setting button.
		assertEquals(View.GONE, settings.getAdapter().getView(4, null, settings).findViewById(R.id.setting).getVisibility());

		settings.getAdapter().getView(6, null, settings).findViewById(R.id.type).performClick(); // MACD
		// KTrd_getChartIndex reports 1 once MACD has been chosen.
		assertEquals(1, AndroidChart.m_candleChart.KTrd_getChartIndex());
		SeekBar seekBar = (SeekBar) chart.findViewById(R.id.seekBarA);
		// The start hook is called by hand, because setProgress does not call
		// onStartTrackingTouch.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
		seekBar.setProgress(9);
		assertEquals(9, macdOptions()[0]);
		// Progress 9 sets the first option to 9, and the second option reads 16 beside it.
		assertEquals(16, macdOptions()[1]);
		seekBar.setProgress(0);
		// Progress 0 leaves the period at 9, so zero is not applied.
		assertEquals(9, macdOptions()[0]);
		EditText period = (EditText) chart.findViewById(R.id.seekBarAValue);
		period.setText("");
		period.performClick();
		// An empty value in the text box is ignored as well, and the period stays 9.
		assertEquals(9, macdOptions()[0]);
	}

	@Test
	public void theCachedChartIsReadAgainOnReturn() throws Exception {
		// A second activity on the same intent reads the bars from the file the first opening
		// wrote.
		ActivityController<AndroidChart> cached = Robolectric.buildActivity(AndroidChart.class, chart.getIntent()).setup();
		waitFor(() -> AndroidChart.m_StockList.size() == 100); // read from the file that the first opening wrote
		cached.pause().stop();
		// Putting an empty KStockList in the static field while the activity is stopped makes the
		// restart load the bars again.
		AndroidChart.m_StockList = new KStockList();
		cached.restart().start().resume();
		waitFor(() -> AndroidChart.m_StockList.size() == 100);
	}

	@Test
	public void dragScrollsToEarlierBars() throws Exception {
		CandleChart candles = AndroidChart.m_candleChart;
		double first = candles.Amt_m_Range.m_xMin;
		// The drag below covers 10 * step pixels, and the check expects that to move the chart 10
		// bars.
		int step = candles.Amt_m_xSize;
		candles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		candles.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + 10 * step, 100, 0));
		candles.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + 10 * step, 100, 0));
		// Dragging right by ten bar widths shifts the window ten bars earlier. For example, an
		// m_xMin of 90 becomes 80.
		assertEquals(first - 10, candles.Amt_m_Range.m_xMin, 0.001);
	}
}
