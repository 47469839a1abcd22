/*
 * Holds one stock's quote and detail fields, all as strings, filled by one of three constructors
 * depending on the source. A name/code/registration-time triple sets only those three fields. A
 * JSON object sets name, code and chart URL. A comma-separated feed line sets the 29 quote fields
 * in a fixed positional order. Fields a constructor does not touch stay null, and the rest of the
 * class is plain getters and setters. The class is Serializable, so its field set forms part of
 * any serialized form.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Stock implements Serializable {
	// comgroup,code,name,time,jnilclose,open,high
    // left,price,sign,change,diff
    // upper.lower,per
    // totbidcnt.totbidrem.totofferrem,offerho1,bidbno1
    // cnt.vol.totofferrem.totbidrem.totcntsign
	private String group;
	private String code;
	private String name;
    private String marketPrice;
	private String time;
	private String highPrice;
	private String lowPrice;
	private String currentPrice;
	private String tradingVolume;
	private String yesterdayContrast;
	private String fluctuation;
	private String maximum;
	private String lowest;
	private String stockCount;
	private String totSellAskingPriceBacklog;
	private String totBuyAskingPriceBacklog;
	private String askingPrice1;
	private String askingPrice2;
	private String askingPrice3;
	private String askingPrice4;
	private String askingPrice5;
	private String askingPrice6;
	private String askingPrice7;
	private String askingPrice8;
	private String askingPrice9;
	private String askingPrice10;
	private String sameTimeGubun;
	private String forecastSignPrice;
	private String forecastSignCount;
    // 종목 세부정보 관련 변수
    private String regDtm;
    /**
     * Filled only from the JSON key "chartUrl".
     */
    private String chartUrl;


	public Stock() {
	}

	public Stock(String name, String code, String regDtm) throws Exception {
		// The timestamp is built even when regDtm is supplied; it is a 14-digit
		// year-month-day-hour-minute-second string in the Korean locale's calendar.
		Calendar cal = Calendar.getInstance(Locale.KOREA);
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(cal.getTime());
		this.name = name;
		this.code = code;
		// 등록일시가 없으면 현재 시각을 사용
		this.regDtm = regDtm != null ? regDtm : now;
	}

	public Stock(JSONObject jo) throws Exception {
		init(jo);
	}

	/**
	 * Reads the keys stock_name, stock_code and chartUrl. Quote fields stay null, and an exception
	 * from any read leaves the constructor.
	 */
	private void init(JSONObject jo) throws Exception {
        this.name = JSONParseUtil.getUnescapedString("stock_name", jo);
        this.code = JSONParseUtil.getUnescapedString("stock_code", jo);
        this.chartUrl = JSONParseUtil.getUnescapedString("chartUrl", jo);
	}

	public Stock(String str) throws Exception {
		// A null or empty line leaves every field null.
		if (str == null || str.length() < 1)
			return;

		// comgroup,code,name,time,jnilclose,open,high
		// left,price,sign,change,diff
		// upper.lower,per
		// totbidcnt.totbidrem.totofferrem,offerho1,bidbno1
		// cnt.vol.totofferrem.totbidrem.totcntsign
		String[] a = str.split(",");
		// Exactly 29 positions, 0 through 28, are consumed. Extra fields are ignored, and a
		// shorter line leaves every field null rather than partly filled.
		if (a.length >= 29) {
			// Starting at -1 with pre-increment makes the first read a[0]. Reordering these lines
			// shifts every later field.
			int index = -1;
			this.group = a[++index];
			this.code = a[++index];
			this.name = a[++index];
			this.time = a[++index];
			this.marketPrice = a[++index];
			this.highPrice = a[++index];
			this.lowPrice = a[++index];
			this.currentPrice = a[++index];
			this.tradingVolume = a[++index]; // 이건 누적량
			this.yesterdayContrast = a[++index]; // 이게 전일비
			this.fluctuation = a[++index]; // 이게 등락율
			this.maximum = a[++index];
			this.lowest = a[++index];
			this.stockCount = a[++index]; // 이게 체결량
			this.totSellAskingPriceBacklog = a[++index];
			this.totBuyAskingPriceBacklog = a[++index];
			this.askingPrice1 = a[++index];
			this.askingPrice2 = a[++index];
			this.askingPrice3 = a[++index];
			this.askingPrice4 = a[++index];
			this.askingPrice5 = a[++index];
			this.askingPrice6 = a[++index];
			this.askingPrice7 = a[++index];
			this.askingPrice8 = a[++index];
			this.askingPrice9 = a[++index];
			this.askingPrice10 = a[++index];
			this.sameTimeGubun = a[++index];
			this.forecastSignPrice = a[++index];
			this.forecastSignCount = a[++index];
		}
	}

    public String getRegDtm() {
        return regDtm;
    }

    public void setRegDtm(String regDtm) {
        this.regDtm = regDtm;
    }

    public String getChartUrl() {
        return chartUrl;
    }

    public void setChartUrl(String chartUrl) {
        this.chartUrl = chartUrl;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getTradingVolume() {
		return tradingVolume;
	}

	public void setTradingVolume(String tradingVolume) {
		this.tradingVolume = tradingVolume;
	}

	public String getYesterdayContrast() {
		return yesterdayContrast;
	}

	public void setYesterdayContrast(String yesterdayContrast) {
		this.yesterdayContrast = yesterdayContrast;
	}

	public String getFluctuation() {
		return fluctuation;
	}

	public void setFluctuation(String fluctuation) {
		this.fluctuation = fluctuation;
	}

	public String getMaximum() {
		return maximum;
	}

	public void setMaximum(String maximum) {
		this.maximum = maximum;
	}

	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}

	public String getStockCount() {
		return stockCount;
	}

	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}

	public String getTotSellAskingPriceBacklog() {
		return totSellAskingPriceBacklog;
	}

	public void setTotSellAskingPriceBacklog(String totSellAskingPriceBacklog) {
		this.totSellAskingPriceBacklog = totSellAskingPriceBacklog;
	}

	public String getTotBuyAskingPriceBacklog() {
		return totBuyAskingPriceBacklog;
	}

	public void setTotBuyAskingPriceBacklog(String totBuyAskingPriceBacklog) {
		this.totBuyAskingPriceBacklog = totBuyAskingPriceBacklog;
	}

	public String getAskingPrice1() {
		return askingPrice1;
	}

	public void setAskingPrice1(String askingPrice1) {
		this.askingPrice1 = askingPrice1;
	}

	public String getAskingPrice2() {
		return askingPrice2;
	}

	public void setAskingPrice2(String askingPrice2) {
		this.askingPrice2 = askingPrice2;
	}

	public String getAskingPrice3() {
		return askingPrice3;
	}

	public void setAskingPrice3(String askingPrice3) {
		this.askingPrice3 = askingPrice3;
	}

	public String getAskingPrice4() {
		return askingPrice4;
	}

	public void setAskingPrice4(String askingPrice4) {
		this.askingPrice4 = askingPrice4;
	}

	public String getAskingPrice5() {
		return askingPrice5;
	}

	public void setAskingPrice5(String askingPrice5) {
		this.askingPrice5 = askingPrice5;
	}

	public String getAskingPrice6() {
		return askingPrice6;
	}

	public void setAskingPrice6(String askingPrice6) {
		this.askingPrice6 = askingPrice6;
	}

	public String getAskingPrice7() {
		return askingPrice7;
	}

	public void setAskingPrice7(String askingPrice7) {
		this.askingPrice7 = askingPrice7;
	}

	public String getAskingPrice8() {
		return askingPrice8;
	}

	public void setAskingPrice8(String askingPrice8) {
		this.askingPrice8 = askingPrice8;
	}

	public String getAskingPrice9() {
		return askingPrice9;
	}

	public void setAskingPrice9(String askingPrice9) {
		this.askingPrice9 = askingPrice9;
	}

	public String getAskingPrice10() {
		return askingPrice10;
	}

	public void setAskingPrice10(String askingPrice10) {
		this.askingPrice10 = askingPrice10;
	}

	public String getSameTimeGubun() {
		return sameTimeGubun;
	}

	public void setSameTimeGubun(String sameTimeGubun) {
		this.sameTimeGubun = sameTimeGubun;
	}

	public String getForecastSignPrice() {
		return forecastSignPrice;
	}

	public void setForecastSignPrice(String forecastSignPrice) {
		this.forecastSignPrice = forecastSignPrice;
	}

	public String getForecastSignCount() {
		return forecastSignCount;
	}

	public void setForecastSignCount(String forecastSignCount) {
		this.forecastSignCount = forecastSignCount;
	}

}
