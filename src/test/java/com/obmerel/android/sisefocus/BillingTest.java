/*
 * Covers the purchase screens. BillingA shows product prices, and shows an event banner while
 * standIn reports an event period. A product button starts McashA, which loads a payment page
 * whose Verify parameter is an MD5 over the trade id, price and product code, and which returns to
 * MainA when the page navigates to the app's MainA address. MyBillingA shows the paid period with
 * an expired mark and lists payments, showing its empty view when there are none.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends AppTestCase {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void productOpensThePaymentPagesWhichReturnToTheHomeScreen() throws Exception {
		// Called first so SmartNoticeManager holds this device's mdn before the screens open.
		SmartNoticeManager.getMdn(app);
		BillingA billing = Robolectric.buildActivity(BillingA.class).setup().get();
		assertEquals("8,800원", text(billing, R.id.tv_prmt_price_02));

		standIn.setEventPeriod("20200101000000", "20991231235959");
		// An event window around now makes this second BillingA show the event banner once it
		// loads.
		final BillingA during = Robolectric.buildActivity(BillingA.class).setup().get();
		waitFor(() -> during.findViewById(R.id.ll_prmt_info).getVisibility() == View.VISIBLE);
		assertEquals("시세포착 1+1 이벤트", text(during, R.id.tv_eventext_01));
		// The first screen, built before the event was set, is the one clicked, and it passes
		// product code 02.
		billing.findViewById(R.id.btn_prmt_02).performClick();
		Intent pay = nextStarted();
		assertEquals("02", pay.getStringExtra("Prmtcode"));

		McashA mcash = Robolectric.buildActivity(McashA.class, pay).setup().get();
		WebView web = (WebView) mcash.findViewById(R.id.webview);
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("/finance/wap/app/mcash/step1_event.jsp", page.getPath());
		// Verify must equal the MD5 of Tradeid, price 8800 and code 02 joined by colons; a trade
		// id T1 would give T1:8800:02.
		assertEquals(McashA.getMd5(page.getQueryParameter("Tradeid") + ":8800:02"), page.getQueryParameter("Verify"));

		// A true return means the client handled the app address itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://MainA"));
		Intent home = nextStarted();
		assertEquals(MainA.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing home screen instead of stacking another
		// one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(mcash.isFinishing());
	}

	@Test
	public void myBillingShowsTheExpiredPeriodAndThePayments() throws Exception {
		// A close date already past, so the period ends with the expired mark.
		register("20250131");
		MyBillingA empty = Robolectric.buildActivity(MyBillingA.class).setup().get();
		// The period loads asynchronously, so the test waits until it is filled in.
		waitFor(() -> text(empty, R.id.tv_period).length() > 0);
		assertTrue(text(empty, R.id.tv_period).endsWith("~ 2025.01.31 (만료)"));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

		standIn.addBilling(mdn, "알림+위젯 1개월 이용권", "3300", "0000", "결제완료", "20250101120000");
		MyBillingA paid = Robolectric.buildActivity(MyBillingA.class).setup().get();
		final ListView list = (ListView) paid.findViewById(R.id.billing_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Each item puts name and price on one line, and the time and status on the next.
		assertEquals("알림+위젯 1개월 이용권  3300원\n20250101120000  결제완료", list.getAdapter().getItem(0));
		assertEquals(View.GONE, paid.findViewById(R.id.empty).getVisibility());
	}
}
