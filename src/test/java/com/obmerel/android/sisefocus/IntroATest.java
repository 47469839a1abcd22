/*
 * Follows IntroA from launch. For a new user, it loads the stock master list, keeping stocks and
 * leaving out indexes, and offers a free trial that leads to AgreeA with type 1; a paid user goes
 * straight to MainA. It also covers a master file that cannot be saved, an unreachable server
 * ending in ExitDialog, the event popup shown during an event period and closed from its page, and
 * the options menu opening InfoA.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.MasterData;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class IntroATest extends AppTestCase {

	/**
	 * Builds and resumes IntroA; the tests then wait for what it loads afterwards.
	 */
	IntroA intro() {
		return Robolectric.buildActivity(IntroA.class).setup().get();
	}

	@Test
	public void newUserIsOfferedTheFreeTrialAndGetsTheMasterList() throws Exception {
		final IntroA intro = intro();
		// The button row appears only when loading ends, so it marks the end of the lookup.
		waitFor(() -> intro.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, intro.findViewById(R.id.btn_free).getVisibility());
		assertTrue(MasterData.htStockMaster.containsKey("KR7005930003"));
		// Index codes such as KRI001000000 are kept out of the stock master.
		assertTrue(!MasterData.htStockMaster.containsKey("KRI001000000"));

		intro.findViewById(R.id.btn_free).performClick();
		Intent next = nextStarted();
		assertEquals(AgreeA.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("REQ_REG_TYPE", 0));
	}

	@Test
	public void aMasterFileThatCannotBeWrittenIsFetchedAgainNextTime() throws Exception {
		// A directory at the masterZip path makes writing the master file there fail.
		new File(app.getFilesDir(), "masterZip").mkdirs();
		final IntroA intro = intro();
		waitFor(() -> intro.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
		// The last-modified time stays 0, so the next start fetches the master again.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getLong("KEY_MASTER_LAST_MODIFY", 0));
	}

	@Test
	public void paidUserGoesToTheHomeScreen() throws Exception {
		register("20991231");
		intro();
		// The start comes after a background lookup; peeking waits for it without taking it off
		// the queue.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		assertEquals(MainA.class.getName(), next.getComponent().getClassName());
		// MainA is told it was started from IntroA.
		assertTrue(next.getBooleanExtra("isFromIntroA", false));
	}

	@Test
	public void unreachableServerEndsInTheErrorDialog() throws Exception {
		// setDown(true) makes the server unreachable for this test.
		standIn.setDown(true);
		intro();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntroA.ExitDialog);
		TextView comment = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment);
		assertEquals("시세포착 서비스에 연결할 수 없습니다.", comment.getText().toString());
	}

	@Test
	public void eventPopupShowsDuringTheEventAndClosingItGoesOnToTheLookup() throws Exception {
		standIn.setEventPeriod("20200101000000", "20991231235959");
		final IntroA intro = intro();
		// The popup shows only while the event period covers now.
		waitFor(() -> intro.eventDialog != null && intro.eventDialog.isShowing());
		assertEquals("https://wap.service.example/finance/wap/app/alarm/eventNotice.jsp",
				shadowOf(intro.eventDialog.webview).getLastLoadedUrl());

		// Calls the page's close hook directly, as the page's script would.
		intro.eventDialog.javascriptInterface.closePopup();
		// Closing the popup lets the intro go on to its lookup, which ends with the button row.
		waitFor(() -> intro.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
		assertTrue(!intro.eventDialog.isShowing());
	}

	@Test
	public void menuOpensTheIntroductions() throws Exception {
		final IntroA intro = intro();
		waitFor(() -> !intro.isLoading);
		intro.onOptionsItemSelected(new RoboMenuItem(R.id.about_widget));
		Intent next = nextStarted();
		assertEquals(InfoA.class.getName(), next.getComponent().getClassName());
		// The widget menu item opens InfoA with infoType "2".
		assertEquals("2", next.getStringExtra("infoType"));
	}
}
