/*
 * Keeps three watch collections of trade records in static fields: favourite stocks, searched
 * stocks and favourite indices. Each is a hashtable keyed by symbol plus a list in insertion
 * order. Because the fields are static, the shared instance from getInstance and any instance made
 * with the public constructor all read and write the same collections. The add methods fill both
 * halves of a pair at once, and the setters swap the shared references for every caller.
 */
package com.obmerel.android.sisefocus.appwidget.data;

import java.util.ArrayList;
import java.util.Hashtable;

public class InterestW {
	
	public static final String ALARM_FLAG			= "1";
	public static final String PREF_FLAG			= "0";
	public static final String WIDGET_FLAG			= "2";

	/**
	 * Created at class load; it carries no state of its own, since every collection is static.
	 */
	static InterestW interest = new InterestW();
	
	public InterestW() {
	
	}
	
	static public InterestW getInstance() {
		return interest;
	}
	
	public Hashtable<String, TradeRecW> getHtMyInterestStock() {
		return htMyInterestStock;
	}

	public void setHtMyInterestStock(Hashtable<String, TradeRecW> htMyInterestStock) {
		InterestW.htMyInterestStock = htMyInterestStock;
	}

	public ArrayList<TradeRecW> getListMyInterestStock() {
		return listMyInterestStock;
	}

	public void setListMyInterestStock(ArrayList<TradeRecW> listMyInterestStock) {
		InterestW.listMyInterestStock = listMyInterestStock;
	}

	/**
	 * A repeated symbol replaces its table entry but is appended to the list again, so the list
	 * can then hold more entries than the table.
	 */
	public void addStock(TradeRecW rec){
		htMyInterestStock.put(rec.symbol, rec);
		listMyInterestStock.add(rec);
	}
	
	/**
	 * Empties only the stock pair; the index and search collections are left as they are.
	 */
	public void clearStock(){
		htMyInterestStock.clear();
		listMyInterestStock.clear();
	}
	
	public void addIndex(TradeRecW rec){
		htMyInterestIndex.put(rec.symbol, rec);
		listMyInterestIndex.add(rec);
	}
	
	public void addSearch(TradeRecW rec){
		htMySearchStock.put(rec.symbol, rec);
		listMySearchStock.add(rec);
	}
	
	public Hashtable<String, TradeRecW> getHtMyInterestIndex() {
		return htMyInterestIndex;
	}

	/**
	 * This setter is static while the stock setters are not, but every setter here writes the same
	 * shared field.
	 */
	public static void setHtMyInterestIndex(
			Hashtable<String, TradeRecW> htMyInterestIndex) {
		InterestW.htMyInterestIndex = htMyInterestIndex;
	}

	public ArrayList<TradeRecW> getListMyInterestIndex() {
		return listMyInterestIndex;
	}

	public static void setListMyInterestIndex(
			ArrayList<TradeRecW> listMyInterestIndex) {
		InterestW.listMyInterestIndex = listMyInterestIndex;
	}

	public Hashtable<String, TradeRecW> getHtMySearchStock() {
		return htMySearchStock;
	}

	public static void setHtMySearchStock(
			Hashtable<String, TradeRecW> htMySearchStock) {
		InterestW.htMySearchStock = htMySearchStock;
	}

	public ArrayList<TradeRecW> getListMySearchStock() {
		return listMySearchStock;
	}

	public static void setListMySearchStock(
			ArrayList<TradeRecW> listMySearchStock) {
		InterestW.listMySearchStock = listMySearchStock;
	}

	static Hashtable<String, TradeRecW> htMyInterestStock = new Hashtable<String, TradeRecW>(100);//선호종목 주식 테이블
	static ArrayList<TradeRecW> listMyInterestStock = new ArrayList<TradeRecW>();
	
	static Hashtable<String, TradeRecW> htMySearchStock = new Hashtable<String, TradeRecW>(100);//검색종목 테이블
	static ArrayList<TradeRecW> listMySearchStock = new ArrayList<TradeRecW>();
	
	static Hashtable<String, TradeRecW> htMyInterestIndex = new Hashtable<String, TradeRecW>(100);//선호종목 지수 테이블
	static ArrayList<TradeRecW> listMyInterestIndex = new ArrayList<TradeRecW>();
	

}
