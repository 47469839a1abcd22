/*
 * Shared helpers for price-style text and device state. Change-direction codes from UP to NORMAL
 * choose a triangle or a plus/minus prefix for a value. strfmt pads or cuts a string to a byte
 * length under FMT flags, and timefmt builds on it to insert separators into HHMM or HHMMSS times.
 * Other methods read connectivity, relax StrictMode on the current thread and read the app's
 * version name.
 */
package com.obmerel.android.sisefocus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.widget.Toast;

import java.util.TimeZone;

public class Util {
    /** 변동되는 Data의 방향정보 **/
    public static final String UP = "1";							// 상승
    public static final String UP_MAX = "2";						// 상한가
    public static final String DOWN = "3";							// 하락
    public static final String DOWN_MAX = "4";						// 하한가
    public static final String NORMAL = "5";						// Nomal

    public static final String PLUS_SIGN = "+";
    public static final String MINUS_SIGN = "-";

    /** Data 포함하는 Triangle(UpDown)**/
    public static final String UP_SIGN = "▲";
    public static final String UP_MAX_SIGN = "↑";
    public static final String DOWN_SIGN = "▼";
    public static final String DOWN_MAX_SIGN = "↓";

    /**
     * 데이터에 트라이앵글을 삽입하는 메쏘드
     * Up:▲(상승), UpMax:↑(상한), Down:▼(하락), DownMax:↓(하한), Nomal: 없음
     *
     * @param data
     * @param signT
     * @return
     */
    public static String getDataWithTriangle(String data, String signT) {
        StringBuffer result = new StringBuffer();

        // NORMAL or any unmatched code adds no prefix, so the data comes back unchanged.
        if (signT.equals(Util.UP)) {
            result.append(Util.UP_SIGN); // "▲"
        } else if (signT.equals(Util.UP_MAX)) {
            result.append(Util.UP_MAX_SIGN); // "↑"
        } else if (signT.equals(Util.DOWN)) {
            result.append(Util.DOWN_SIGN); // "▼"
        } else if (signT.equals(Util.DOWN_MAX)) {
            result.append(Util.DOWN_MAX_SIGN); // "↓"
        }

        result.append(data);

        return result.toString();
    }

    /**
     * 데이터에 (+)와 (-) 부호를 삽입하는 메쏘드
     *
     * @param data
     * @param signT
     * @return
     */
    public static String getDateWithPlusMinus(String data, String signT) {
        StringBuffer result = new StringBuffer();

        // Limit moves share the ordinary sign: UP and UP_MAX both give "+", DOWN and DOWN_MAX both
        // give "-".
        if (signT.equals(Util.UP)) {
            result.append(Util.PLUS_SIGN); // "+"
        } else if (signT.equals(Util.UP_MAX)) {
            result.append(Util.PLUS_SIGN); // "+"
        } else if (signT.equals(Util.DOWN)) {
            result.append(Util.MINUS_SIGN); // "-"
        } else if (signT.equals(Util.DOWN_MAX)) {
            result.append(Util.MINUS_SIGN); // "-"
        }

        result.append(data);

        return result.toString();
    }

    /**
     * 서버시간의 UTC(World) Time을 Local Time으로 변환해 주는 메쏘드
     *
     * @param utcTime
     * @return
     */
    public static long converttUTCLocalTime(long utcTime) {
        long localtime = utcTime;

        TimeZone tz = TimeZone.getDefault();

        // The offset is the device zone's offset at that instant, daylight saving included; at
        // UTC+9 it adds 32,400,000 ms.
        localtime = localtime + tz.getOffset(localtime);

        return localtime;
    }

    public static String timefmt(int time, String del, int len){
        // The number is zero-filled to len first, so timefmt(930, ":", 4) pads to "0930" and
        // returns "09:30".
        return timefmt(strfmt(time, len, FMT_ZF), del);
    }

    /**
     * String형 시간에 구분자('.', ':')를 삽입하는 메쏘드
     *
     * @param time
     * @param del
     * @return
     */
    public static String timefmt(String time, String del){
        if(time == null) return time;
        int len = time.length();
        // Null input and input shorter than four characters are returned as is.
        if(len < 4) return time;

        if(len == 4){
            return time.substring(0, 2) + del + time.substring(2, 4);
        }else{
            // Everything past the fourth character follows the second separator, so "123045" gives
            // "12:30:45" and "12345" gives "12:34:5".
            return time.substring(0, 2) + del + time.substring(2, 4) + del + time.substring(4);
        }
    }

    public static String strfmt(int data, int len, int fmt){
        return strfmt(""+data, len, fmt);
    }

    /**
     * 데이터를 byte 길이 len에 맞춰 자르거나 공백/0으로 채우는 메쏘드
     *
     * @param data
     * @param len
     * @param fmt
     * @return
     */
    public static String strfmt(String data, int len, int fmt){
        int actlen = 0;
        // Length is counted in bytes of the default charset, so a multibyte character counts as
        // more than one.
        if(data != null) actlen = data.getBytes().length;

        boolean FMT_ZERO  = (fmt & Util.FMT_ZF) != 0;	//0자리
        boolean FMT_LEFT  = (fmt & Util.FMT_LJ) != 0;	//위치

        // Data longer than len is cut to its first len bytes and never padded.
        if(actlen > len) return new String(data.getBytes(), 0, len);

        int rmnlen = len - actlen;
        StringBuffer fillText = new StringBuffer(rmnlen);
        int i=0;
        while(i < rmnlen){
            if(FMT_ZERO == true) fillText.append('0');
            else				  fillText.append(' ');
            i++;
        }

        if(data == null){
            return fillText.toString();
        }

        // Flags combine with OR; with FMT_LJ|FMT_ZF, "12" at len 4 becomes "1200".
        if(FMT_LEFT == true) return data + fillText;
        // Zero-fill keeps the sign in front: strfmt(-5, 4, FMT_ZF) measures "-5" as 2 bytes,
        // builds "00" and returns "-005".
        if(FMT_ZERO && data.startsWith(MINUS_SIGN)){
            return MINUS_SIGN + fillText+data.substring(1);
        }
        return fillText + data;
    }

    //0-right, 1-left
    public static final int FMT_LJ = 0x0002;
    //0-space, 1-zero
    public static final int FMT_ZF = 0x0001;
    //0-real, 1-hexa
    public static final int FMT_HX = 0x0004;
    /**
     * strfmt reads only FMT_ZF and FMT_LJ.
     */
    public static final int FMT_OC = 0x0008;
    public static final int FMT_WN = 0x0010;





    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Only Wi-Fi and mobile count as connected; any other active type shows its numeric
            // type in a Toast and returns false, as does no active network.
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }else{
                Toast.makeText(context, "네트워크 타입 ["+info.getType()+"]", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            Toast.makeText(context, "네트워크 타입이 없습니다.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static void allowSyncNetwork() {
        // permitAll lifts every StrictMode thread check, including network access on the main
        // thread, for the calling thread only.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


}
