/*
 * Talks to the stock-alert server and to market-data servers, and holds app-wide settings in
 * static fields. The static part caches the device phone number, loads a remote key/value settings
 * file into static fields, and reads the installed app's version. Most instance methods encrypt
 * the phone number, send one HttpHelper GET with fixed parameters, trim the reply and parse it as
 * JSON into data objects. They return null on an empty reply. queryAlarmStock also replaces the
 * shared static list, table and count, and the market-data methods hand back raw streams or text
 * keyed by a session value.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.obmerel.android.sisefocus.R;
import com.obmerel.android.sisefocus.data.AlarmInfo;
import com.obmerel.android.sisefocus.data.BillingInfo;
import com.obmerel.android.sisefocus.data.PaxnetAuthResult;
import com.obmerel.android.sisefocus.data.Result;
import com.obmerel.android.sisefocus.data.UserInfo;
import com.obmerel.android.sisefocus.util.Plog;
import com.obmerel.android.sisefocus.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartNoticeManager {
	
	public static final String TAG = "SmartNoticeManager";
	
	public static final boolean DEVELOPER_MODE = false;
	
	// 실서버용 호스트
	public static final String Host = "https://wap.finance-app.example/finance";
	
	public static final String queryAlarmUserUrl = Host + "/wap/app/alarm/queryAlarmUser.jsp";

	public static final String updateAlarmUserUrl = Host + "/wap/app/alarm/updateAlarmUser.jsp";

	public static final String updateAlarmUserRegUrl = Host + "/wap/app/alarm/updateAlarmReg.jsp";
	
	public static final String queryAlarmStockUrl = Host + "/wap/app/alarm/queryAlarmStock.jsp";

	public static final String queryAlarmBillingUrl = Host + "/wap/app/alarm/queryAlarmBilling.jsp";

	/**
	 * One endpoint serves both adding and deleting entries: add methods send updateType "1",
	 * delete methods send "2". Alert entries send serviceType "1" and widget entries send "2".
	 */
	public static final String updateAlarmCodeUrl = Host + "/wap/app/alarm/updateAlarmStock.jsp";

	public static final String updateAlarmStockOrderUrl = Host + "/wap/app/alarm/updateAlarmStockOrder.jsp";

	public static final String confirmAlarmCodeUrl = Host + "/wap/app/alarm/confirmAlarmCoupon.jsp";
	
	/**
	 * Lives on a separate host from Host and is used only by reqServiceSession.
	 */
	public static final String LoginReqUrl = "https://member.stock-portal.example/cpService/auth/SmServSsReq.jsp";

	/**
	 * Both quote servers are reached over plain http. siseData picks its query through an "option"
	 * parameter, while siseData2 takes a symbol, a time frame and a count.
	 */
	public static final String siseData = "http://hyper.finance-app.example/fcgi-bin/SiseXMLServer.fcgi";
	public static final String siseData2 = "http://cichart.stock-portal.example/isapi/FlashChart/CandleDataIsapi.dll?CandleData0";
	
	public static final String joinEventUrl = Host + "/wap/app/alarm/joinEvent.jsp";

	public static final String queryEventRecomUser = Host + "/wap/app/alarm/queryEventRecomUser.jsp";
	public static final String addRecommendUserUrl = Host + "/wap/app/alarm/joinEventRecom.jsp";
	
	public static final String periodUrl = Host + "/wap/app/alarm/eventPeriod.jsp";
	public static final String addAlarmBillingByIAPUrl = Host + "/wap/app/alarm/addAlarmBillingByIAP.jsp";
	/**
	 * Sent as parameter C1 by reqServiceSession. APP_KEY is never sent as-is and only goes into
	 * the C2 hash.
	 */
	public static final String APP_CD = "YOUR_APP_CD";
	public static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Number of distinct stock codes from the last queryAlarmStock call with serviceType "0".
	 * Other service types leave it unchanged.
	 */
	public static int prefCount = 0;
	
	/**
	 * prefList and prefHash are overwritten as a pair by every successful queryAlarmStock call and
	 * are shared by every caller of this class.
	 */
	public static ArrayList prefList = new ArrayList();
	public static Hashtable prefHash = new Hashtable();
	public static ArrayList<Activity> at = new ArrayList();
	
	/**
	 * Cache for getMdn. An empty value means the lookup has not succeeded yet, so it is retried on
	 * the next call.
	 */
	public static String mdn = "";
	
	/** 버전 */
	public static String version = "";
	/** 캔들 차트 요청 URL */
	public static String candleDataUrl = "";
	/** 차트분석에서 요청 할 수 있는 최대 데이터 개수 */
	public static String barCountMax = "";
	/** 차트분석 BAR 데이터 구분자 */
	public static String barSeperator = "";
	/** 푸시 서버 포트 */
	public static String pushServerPort = "";
	/** 푸시 서버 IP */
	public static String pushServerIp = "";
	/** 종목코드 리스트 URL */
	public static String stockCodeListUrl = "";
	
	/**
	 * This and the other settings fields below stay at their defaults until setParameter finds the
	 * matching key in the remote file.
	 */
	public static String httpTradeRealUrl = "";
	public static String httpTradeRealDelim = "";
	
	public static String lastUpdateVersionName = "";
	public static int mustUpdateVersionCode = 0;
	public static int lastUpdateVersionCode = 0;
	public static int freeUserPushLimitCode = 0;
	/**
	 * Keeps 20 if the remote file omits FREE_USER_STOCK_LIMIT_COUNT or its value fails to parse as
	 * an int.
	 */
	public static int freeUserStockLimitCount = 20;
	public static int pmStartTime = 0;
	public static int pmEndTime = 0;
	public static int eventSeq = 3;
	
	/**
	 * Returns the cached number when one exists, otherwise asks TelephonyManager. The result is ""
	 * when the device reports no number, so callers must handle an empty string.
	 */
	public static String getMdn(Context context) {
		if(mdn == null || "".equals(mdn)) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String mobileNumber = telephonyManager.getLine1Number();
			
			if(mobileNumber != null && !"".equals(mobileNumber)){
				// Hyphens are removed first, then every "+82" becomes "0", so "+82-10-XXXX-XXXX"
				// ends up as "010XXXXXXXX".
				mobileNumber = mobileNumber.replace("-", "");
				mobileNumber = mobileNumber.replace("+82", "0");				
				mdn = mobileNumber;
			}else{
				mdn = "";
			}
		}
		Plog.d(" mdn : " + mdn );
		return mdn;
	}
	
	/**
	 * Reads the settings file one line at a time and stores each known key in its static field.
	 * Unknown keys are skipped.
	 */
	public static void setParameter(Context context) {
		// Uses barCountMax as the "already loaded" flag. If the file never sets BAR_COUNT_MAX,
		// every call fetches it again.
		if(barCountMax == null || "".equals(barCountMax)) {        	
			
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				// The path is Host plus a string resource. url.openStream blocks, so this must not
				// run on the main thread.
				URL url = new URL(Host + context.getResources().getString(R.string.paxcheck_url));
				is = url.openStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				
				String st = "";
				String key = "";
				String value = "";
				int site = 0;
				
				while ((st = br.readLine()) != null) {
					if(st == null || "".equals(st.trim())) {
						continue;
					}
					
					// Expects lines like "KEY" = "VALUE". A non-blank line with no "=" makes
					// substring(0, -1) throw, and the outer catch then silently ends the whole
					// read with the fields parsed so far kept.
					site = st.indexOf("=");
					key = st.substring(0, site);
					value = st.substring(site+1);
					key = key.trim();
					if(key == null)
						continue;
					
					// Keeps only the text between the first and last double quote. A line without
					// quotes throws here and ends the read in the same way.
					key = key.substring(key.indexOf("\"")+1, key.lastIndexOf("\""));
					value = value.trim();
					
					if(value != null)
						value = value.substring(value.indexOf("\"")+1, value.lastIndexOf("\""));
					if(key.equals("VERSION")) {
						SmartNoticeManager.version = value;
					} else if(key.equals("CANDLE_DATA_URL")) {
						SmartNoticeManager.candleDataUrl = value;
					} else if(key.equals("BAR_COUNT_MAX")) {
						SmartNoticeManager.barCountMax = value;
					} else if(key.equals("BAR_SEPERATOR")) {
						SmartNoticeManager.barSeperator = value;
					} else if(key.equals("PUSH_SERVER_IP")) {
						SmartNoticeManager.pushServerIp = value;
					} else if(key.equals("PUSH_SERVER_PORT")) {
						SmartNoticeManager.pushServerPort = value;
					} else if(key.equals("STOCK_CODE_LIST_URL")) {
						SmartNoticeManager.stockCodeListUrl = value;
					} else if(key.equals("HTTP_TRADE_REAL_URL")) {
						SmartNoticeManager.httpTradeRealUrl = value;
					} else if(key.equals("HTTP_TRADE_REAL_DELIM")) {
						SmartNoticeManager.httpTradeRealDelim = value;
					} else if(key.equals("MUST_UPDATE_VERSION_CODE")) {
						// Number fields are parsed one by one, so a bad number only skips that key
						// and keeps the field's previous value.
						try {
							SmartNoticeManager.mustUpdateVersionCode = Integer.parseInt(value);
						} catch(Exception e) {
							e.printStackTrace();
						}
					} else if(key.equals("LAST_UPDATE_VERSION_CODE")) {
						try {
							SmartNoticeManager.lastUpdateVersionCode = Integer.parseInt(value);
						} catch(Exception e) {
							e.printStackTrace();
						}
					} else if(key.equals("LAST_UPDATE_VERSION_NAME")) {
						SmartNoticeManager.lastUpdateVersionName = value;
					} else if(key.equals("FREE_USER_PUSH_LIMIT_CODE")) {
						try {
							SmartNoticeManager.freeUserPushLimitCode = Integer.parseInt(value);
						} catch(Exception e) {
							e.printStackTrace();
						}
					} else if(key.equals("FREE_USER_STOCK_LIMIT_COUNT")) {
						try {
							SmartNoticeManager.freeUserStockLimitCount = Integer.parseInt(value);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The streams are closed here and again in finally. The second close covers the
				// exception path, and closing twice is harmless.
				br.close();
				isr.close();
				is.close();
			} catch(Exception e) {
				
			} finally {
				try {
					if (br != null) br.close();
					if (isr != null) isr.close();
					if (is != null) is.close();
				} catch (Exception e2) {
				   // ignore
				}
			}
		}
	}

	/**
	 * Returns 0 if the package lookup fails. getAppVersionName returns "" in that case.
	 */
	public static int getAppVersionCode(Context context) {
		
		int versionCode = 0;
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return versionCode;
	}
	
	public static String getAppVersionName(Context context) {
		
		String versionName = "";
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return versionName;
	}
	
	/**
	 * Sends the phone number only in the form returned by StringUtil.convertEncypt. A non-empty
	 * reply that is not a JSON object makes JSONObject throw JSONException to the caller.
	 */
	public UserInfo queryAlarmUser(String mdn) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);
		
		String responseString = HttpHelper.getE(queryAlarmUserUrl, new HttpParameter("mdn", mdn2));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return new UserInfo(new JSONObject(responseString));
	}

	/**
	 * Same as the single-argument form, but the request goes through getEWithCookie together with
	 * eventSeq.
	 */
	public UserInfo queryAlarmUser(String mdn, String eventSeq) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);
		
		String responseString = HttpHelper.getEWithCookie(queryAlarmUserUrl, new HttpParameter[]{new HttpParameter("mdn", mdn2)},eventSeq);
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return new UserInfo(new JSONObject(responseString));
	}

	
	/**
	 * Unlike its neighbours, returns the trimmed reply text without parsing it.
	 */
	public String updateAlarmUser(String mdn, String registKey) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		String responseString = HttpHelper.get(updateAlarmUserUrl, new HttpParameter("mdn", mdn2),
				new HttpParameter("regKey", registKey));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return responseString;
	}

	/**
	 * Returns null on an empty reply, otherwise a Result built from the JSON object reply.
	 */
	public Result updateAlarmReg(String mdn, String registType) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		String responseString = HttpHelper.get(updateAlarmUserRegUrl, new HttpParameter("mdn", mdn2),
				new HttpParameter("registType", registType));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return new Result(new JSONObject(responseString));
	}
	/**
	 * 관심종목 추가
	 * @param {String} mdn
	 * @param {String} name
	 * @param {String} code
	 * @param {String} fullCode
	 * @return {Result} result
	 */
	public Result addAlarmStock(String mdn, String fullCode, String code, String name) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		// The name is percent-encoded in EUC-KR before it reaches HttpHelper, and
		// UnsupportedEncodingException goes to the caller. Unlike the push variant, this form
		// sends no serviceType.
		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2),
		        new HttpParameter("code", code), 
		        new HttpParameter("fullCode", fullCode), 
		        new HttpParameter("name", URLEncoder.encode(name, "euc-kr")), 
		        new HttpParameter("updateType", "1"));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		
		return new Result(new JSONObject(responseString));
	}
	/**
	 * 관심종목 구별 없이 모두 삭제 
	 * @param {String} mdn
	 * @param {String} code
	 * @return {Result} result
	 */
	public Result deleteAlarmStockAll(String mdn, String code) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		// Sends no serviceType, while deleteAlarmStock sends "1" and deleteWidgetStock sends "2".
		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2), new HttpParameter("code", code), new HttpParameter("updateType", "2"));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		
		return new Result(new JSONObject(responseString));
	}
	/**
	 * 관심종목 추가(PUSH)
	 * @param {String} mdn
	 * @param {String} code
	 * @param {String} rate
	 * @param {String} price1
	 * @param {String} price2
	 * @param {String} priceNotiTerm
	 * @return {Result} result
	 */
	public Result addAlarmStock(String mdn, String code, String rate, String price1, String price2, String priceNotiTerm) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		// Adds an alert entry with its rate, two price values and notice term. The values are
		// passed through exactly as given.
		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2), 
				new HttpParameter("code", code), 
				new HttpParameter("updateType", "1"), 
				new HttpParameter("serviceType", "1"),
				new HttpParameter("rate", rate), 
				new HttpParameter("price1", price1), 
				new HttpParameter("price2", price2), 
				new HttpParameter("priceNotiTerm", priceNotiTerm));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return new Result(new JSONObject(responseString));
	}
	
	/**
	 * 관심종목 삭제(PUSH)
	 * @param {String} mdn
	 * @param {String} code
	 * @param {String} rate
	 * @param {String} price1
	 * @param {String} price2
	 * @param {String} priceNotiTerm
	 * @return {Result} result
	 */
	public Result deleteAlarmStock(String mdn, String code, String rate, String price1, String price2, String priceNotiTerm) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		// Sends the same fields as the add form, with updateType "2".
		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2), 
				new HttpParameter("code", code), 
				new HttpParameter("updateType", "2"), 
				new HttpParameter("serviceType", "1"),
				new HttpParameter("rate", rate), 
				new HttpParameter("price1", price1), 
				new HttpParameter("price2", price2), 
				new HttpParameter("priceNotiTerm", priceNotiTerm));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		
		return new Result(new JSONObject(responseString));
	}
	
	/**
	 * 관심종목 삭제(PUSH)
	 * @param {String} mdn
	 * @param {String} code
	 * @return {Result} result
	 */
	public Result deleteAlarmStock(String mdn, String code) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		// Minimal delete form: only code, updateType "2" and serviceType "1".
		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2), new HttpParameter("code", code), new HttpParameter("updateType", "2"), new HttpParameter("serviceType", "1"));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		
		return new Result(new JSONObject(responseString));
	}
	
	/**
	 * 즐겨찾기 추가
	 * @param mdn
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public Result addWidgetStock(String mdn, String code) throws Exception {
		// serviceType "2" marks the widget list, as opposed to "1" for the alert list.
		String mdn2 = StringUtil.convertEncypt(mdn);

		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2), 
				new HttpParameter("code", code), 
				new HttpParameter("updateType", "1"), 
				new HttpParameter("serviceType", "2"));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return new Result(new JSONObject(responseString));
	}
	
	/**
	 * Mirror of addWidgetStock with updateType "2".
	 */
	public Result deleteWidgetStock(String mdn, String code) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		String responseString = HttpHelper.get(updateAlarmCodeUrl, new HttpParameter("mdn", mdn2), 
				new HttpParameter("code", code), 
				new HttpParameter("updateType", "2"), 
				new HttpParameter("serviceType", "2"));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		
		return new Result(new JSONObject(responseString));
	}
		
	/**
	 * Parses a JSON array of AlarmInfo. On an empty reply it returns null and leaves prefList,
	 * prefHash and prefCount untouched.
	 */
	public List queryAlarmStock(String mdn, String serviceType) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		String responseString = HttpHelper.get(queryAlarmStockUrl, new HttpParameter("mdn", mdn2), new HttpParameter("serviceType", serviceType));
		Plog.d("temp : " + responseString);
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		
		ArrayList result = new ArrayList();
		Hashtable ht = new Hashtable();
		
		JSONArray qryResult = new JSONArray(responseString.trim());
		
		for(int i=0, l=qryResult.length(); i<l; i++) {
			JSONObject rst = qryResult.getJSONObject(i);
			result.add(new AlarmInfo(rst));
			// Only for serviceType "0" are entries also keyed by code. A repeated code overwrites
			// the earlier entry, so three rows with two distinct codes give prefCount 2.
			if("0".equals(serviceType)) {
				ht.put(new AlarmInfo(rst).getCode(), new AlarmInfo(rst));	
			}
		}
		if("0".equals(serviceType)) {
			prefCount = ht.size();	
		}
		
		// The shared fields are replaced even for other service types, and prefHash then becomes
		// an empty table.
		prefList = result;
		prefHash = ht;
		
		return result;
	}
	
	/**
	 * resultCd is passed through to the server as given. Each array element becomes one
	 * BillingInfo in reply order.
	 */
	public List queryAlarmBillingList(String mdn, String resultCd) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		String responseString = HttpHelper.get(queryAlarmBillingUrl, new HttpParameter("mdn", mdn2), new HttpParameter("resultCd", resultCd));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		
		ArrayList result = new ArrayList();
		
		JSONArray qryResult = new JSONArray(responseString.trim());
		
		for(int i=0, l=qryResult.length(); i<l; i++) {
			JSONObject rst = qryResult.getJSONObject(i);
			result.add(new BillingInfo(rst));
		}
		
		return result;
	}
	
	public Result updateAlarmStockOrder(String mdn, String code, int curOrderKey, int updOrderKey) throws Exception {
		String mdn2 = StringUtil.convertEncypt(mdn);

		// The current and target order numbers go as int parameters, relying on an
		// HttpHelper.HttpParameter overload that takes an int.
		String responseString = HttpHelper.get(updateAlarmStockOrderUrl, new HttpParameter("mdn", mdn2),
				new HttpParameter("code", code),
				new HttpParameter("curOrderNum", curOrderKey),
				new HttpParameter("updOrderNum", updOrderKey));
		if(TextUtils.isEmpty(responseString)) {
			return null;
		}
		responseString = responseString.trim();
		return new Result(new JSONObject(responseString));
	}
	/**
	 * 이벤트 기간 조회
	 * @param eventSeq
	 * @return id, start, end
	 * @throws Exception
	 */
	public HashMap getEventPeriod(int eventSeq) throws Exception {
		
		// Takes no parameters. The parameter eventSeq hides the static field of the same name and
		// only picks which record of the reply to read.
		String responseString = HttpHelper.get(periodUrl);
		
		HashMap rs = null;
		
		// Only a null reply returns null here. An empty reply still goes on to the split below.
		if(responseString == null)
			return rs;
		
		responseString = responseString.trim();
		
		// The reply is records split by "@", each holding three fields split by "|". A record
		// "7|100|200" gives id 7.0, start 100.0 and end 200.0, all stored as Double.
		String[] swapLineSplit  = responseString.split("@");
		// An eventSeq at or beyond the number of records throws ArrayIndexOutOfBoundsException to
		// the caller.
		String[] swapElementSplit = swapLineSplit[eventSeq].split("\\|");
			
		
		// A record with any field count other than three yields null rather than a partial map.
		if(swapElementSplit.length == 3) {
			rs = new HashMap();
			rs.put("id", Double.parseDouble(swapElementSplit[0]));
			rs.put("start", Double.parseDouble(swapElementSplit[1]));
			rs.put("end", Double.parseDouble(swapElementSplit[2]));
		}

		return rs;
		
	}

	/**
	 * Opens a TCP connection only to learn which local address the device uses, then closes it.
	 */
	public String getIp(){
		Socket socket = null;
		String result = "";
	    try {
			socket = new Socket("www.google.com", 80);
			result = socket.getLocalAddress().toString();
			result = result.substring(1,result.lastIndexOf("."));
		} catch (Exception e1) { //네트워크 연결 안되어있는 경우
			Log.i("ERROR", e1.getMessage());
			// The fallback has the same three-part form as a real result.
			result = "203.0.113"; //기본 IP 대역
		} finally {
			try { if (socket != null) socket.close(); } catch (Exception e) { }
		}
		return result;
	}
	
	/**
	 * Returns null when any step throws, including the network call and parsing, so callers must
	 * check for null.
	 */
	public PaxnetAuthResult reqServiceSession(String eventSeqId) {
    	
    	PaxnetAuthResult result = null;
    	try {
    		
    		// C2 is the 32-digit hex MD5 of the event id followed by APP_KEY.
    		String tmp = eventSeqId + APP_KEY;
    		String responseString = HttpHelper.getAuth(LoginReqUrl, 
    	               new HttpParameter("C1", APP_CD), 
    	               new HttpParameter("C2", getMd5Hash(tmp) )
  	        );		
    			    		
    		result = new PaxnetAuthResult(responseString);
    		    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

	/**
	 * Returns lowercase hex, or null if the platform has no MD5 provider. getBytes uses the
	 * platform default charset, which is UTF-8 on Android.
	 */
	public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 makes the digest a positive number. toString(16) then drops leading zero
            // digits, so a digest starting with byte 0x0a gives only 31 characters.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
    
            // Pads back to the full 32 digits, so the example above gains one leading "0".
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
    
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getMessage());
            return null;
        }
    }

    /**
     * Real-time trade query with "_" as the field separator. The returned stream is not read or
     * closed here, so the caller has to do both.
     */
    public InputStream getSiseData(String unisign, String sS) throws Exception {
    	return HttpHelper.getStream(siseData, new HttpParameter("option", "tradeReal"),
                			new HttpParameter("symbol", unisign ),
                			new HttpParameter("codeType", "abbrSymbol" ),
	                		new HttpParameter("delim", "_"),
	                		new HttpParameter("S_S", sS)  //세션 값
	         );
    }
    /*
     * 국내증시-소속시장 쿼리
     */
    public InputStream getSiseDataSecuritesDomestic( String unisign, String sS ) throws Exception {
	           // Same request shape as getSiseData, with option securitiesTrade and no delim.
	           // getSiseDataSecuritesForeign differs only in its option value.
	           return HttpHelper.getStream(siseData, new HttpParameter("option", "securitiesTrade"),
	                                           new HttpParameter("symbol", unisign ),
	                             new HttpParameter("S_S", sS)  //세션 값
	           );
    }
    
    /*
     * 해외증시-소속시장 쿼리
     */
    public InputStream getSiseDataSecuritesForeign( String unisign, String sS ) throws Exception {
	           return HttpHelper.getStream(siseData, new HttpParameter("option", "foreignSecuritiesSum"),
	                                           new HttpParameter("symbol", unisign ),
	                             new HttpParameter("S_S", sS)  //세션 값
	           );
    }
    
    /**
     * Daily investor data starting at start and returning count rows. Both values are sent as the
     * caller's strings without checks.
     */
    public InputStream getSiseDataTradeDomestic( String unisign, String start, String count, String sS ) throws Exception {
        return HttpHelper.getStream(siseData, new HttpParameter("option", "stockInvestorDaily"),
                                        new HttpParameter("symbol", unisign ),
                                        new HttpParameter("start", start ),
                      new HttpParameter("count", count ),
                      new HttpParameter("S_S", sS)  //세션 값
        );
    }
    
    /*
     * 해외투자자 순매매
     */
    public InputStream getSiseDataTradeForeign( String unisign, String start, String count, String sS ) throws Exception {
        return HttpHelper.getStream(siseData, new HttpParameter("option", "foreignerHistDaily"),
                                        new HttpParameter("symbol", unisign ),
                                        new HttpParameter("start", start ),
                      new HttpParameter("count", count ),
                      new HttpParameter("S_S", sS)  //세션 값
        );
    }
    
    /**
     * 차트정보요청 (일봉)
     * @param {String} unisign
     * @param {String} periodType 미사용
     * @param {String} range
     * @return {InputStream}
     */
    public InputStream getSiseDataDailyTrade(String unisign, String periodType, String range) throws Exception {
        // range goes out as maxCount. The session value is not sent to this server.
        return HttpHelper.getStream(siseData2,
                   new HttpParameter("abbrSymbol", unisign ),
                   new HttpParameter("timeFrame", "day" ),
                   new HttpParameter("maxCount", range ));		
    }

    /**
     * Same request as getSiseDataDailyTrade, but the whole reply is read into a String. periodType
     * is ignored here too.
     */
    public String getSiseDataDailyTrade2(String unisign, String periodType, String range) throws Exception {

        return HttpHelper.get(siseData2, 
                   new HttpParameter("abbrSymbol", unisign ),
                   new HttpParameter("timeFrame", "day" ),
                   new HttpParameter("maxCount", range )); 
                                               
    }
	
	/**
	 * Returns true when there is no close date or today is later than the close date, and false on
	 * the close date itself or before it.
	 */
	public boolean isExpiredCheck(com.obmerel.android.sisefocus.data.UserInfo userInfo) {
		
		String svrDate = userInfo.getCloseYmd(); //만료 날짜
		//원단말 날짜
		
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
		Date date = new Date();
		// Both dates are compared as yyyyMMdd integers, which sort in date order because the year
		// digits come first. A close date that is not all digits makes parseInt throw
		// NumberFormatException.
		String curDate = dateFormat.format(date);
		
		//만료날짜(오른쪽)이 더 크면 (현재값보다 만료일자가 크다면 사용 가능)
		if(svrDate == null || "".equals(svrDate) ) {
			return true;
		}else if(Integer.parseInt(curDate.toString()) > Integer.parseInt(svrDate.toString()))
			return true;
		else
			return false;
		
	}
	
	
}
