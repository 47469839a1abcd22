/*
 * Exercises the SettingA screen under Robolectric: searching stocks from its two search boxes,
 * adding a searched stock, dragging watch-list rows into a new order, and saving alarm prices.
 * Each test builds the screen through open() and then checks one of two things: what the latest
 * dialog lists, or the rows that SmartNoticeManagerFactory's manager returns from queryAlarmStock
 * for the test phone. Any user or watched stocks a test needs are set up with register and watch
 * before open() is called.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.MasterData;
import com.obmerel.android.sisefocus.data.TradeRec;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingATest extends AppTestCase {

	/**
	 * Builds and sets up the activity, then blocks until MasterData.listStockMaster is non-empty,
	 * because every search below matches against that list.
	 */
	SettingA open() throws Exception {
		SettingA setting = Robolectric.buildActivity(SettingA.class).setup().get();
		waitFor(() -> MasterData.listStockMaster.size() > 0);
		return setting;
	}

	/** The stocks the search dialog lists. */
	static String listed() {
		// Reads whichever dialog was shown last, so it is only meaningful right after a search
		// click has opened the stock dialog.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_stock);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated fresh from the adapter rather than taken from laid-out
			// children, so every item counts even before a layout pass; names are joined with a
			// trailing ';', so two matches give "A;B;".
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()).append(';');
		}
		return names.toString();
	}

	@Test
	public void initialConsonantsFindAStockOnceAndBothSearchBoxesListTheirOwnMatches() throws Exception {
		SettingA setting = open();
		((EditText) setting.findViewById(R.id.editBox)).setText("ㅅㅅㅈ");
		// Only initial consonants are typed, and the expected result has a single ';', so they
		// must match exactly one stock, listed once.
		setting.findViewById(R.id.editButton).performClick();
		assertEquals("삼성전자;", listed());

		((EditText) setting.findViewById(R.id.stock_input)).setText("카카");
		// stock_search reads stock_input, not editBox, so this search lists only the match for its
		// own box.
		setting.findViewById(R.id.stock_search).performClick();
		assertEquals("카카오;", listed());

		((EditText) setting.findViewById(R.id.stock_input)).setText("");
		((EditText) setting.findViewById(R.id.editBox)).setText("ㅅㅅㅈ");
		setting.findViewById(R.id.stock_search).performClick(); // its own box is empty: every stock
		// Splitting "a;b;" on ';' drops the trailing empty piece, so the length is the number of
		// listed stocks, which must equal the whole master list.
		assertEquals(MasterData.listStockMaster.size(), listed().split(";").length);
	}

	@Test
	public void addingAStockSendsAnExpiredUserToPurchase() throws Exception {
		// A null close date leaves the user expired (SmartNoticeManagerTest checks this), which is
		// what should bring up the purchase alert.
		register(null);
		SettingA setting = open();
		((EditText) setting.findViewById(R.id.editBox)).setText("알테오젠");
		setting.findViewById(R.id.editButton).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_stock);
		// The first row's button is clicked; both the stored stock and the alert are then checked,
		// so the add must go through even though the purchase alert is also shown.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button).performClick();

		assertEquals("196170", ((AlarmInfo) SmartNoticeManagerFactory.getInstance().queryAlarmStock(phone, "0").get(0)).getCode());
		assertEquals("시세포착 이용권을 구입하시면 목표가/손절가/변동율 알림과 위젯서비스를 이용하실 수 있습니다",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void draggingARowByItsGrabberReordersTheList() throws Exception {
		// queryAlarmStock returns the latest watched stock first (see SmartNoticeManagerTest), so
		// before the drag the rows run 035720, 000660, 005930; moving the top row to the third
		// slot gives the asserted 000660, 005930, 035720.
		watch("KR7005930003", "005930", "삼성전자");
		watch("KR7000660001", "000660", "SK하이닉스");
		watch("KR7035720002", "035720", "카카오");
		SettingA setting = open();
		final ListView list = (ListView) setting.findViewById(android.R.id.list);
		// The touch coordinates below come from the children's positions, so all three rows must
		// be laid out first.
		waitFor(() -> list.getChildCount() == 3);

		View first = list.getChildAt(0);
		View grabber = first.findViewById(R.id.move_button);
		// x is the grabber's centre in list coordinates: the row's left edge, plus the grabber's
		// offset in the row, plus half its width.
		float x = first.getLeft() + grabber.getLeft() + grabber.getWidth() / 2f;
		float y = first.getTop() + first.getHeight() / 2f;
		// target is the vertical middle of the third row, where the gesture ends.
		float target = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t, and each is 50 ms after the last, so together
		// they form one gesture: down on the grabber, a single move to the target, and up there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, target, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, target, 0));

		// The order is read back from the manager, so the drag must be stored and not only
		// redrawn.
		List order = SmartNoticeManagerFactory.getInstance().queryAlarmStock(phone, "0");
		assertEquals("000660", ((AlarmInfo) order.get(0)).getCode());
		assertEquals("005930", ((AlarmInfo) order.get(1)).getCode());
		assertEquals("035720", ((AlarmInfo) order.get(2)).getCode());
	}

	@Test
	public void alarmDialogSavesAPaidUsersTargetPrice() throws Exception {
		// A close date well in the future makes a paid user, for whom the alarm dialog saves
		// instead of prompting a purchase.
		register("20991231");
		watch("KR7068270008", "068270", "셀트리온");
		final SettingA setting = open();
		final ListView list = (ListView) setting.findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() == 1);
		// Waits until Interest holds a quote for the stock whose tradeTime is not "0"; only then
		// is the alarm button clicked.
		waitFor(() -> {
			TradeRec quote = Interest.getInstance().getHtMyInterestStock().get("KR7068270008");
			return quote != null && !"0".equals(quote.tradeTime);
		});
		list.getChildAt(0).findViewById(R.id.alarm_button_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.alarm_setting_upprice)).setText("250000");
		((EditText) dialog.findViewById(R.id.alarm_setting_changeprice)).setText("5");
		// After saving, the row should read service type "1", with the upper price stored as
		// price1 and the change percentage as rate.
		dialog.findViewById(R.id.button_save).performClick();

		AlarmInfo row = (AlarmInfo) SmartNoticeManagerFactory.getInstance().queryAlarmStock(phone, "0").get(0);
		assertEquals("1", row.getService_type());
		assertEquals("250000", row.getPrice1());
		assertEquals("5", row.getRate());
	}
}
