/*
 * Holds a static master list of stock records, both as a table keyed by symbol and as a plain
 * list, shared across the app. Nothing here keeps the two in step.
 */
package com.obmerel.android.sisefocus.data;

import java.util.ArrayList;
import java.util.Hashtable;

public class MasterData {
	public static Hashtable<String, MasterRec> htStockMaster = new Hashtable<String, MasterRec>(3000); //종목리스트 (심볼 기준)
	public static ArrayList<MasterRec> listStockMaster = new ArrayList<MasterRec>(); //종목리스트
}
