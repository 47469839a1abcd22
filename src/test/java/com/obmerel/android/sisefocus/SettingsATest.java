/*
 * Checks that the SettingsA menu rows open the right screens and toggle the screen wake lock, and
 * how two WebView pages load their first URL and handle later links. Each clicked row's intent is
 * taken with nextStarted; intro intents are then built into InfoA to check the texts it shows. The
 * WebView tests read the last loaded URL from the shadow and call the page's WebViewClient
 * directly.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class SettingsATest extends AppTestCase {

	@Test
	public void menuOpensIntroductionsPaymentsAndAppsAndKeepsTheScreenOn() {
		SettingsA settings = Robolectric.buildActivity(SettingsA.class).setup().get();
		settings.findViewById(R.id.rl_widgetIntroduce).performClick();
		// infoType "2" selects the widget introduction, whose body must be
		// R.string.info_widget_text.
		Intent info = nextStarted();
		assertEquals("2", info.getStringExtra("infoType"));
		InfoA widget = Robolectric.buildActivity(InfoA.class, info).setup().get();
		assertEquals(app.getString(R.string.info_widget_text), ((TextView) widget.findViewById(R.id.info_text)).getText().toString());
		settings.findViewById(R.id.rl_alarmIntroduce).performClick();
		// The intent from the alarm row is built straight away, and its title shows which
		// introduction it chose.
		InfoA alarm = Robolectric.buildActivity(InfoA.class, nextStarted()).setup().get();
		assertEquals("알림서비스 소개", ((TextView) alarm.findViewById(R.id.info_title)).getText().toString());

		settings.findViewById(R.id.rl_myPayment).performClick();
		assertEquals(MyBillingA.class.getName(), nextStarted().getComponent().getClassName());
		settings.findViewById(R.id.rl_recommendApps).performClick();
		assertEquals(PaxnetAppsA.class.getName(), nextStarted().getComponent().getClassName());

		// The first click must acquire a wake lock; that same lock object is checked after the
		// second click, so the row has to release it rather than make a new one.
		settings.findViewById(R.id.rl_backLight).performClick();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		settings.findViewById(R.id.rl_backLight).performClick();
		assertFalse(lock.isHeld());
	}

	@Test
	public void recommendedAppsPageAndNoticeCall() throws Exception {
		PaxnetAppsA apps = Robolectric.buildActivity(PaxnetAppsA.class).setup().get();
		WebView web = (WebView) apps.findViewById(R.id.webview);
		assertEquals("https://wap.stockapp.example/finance/wap/app/applist.jsp", shadowOf(web).getLastLoadedUrl());
		// getNotice is called directly with an app id and a millisecond timestamp string and must
		// report "SUCCESS".
		assertEquals("SUCCESS", apps.getNotice("sisefocus_1", "1700000000000").getResult());

		shadowOf(app).checkActivities(true); // no store app here
		// checkActivities(true) makes a startActivity that nothing resolves throw, so a true
		// return here shows the client takes the market link without failing when no app can open
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
	}

	@Test
	public void companyPageKeepsLinksInItsWebView() {
		Intent intent = new Intent(app, StockDetailCompanyInfoA.class).putExtra("abbrCode", "005930").putExtra("stockName", "삼성전자");
		StockDetailCompanyInfoA company = Robolectric.buildActivity(StockDetailCompanyInfoA.class, intent).setup().get();
		WebView web = (WebView) company.findViewById(R.id.webview);
		// The company page URL is built from the abbrCode extra.
		assertEquals("http://stocknews.example/Service/mobile/ShellSection.asp?LinkID=581&stockCode=005930", shadowOf(web).getLastLoadedUrl());
		assertEquals("삼성전자 상세정보", ((TextView) company.findViewById(R.id.stockName)).getText().toString());
		// A true return followed by this link as the last loaded URL shows the client loads links
		// in the same WebView itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://stocknews.example/news/1"));
		assertEquals("http://stocknews.example/news/1", shadowOf(web).getLastLoadedUrl());
	}
}
