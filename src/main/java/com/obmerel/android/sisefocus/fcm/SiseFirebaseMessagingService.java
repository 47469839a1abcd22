/*
 * Turns each incoming FCM data message into a status-bar notification and a popup screen. The msg
 * field is URL-decoded and split on the | character. Ten fields describe a price alarm, which is
 * written to alarm_log and opens the stock detail screen. Four fields describe a notice whose menu
 * value picks the screen to open, and any other count shows the whole text and opens the billing
 * screen. Along the way two texts are built: a short one for the notification and a detailed one,
 * with the subject, for AlarmShowA. When storing a price alarm fails, neither the notification nor
 * the popup appears.
 */
package com.obmerel.android.sisefocus.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obmerel.android.sisefocus.AlarmLogA;
import com.obmerel.android.sisefocus.AlarmShowA;
import com.obmerel.android.sisefocus.IntroA;
import com.obmerel.android.sisefocus.MainA;
import com.obmerel.android.sisefocus.MyBillingA;
import com.obmerel.android.sisefocus.R;
import com.obmerel.android.sisefocus.SettingA;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.db.MyDBAdapter;
import com.obmerel.android.sisefocus.util.Plog;
import com.obmerel.android.sisefocus.util.StringUtil;
import com.obmerel.android.sisefocus.util.Util;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SiseFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Plog.d("call onMessageReceived message : " + remoteMessage.getData());
        String message = remoteMessage.getData().get("msg");
        // Messages without a msg entry are dropped and produce no notification.
        if (message == null) {
            return;
        }
        try {
            Plog.d("message : " + message);
            Plog.d("message : " + URLDecoder.decode(message, "UTF-8"));
            // If decoding throws, the exception is ignored and the raw text is used as is.
            message = URLDecoder.decode(message, "UTF-8");
        } catch (Exception e) {

        }

        String[] strs = message.split("\\|");
        // Set to 1 only when the alarm log insert fails; any non-zero value suppresses both the
        // notification and the popup.
        int flag = 0;

        StringBuffer sb = new StringBuffer();
        StringBuffer sbComment = new StringBuffer();
        // Field count of a price alarm: 0 alarm_type, 1 code, 2 code_name, 3 curr_price, 4
        // yesterday_bi, 5 yesterday_bi_pro, 6 up_down, 7 variation, 8 full_code, 9 reg_dtm.
        int bigTxtCnt = 10;
        String subject = "시세포착알림";
        // Default tap target, kept for a four-field notice whose menu value is not 1 to 4.
        Intent intent = new Intent(getApplicationContext(), AlarmLogA.class);
        if (strs != null) {
            if (strs.length == bigTxtCnt) {
                String code = strs[1];
                String code_name = strs[2];
                String curr_price = strs[3];
                String yesterday_bi = strs[4];
                String yesterday_bi_pro = strs[5];
                String up_down = strs[6];
                String variation = strs[7];
                String full_code = strs[8];
                String alarm_type = strs[0];
                String reg_dtm = strs[9];
                // For types 1 and 2, variation must be an integer price; for type 3 it must be a
                // decimal percentage. Text that does not parse throws out of this method before
                // anything is shown. Any other type leaves the short text empty.
                if ("1".equals(alarm_type)) {
                    sb.append("◇목표가포착");
                    sb.append(" / ");
                    sb.append(code_name);
                    sb.append(" / ");
                    sb.append(StringUtil.makeCommaInteger2(Integer.parseInt(variation)));
                    sb.append("원 도달");
                } else if ("2".equals(alarm_type)) {
                    sb.append("◇손절가포착");
                    sb.append(" / ");
                    sb.append(code_name);
                    sb.append(" / ");
                    sb.append(StringUtil.makeCommaInteger2(Integer.parseInt(variation)));
                    sb.append("원 도달");
                } else if ("3".equals(alarm_type)) {
                    sb.append("◇주가변동포착");
                    sb.append(" / ");
                    sb.append(code_name);
                    sb.append(" / ");
                    sb.append(StringUtil.makeCommaDoubleForGap(Double.parseDouble(variation)));
                    sb.append("% 변동");
                }

                long lReturnValue;
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm ", Locale.KOREA);
                Date transDate = null;
                try {
                    // reg_dtm is expected in yyyyMMddHHmmss form and appears in the subject as
                    // MM/dd HH:mm.
                    transDate = inputDateFormat.parse(reg_dtm);
                } catch (ParseException e) {

                    e.printStackTrace();
                }
                String registeredDate = sdf.format(transDate);

                if ("1".equals(alarm_type)) {
                    subject = "목표가포착" + " (" + registeredDate + ")";
                } else if ("2".equals(alarm_type)) {
                    subject = "손절가포착" + " (" + registeredDate + ")";
                } else if ("3".equals(alarm_type)) {
                    subject = "주가변동 포착" + " (" + registeredDate + ")";
                } else {
                    subject = "시세포착알림";
                }

                sbComment.append("◇  " + code_name);
                sbComment.append("\n");

                if ("1".equals(alarm_type)) {
                    sbComment.append("◇  목표가 " + StringUtil.makeCommaInteger2(Integer.parseInt(variation)) + "원 도달");
                } else if ("2".equals(alarm_type)) {
                    sbComment.append("◇  손절가 " + StringUtil.makeCommaInteger2(Integer.parseInt(variation)) + "원 도달");
                } else if ("3".equals(alarm_type)) {
                    // up_down is remapped before the Util helpers see it: 1 becomes 2, 2 becomes
                    // 1, 3 becomes 5, 4 stays 4, 5 becomes 3, and any other value becomes empty.
                    String finalUpDown = "";
                    if ("1".equals(up_down)) {
                        finalUpDown = "2";
                    } else if ("2".equals(up_down)) {
                        finalUpDown = "1";
                    } else if ("3".equals(up_down)) {
                        finalUpDown = "5";
                    } else if ("4".equals(up_down)) {
                        finalUpDown = "4";
                    } else if ("5".equals(up_down)) {
                        finalUpDown = "3";
                    }

                    sbComment.append("◇  " + curr_price);
                    sbComment.append(" " + Util.getDataWithTriangle(yesterday_bi, finalUpDown));
                    sbComment.append(" " + Util.getDateWithPlusMinus(yesterday_bi_pro, finalUpDown) + "%");

                    sbComment.append("\n");
                    sbComment.append("◇  직전 알림가격 대비 " + StringUtil.makeCommaDoubleForGap(Double.parseDouble(variation)) + "% 변동 ");
                }
                // Each message opens, writes and closes its own adapter. Because of alarm_log's
                // UNIQUE constraint, a repeat of an already stored alarm inserts nothing, returns
                // -1 and sets flag, so a duplicate delivery is not shown twice.
                MyDBAdapter dbAdapter = new MyDBAdapter(this);
                dbAdapter.open();
                lReturnValue = dbAdapter.addAlarmLog(code, code_name, curr_price, yesterday_bi, yesterday_bi_pro, up_down, variation, reg_dtm, alarm_type, full_code);
                dbAdapter.close();
                flag = lReturnValue < 0 ? 1 : 0;

                // The stock detail screen receives the full code, the short code and the stock
                // name.
                intent = new Intent(getApplicationContext(), StockDetailA.class);
                intent.putExtra("stockCode", full_code);
                intent.putExtra("stockAbbrCode", code);
                intent.putExtra("stockName", code_name);
            } else if (strs.length == 4) {
                // Notice layout: 0 body, 1 subject, 2 code, 3 menu. The subject doubles as the
                // short notification text.
                String content = strs[0];
                subject = strs[1];
                String code = strs[2];
                String menu = strs[3];

                if ("1".equals(menu)) {
                    intent = new Intent(getApplicationContext(), IntroA.class);
                } else if ("2".equals(menu)) {
                    intent = new Intent(getApplicationContext(), MainA.class);
                } else if ("3".equals(menu)) {
                    intent = new Intent(getApplicationContext(), MyBillingA.class);
                } else if ("4".equals(menu)) {
                    intent = new Intent(getApplicationContext(), SettingA.class);
                }
                sb.append(subject);
                sbComment.append(content);
            } else {
                // Any other field count, including a message with no | at all, uses the whole
                // message for both texts.
                intent = new Intent(getApplicationContext(), MyBillingA.class);
                sb = new StringBuffer(message);
                sbComment = new StringBuffer(message);
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String strNotification = sb.toString();

        // Serves as both the notification id and the PendingIntent request code, so notifications
        // with different keys do not replace one another.
        int requestCode = generateUniqueKey();

        Notification.Builder builder;
        // Below Android O the builder needs no channel. From O on, a high-importance channel is
        // created first, and calling this again with an existing id does not add a second channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_stat_ic_noti);

            builder.setStyle(new Notification.BigTextStyle().bigText(strNotification));
            builder.setContentText(strNotification);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true);

            // The notification title is always this fixed text; the alarm-specific subject reaches
            // only the popup.
            builder.setContentTitle("시세포착알림");

        } else {
            final String CHANNEL_ID = "siseFocusFcmID";
            CharSequence name = "siseFocusFcmName";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_stat_ic_noti);

            builder.setStyle(new Notification.BigTextStyle().bigText(strNotification));
            builder.setContentText(strNotification);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true);

            builder.setContentTitle("시세포착알림");
        }

        if (flag == 0) {
            // NEW_TASK is needed because the activity is started from a service context; CLEAR_TOP
            // clears activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, 0);
            // tapping the notification opens the screen chosen above
            builder.setContentIntent(pendingNotificationIntent);

            notificationManager.notify(requestCode, builder.build());
            // The popup gets the subject, the detailed text and the decoded raw message.
            customActivityShow(this, subject, sbComment.toString(), message, requestCode + 1);
        }
    }

    /**
     * Starts AlarmShowA with the extras title, comment and c2dmMsg; NEW_TASK is required because
     * the context here is the service.
     */
    private void customActivityShow(Context context, CharSequence title, CharSequence comment, String strMessage, int requestCode) {
        Plog.d("step1");
        Intent intent = new Intent(context.getApplicationContext(), AlarmShowA.class);

        intent.putExtra("title", title);
        intent.putExtra("comment", comment);
        intent.putExtra("c2dmMsg", strMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * Draws four random values in [10, 1010) and keeps the first two characters of each as text.
     * Every value has at least two integer digits, so each pair is 10 to 99. Example: 523.8, 47.1,
     * 1003.2 and 10.6 give 52, 47, 10 and 10, returning 52471010. The result always has eight
     * digits, below Integer.MAX_VALUE.
     */
    private int generateUniqueKey() {
        String num1 = Math.random() * 1000 + 10 + "";
        String num2 = Math.random() * 1000 + 10 + "";
        String num3 = Math.random() * 1000 + 10 + "";
        String num4 = Math.random() * 1000 + 10 + "";

        num1 = num1.substring(0, 2);
        num2 = num2.substring(0, 2);
        num3 = num3.substring(0, 2);
        num4 = num4.substring(0, 2);
        String str = num1 + num2 + num3 + num4;

        return Integer.parseInt(str);
    }
}
