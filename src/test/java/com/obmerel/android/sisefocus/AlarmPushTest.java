/*
 * Feeds push messages into SiseFirebaseMessagingService and follows them to the popup, the
 * notification, the detail screen and the alarm log. Messages are pipe-separated fields,
 * URL-encoded on the way in. An alarm carries fields such as a type, the short code, the name,
 * prices and rates, the full code and a yyyyMMddHHmmss time. A notice carries text, title, button
 * label and a menu type. The checks cover a repeated alarm being dropped, the log's one-week
 * cut-off, and which screen a notice's button opens.
 */
package com.obmerel.android.sisefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obmerel.android.sisefocus.fcm.SiseFirebaseMessagingService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlarmPushTest extends AppTestCase {

	/** Delivers a push message to the app as the provider would; returns the popup it starts. */
	Intent push(String message) throws Exception {
		// The message goes in URL-encoded as UTF-8 under msg, so the non-ASCII names pass through
		// unchanged.
		Bundle data = new Bundle();
		data.putString("msg", URLEncoder.encode(message, "UTF-8"));
		// setupService runs the service's creation lifecycle, then the message is handed straight
		// to onMessageReceived without any messaging transport.
		Robolectric.setupService(SiseFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
		// Returns null when the service started no activity, which is how a dropped duplicate
		// shows up.
		return nextStarted();
	}

	static String daysAgo(int days) {
		// Formats the time a whole number of days back, in the same yyyyMMddHHmmss form as an
		// alarm's last field. 86400000 ms is one day, and the L suffix keeps days times that in
		// long arithmetic. For example, 8 gives a time 691,200,000 ms ago.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void priceAlarmIsStoredNotifiedAndListed() throws Exception {
		// An alarm of type 1 stamped now. Its full code, the ninth field, is what the detail
		// screen receives later.
		String alarm = "1|005930|삼성전자|72000|800|1.12|1|72000|KR7005930003|" + daysAgo(0);
		Intent popup = push(alarm);
		NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals(AlarmShowA.class.getName(), popup.getComponent().getClassName());
		assertNull(push(alarm)); // the same alarm again is neither stored nor shown twice
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		// The popup intent from the first push is replayed into a real AlarmShowA so its button
		// can be tested.
		AlarmShowA show = Robolectric.buildActivity(AlarmShowA.class, popup).setup().get();
		Button go = (Button) show.findViewById(R.id.btn_go);
		assertEquals("현재가보기", go.getText().toString());
		go.performClick();
		Intent detail = nextStarted();
		assertEquals(StockDetailA.class.getName(), detail.getComponent().getClassName());
		// The button passes the full code as stockCode, not the short code from the second field.
		assertEquals("KR7005930003", detail.getStringExtra("stockCode"));

		// Opened with no stock extras, the log lists every stored alarm, so a count of one shows
		// the repeat was not stored.
		AlarmLogA log = Robolectric.buildActivity(AlarmLogA.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.alarm_log_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.alarm_log_title).startsWith("목표가포착"));
		// The target price 72000 from the message comes back grouped as 72,000.
		assertEquals("◇  목표가 72,000원 도달", text(row, R.id.alarm_log_list));
	}

	@Test
	public void stockHistoryDropsAlarmsOlderThanAWeek() throws Exception {
		// Two type 3 alarms for one stock, eight days and one day old. Only the one-day-old alarm
		// falls inside the week the log keeps.
		push("3|035720|카카오|43000|-500|-1.15|5|3.5|KR7035720002|" + daysAgo(8));
		push("3|035720|카카오|44000|500|1.15|2|2.33|KR7035720002|" + daysAgo(1));
		Intent intent = new Intent(app, AlarmLogA.class);
		// Passing both the full and the short code narrows the log to this one stock.
		intent.putExtra("stockCode", "KR7035720002");
		intent.putExtra("stockAbbrCode", "035720");
		AlarmLogA log = Robolectric.buildActivity(AlarmLogA.class, intent).setup().get();
		ListView list = (ListView) log.findViewById(R.id.alarm_log_list);
		assertEquals(1, list.getAdapter().getCount());
		// The kept row shows the price with an up arrow for the positive change, and the field
		// before the full code, 2.33, as the move since the previous alarm price.
		assertEquals("◇  카카오 ▲44000 +1.15%\n◇  직전 알림가격 대비 2.33% 변동 ",
				text(list.getAdapter().getView(0, null, list), R.id.alarm_log_list));
	}

	@Test
	public void noticeOpensItsMenuScreen() throws Exception {
		// A notice of menu type 3. Its title and button label come from the message itself.
		Intent popup = push("이용권이 곧 끝납니다|시세포착 안내|연장하기|3");
		AlarmShowA show = Robolectric.buildActivity(AlarmShowA.class, popup).setup().get();
		assertEquals("시세포착 안내", ((TextView) show.findViewById(R.id.tv_title)).getText().toString());
		show.findViewById(R.id.btn_go).performClick();
		// Menu type 3 leads to MyBillingA.
		assertEquals(MyBillingA.class.getName(), nextStarted().getComponent().getClassName());

		// Menu type 9 stands here for a type that has no screen of its own.
		AlarmShowA other = Robolectric.buildActivity(AlarmShowA.class, push("새 기능 안내|시세포착 안내|확인|9")).setup().get();
		other.findViewById(R.id.btn_go).performClick(); // a type with no screen only closes the popup
		assertTrue(other.isFinishing());
	}
}
