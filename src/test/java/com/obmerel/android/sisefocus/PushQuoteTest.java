/*
 * Checks that StockDetailA, with auto update on, shows the price pushed by a quote client running
 * on threads named pushClient, and that the client's threads end once the screen pauses.
 */
package com.obmerel.android.sisefocus;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obmerel.android.sisefocus.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushQuoteTest extends AppTestCase {

	/**
	 * True while any live thread has a name starting with pushClient.
	 */
	static boolean pushClientRuns() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("pushClient") && t.isAlive()) return true;
		}
		return false;
	}

	@Test
	public void autoUpdateShowsThePushedQuoteUntilTheScreenPauses() throws Exception {
		register("20991231");
		// setParameter must run before StockDetailA is built.
		SmartNoticeManager.setParameter(app); // as MainA does before any detail opens
		// commit writes synchronously, so the flag is set before the screen reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(StockDetailA.KEY_AUTO_UPDATE, true).commit();
		Intent intent = new Intent(app, StockDetailA.class).putExtra("stockCode", "KR7000660001")
				.putExtra("stockAbbrCode", "000660").putExtra("stockName", "SK하이닉스");
		ActivityController<StockDetailA> controller = Robolectric.buildActivity(StockDetailA.class, intent).setup();
		final TextView price = (TextView) controller.get().findViewById(R.id.stock_detail_price1);
		waitForPrice("KR7000660001", p -> StringUtil.makeCommaInteger(p.intValue()), () -> price.getText().toString());

		controller.pause();
		// The wait ends only once every pushClient thread has stopped after the pause.
		waitFor(() -> !pushClientRuns());
	}
}
