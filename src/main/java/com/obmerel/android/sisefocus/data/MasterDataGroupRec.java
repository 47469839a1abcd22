/*
 * Collects the stock records produced by MasterDataParser in a list with an initial capacity of
 * 3000, which the list can grow past.
 */
package com.obmerel.android.sisefocus.data;

import java.util.ArrayList;

public class MasterDataGroupRec {
    final int MASTER_INDEX_MAX_COUNT = 1000;
    final int MASTER_STOCK_MAX_COUNT = 3000;
    public ArrayList<MasterRec> dataStockList = new ArrayList<MasterRec>(MASTER_STOCK_MAX_COUNT);

    public MasterDataGroupRec() {

    }

}
