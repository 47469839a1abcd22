/*
 * Drives AgreeA through its agree button with each REQ_REG_TYPE value and checks where the user is
 * sent next. Type 1 registers the phone on the alarm server with regist type "1" and stores the
 * private-agreement flag before MainA starts. Types 2 and 3 open BillingA and MyBillingA instead.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreeATest extends AppTestCase {

	/**
	 * Builds AgreeA with the given request type, runs it to resumed and clicks agree at once, so
	 * the screen it starts can be read through nextStarted.
	 */
	AgreeA agree(int type) {
		Intent intent = new Intent(app, AgreeA.class).putExtra("REQ_REG_TYPE", type);
		AgreeA agree = Robolectric.buildActivity(AgreeA.class, intent).setup().get();
		agree.findViewById(R.id.btn_agree).performClick();
		return agree;
	}

	@Test
	public void freeTrialRegistersAndOpensTheHomeScreen() throws Exception {
		agree(1);
		// Registration finishes off the main thread, so the test polls until the user row exists
		// and the flag is written before reading either.
		waitFor(() -> SmartNoticeManagerFactory.getInstance().queryAlarmUser(phone) != null);
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AgreeA.KEY_PRIVATE_AGREE_FLAG, false));
		assertEquals("1", SmartNoticeManagerFactory.getInstance().queryAlarmUser(phone).getRegistType());
		assertEquals(MainA.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void otherRequestsGoToBillingScreens() {
		agree(2);
		// The flag is stored for a billing request too, not only for the free trial.
		assertEquals(BillingA.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AgreeA.KEY_PRIVATE_AGREE_FLAG, false));
		agree(3);
		assertEquals(MyBillingA.class.getName(), nextStarted().getComponent().getClassName());
	}
}
