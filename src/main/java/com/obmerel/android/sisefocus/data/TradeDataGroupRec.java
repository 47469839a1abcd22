/*
 * Groups trade records by string key in a Hashtable with initial capacity 100.
 */
package com.obmerel.android.sisefocus.data;

import java.util.Hashtable;

public class TradeDataGroupRec {
	public Hashtable<String, TradeRec> dataList  = new Hashtable<String, TradeRec>(100);
}
