/*
 * Holds one trade quote as public mutable fields. Every string starts as "0" except name, which
 * starts as "".
 */
package com.obmerel.android.sisefocus.data;

public class TradeRec {
	public String exchange = "0";
	public String symbol = "0";
	public String abbrSymbol = "0";
	public String tradeTime = "0";
	public String market = "0";
	public String updown = "0";
	public String openPrice = "0";
	public String highPrice = "0";
	public String lowPrice = "0";
	public String closePrice = "0";
	public String ydayClosePrice = "0";
	public String tradeVolume = "0";
	public String accmVolume = "0";
	public String amount = "0";

	/**
	 * TradeDataParser sets this to the close stored before the latest update, or "0" the first
	 * time an index symbol is seen.
	 */
	public String beforeClosePrice = "0";
	/**
	 * TradeDataParser resets this to false each time the record is stored.
	 */
	public boolean ispushed = false;

	public boolean isSearch = false;
	public String name = "";
	
}
