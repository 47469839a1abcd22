package com.obmerel.android.sisefocus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.MasterData;
import com.obmerel.android.sisefocus.util.StringUtil;

import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * A device with the app's permissions granted and a phone number of its own, talking to the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Shared across all tests in the JVM, so each test gets its own number; the third test uses
	 * 01090000003.
	 */
	static int phones = 0;

	protected StandIn standIn;
	protected Application app;
	/** This device's number, and the mdn the alarm server keys it by. */
	protected String phone;
	protected String mdn;

	@Before
	public void setUpDevice() throws Exception {
		standIn = StandIn.start();
		// Put back to server up and no event period, whatever an earlier test set.
		standIn.setDown(false);
		standIn.setEventPeriod(null, null);
		phone = String.format("0109%07d", ++phones);
		// Calls on standIn key the user by mdn, while the factory calls take phone.
		mdn = StringUtil.convertEncypt(phone);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
		// static state of the app lives on across tests
		SmartNoticeManager.mdn = "";
		SmartNoticeManager.at.clear();
		SmartNoticeManager.prefCount = 0;
		SmartNoticeManager.prefHash.clear();
		MasterData.htStockMaster.clear();
		MasterData.listStockMaster.clear();
		Interest.getInstance().clearStock();
		Interest.getInstance().getListMyInterestIndex().clear();
		Interest.getInstance().getHtMyInterestIndex().clear();
		Interest.getInstance().getListMySearchStock().clear();
		Interest.getInstance().getHtMySearchStock().clear();
	}

	/** Runs what workers post to the main looper until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds; each 20 ms round idles the main looper so posted results land
		// before the check.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until a view shows the stand-in's price of a stock, formatted as the screen does; the
	 * price may move on to the next five-minute bar while the test runs.
	 */
	protected void waitForPrice(String fullCode, final Function<Double, String> format, final Callable<String> shown) throws Exception {
		final String before = format.apply(standIn.close(fullCode));
		waitFor(() -> shown.call().equals(before) || shown.call().equals(format.apply(standIn.close(fullCode))));
	}

	/** Registers this device for the alarm service, as AgreeA does; closeYmd null leaves it expired. */
	protected void register(String closeYmd) throws Exception {
		// Type "1" is the registration that AgreeA makes for request type 1.
		SmartNoticeManagerFactory.getInstance().updateAlarmReg(phone, "1");
		if (closeYmd != null) standIn.setCloseYmd(mdn, closeYmd);
	}

	protected void watch(String fullCode, String code, String name) throws Exception {
		SmartNoticeManagerFactory.getInstance().addAlarmStock(phone, fullCode, code, name);
	}

	protected Intent nextStarted() {
		// Pops the next started activity, so each call returns a later one, and null once none is
		// left.
		return shadowOf(app).getNextStartedActivity();
	}
}
