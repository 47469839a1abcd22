/*
 * Tests SmartNoticeManager directly against the server that standIn controls: when a user is known
 * and when it is expired, the order and content of the stock lists, and failure when the server is
 * down. Results are read back with queryAlarmUser and queryAlarmStock for AppTestCase's phone; as
 * used here, list "0" is the watch list and "2" the widget list.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SmartNoticeManagerTest extends AppTestCase {
	/**
	 * One manager from the factory, shared by every test in the class.
	 */
	SmartNoticeManager snm = SmartNoticeManagerFactory.getInstance();

	@Test
	public void userIsUnknownUntilRegisteredAndExpiredUntilPaid() throws Exception {
		// Before register, the lookup returns null rather than throwing.
		assertNull(snm.queryAlarmUser(phone));

		register(null);
		UserInfo user = snm.queryAlarmUser(phone, "cookie");
		assertEquals("1", user.getRegistType());
		assertEquals("", user.getCloseYmd());
		// An empty close date counts as expired.
		assertTrue(snm.isExpiredCheck(user));

		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// A close date of today still counts as paid, so the last day is covered; a past close
		// date counts as expired.
		standIn.setCloseYmd(mdn, today);
		assertFalse(snm.isExpiredCheck(snm.queryAlarmUser(phone)));
		standIn.setCloseYmd(mdn, "20200101");
		assertTrue(snm.isExpiredCheck(snm.queryAlarmUser(phone)));
	}

	@Test
	public void watchListKeepsKoreanNamesAndOrder() throws Exception {
		watch("KR7005930003", "005930", "삼성전자");
		watch("KR7035720002", "035720", "카카오");
		List list = snm.queryAlarmStock(phone, "0");
		assertEquals("카카오", ((AlarmInfo) list.get(0)).getName());
		assertEquals("삼성전자", ((AlarmInfo) list.get(1)).getName());
		// After two watches, prefCount equals the two stocks stored.
		assertEquals(2, SmartNoticeManager.prefCount);

		// The arguments 1 and 2 move 035720 from the first place to the second, leaving 005930
		// first.
		assertEquals("SUCCESS", snm.updateAlarmStockOrder(phone, "035720", 1, 2).getResult());
		assertEquals("005930", ((AlarmInfo) snm.queryAlarmStock(phone, "0").get(0)).getCode());

		assertEquals("SUCCESS", snm.addWidgetStock(phone, "035720").getResult());
		// The widget entry then carries the alarm's service type and price, and list "2" still
		// holds one row, so setting an alarm on a widget stock updates that row instead of adding
		// another.
		assertEquals("SUCCESS", snm.addAlarmStock(phone, "035720", "3", "50000", "40000", "1").getResult());
		AlarmInfo widget = (AlarmInfo) snm.queryAlarmStock(phone, "2").get(0);
		assertEquals("3", widget.getService_type());
		assertEquals("50000", widget.getPrice1());
		assertEquals(1, snm.queryAlarmStock(phone, "2").size());
	}

	@Test
	public void failedServerThrowsInsteadOfLookingUnregistered() throws Exception {
		// With the server down, queryAlarmUser must throw; a null would look like an unregistered
		// user.
		standIn.setDown(true);
		try {
			snm.queryAlarmUser(phone);
			fail("no exception");
		} catch (Exception expected) {
		}
	}
}
