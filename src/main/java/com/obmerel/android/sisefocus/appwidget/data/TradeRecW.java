/*
 * Holds one parsed trade entry as public strings. Every string except name starts as "0", so a
 * field the reply omits reads "0" instead of null.
 */
package com.obmerel.android.sisefocus.appwidget.data;

public class TradeRecW {
	public String exchange="0"; 
	public String symbol="0"; 
	public String abbrSymbol="0";
	public String tradeTime="0";
	public String market="0";
	public String updown="0";
	public String openPrice="0";
	public String highPrice="0";
	public String lowPrice="0";
	public String closePrice="0";
	public String ydayClosePrice="0";
	public String tradeVolume="0";
	public String accmVolume="0";
	public String amount="0";
	public String beforeClosePrice="0";
	
	public boolean ispushed = false;
	public boolean isSearch = false;
	

	public String name="";

}
