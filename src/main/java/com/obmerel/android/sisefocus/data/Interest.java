/*
 * Keeps the user's interest stocks, search stocks, interest indices and a fourth table filled by
 * addAniStock. Each is held in a Hashtable keyed by symbol; the first three are also kept in an
 * ArrayList in insertion order. Every collection is static, so getInstance(), any new Interest()
 * and the static setters all share the same data. The add methods write the table and then the
 * list, while the setters replace only one of the pair.
 */
package com.obmerel.android.sisefocus.data;

import java.util.ArrayList;
import java.util.Hashtable;

public class Interest {
    /**
     * Created when the class loads. The public constructor doesn't create separate data, because
     * every field is static.
     */
    static Interest interest = new Interest();
    /**
     * 100 is only the table's initial capacity; it grows past that as entries are added.
     */
    static Hashtable<String, TradeRec> htMyInterestStock = new Hashtable<String, TradeRec>(100); //관심 종목 (종목과 인덱스 각각 관리)
    static ArrayList<TradeRec>         listMyInterestStock = new ArrayList<TradeRec>();
    
    static Hashtable<String, TradeRec> htMySearchStock = new Hashtable<String, TradeRec>(100); //검색 종목 (종목과 인덱스 각각 관리)
    static ArrayList<TradeRec>         listMySearchStock = new ArrayList<TradeRec>();
    
    static Hashtable<String, TradeRec> htMyInterestIndex = new Hashtable<String, TradeRec>(100); //관심 인덱스 
    static ArrayList<TradeRec>         listMyInterestIndex = new ArrayList<TradeRec>();
    
    /**
     * Has no companion list, so entries can be looked up by symbol but not iterated in insertion
     * order.
     */
    static Hashtable<String, TradeRec> htMyInterestAniStock = new Hashtable<String, TradeRec>(100); //관심 애니스톡 
    
    public final static String PREF_FLAG = "0"; 
    public final static String ALARM_FLAG = "1"; 
    public final static String WIDGET_FLAG = "2"; 
 
    public Interest() {
    }
    public static Interest getInstance() {
        return interest;
    }
    public Hashtable<String, TradeRec> getHtMyInterestStock() {
        return htMyInterestStock;
    }
    /**
     * Replaces the shared table for every holder. The matching list isn't touched, so the pair can
     * then disagree.
     */
    public void setHtMyInterestStock(Hashtable<String, TradeRec> htMyInterestStock) {
        Interest.htMyInterestStock = htMyInterestStock;
    }
    public ArrayList<TradeRec> getListMyInterestStock() {
        return listMyInterestStock;
    }
    public void setListMyInterestStock(ArrayList<TradeRec> listMyInterestStock) {
        Interest.listMyInterestStock = listMyInterestStock;
    }
    public Hashtable<String, TradeRec> getHtMyInterestAniStock() {
		return htMyInterestAniStock;
	}
	//관심 종목 추가
    public void addStock(TradeRec rec) {
        // A null symbol makes Hashtable.put throw NullPointerException before the list add, so
        // nothing is stored. A repeated symbol replaces the table entry but appends a second list
        // entry, so the list can grow longer than the table.
        htMyInterestStock.put(rec.symbol, rec); //해당 종목의 정보를 가져오도록
        listMyInterestStock.add(rec);
    }
    
    //관심 종목 초기화
    public void clearStock() {
    	// Clears only the interest-stock pair; the index, search and addAniStock tables keep their
    	// entries.
    	htMyInterestStock.clear(); 
    	listMyInterestStock.clear();
    }
    
    public void addIndex(TradeRec rec) {
        htMyInterestIndex.put(rec.symbol, rec); //해당 종목의 정보를 가져오도록
        listMyInterestIndex.add(rec);
    }
    
    public void addSearch(TradeRec rec) {
        // The same duplicate rule as addStock holds: the table keeps the last record per symbol,
        // while the list keeps every call.
        htMySearchStock.put(rec.symbol, rec); //해당 종목의 정보를 가져오도록
        listMySearchStock.add(rec);
    }
    
    public void addAniStock(TradeRec rec) {
    	// Writes only the table. A repeated symbol replaces the earlier record, and a null symbol
    	// throws.
    	htMyInterestAniStock.put(rec.symbol, rec);
	}
    
    
    
    public Hashtable<String, TradeRec> getHtMyInterestIndex() {
        return htMyInterestIndex;
    }
    /**
     * Static, unlike the interest-stock setters, but the effect is the same: the shared field is
     * swapped for every caller.
     */
    public static void setHtMyInterestIndex(
            Hashtable<String, TradeRec> htMyInterestIndex) {
        Interest.htMyInterestIndex = htMyInterestIndex;
    }
    public ArrayList<TradeRec> getListMyInterestIndex() {
        return listMyInterestIndex;
    }
    public static void setListMyInterestIndex(
            ArrayList<TradeRec> listMyInterestIndex) {
        Interest.listMyInterestIndex = listMyInterestIndex;
    }
    public Hashtable<String, TradeRec> getHtMySearchStock() {
        return htMySearchStock;
    }
    public static void setHtMySearchStock(
            Hashtable<String, TradeRec> htMySearchStock) {
        Interest.htMySearchStock = htMySearchStock;
    }
    public ArrayList<TradeRec> getListMySearchStock() {
        return listMySearchStock;
    }
    public static void setListMySearchStock(ArrayList<TradeRec> listMySearchStock) {
        Interest.listMySearchStock = listMySearchStock;
    }
}
