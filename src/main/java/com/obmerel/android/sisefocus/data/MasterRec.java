/*
 * Holds one stock master entry: symbol, short symbol, name, exchange code and symbol type, all
 * public Strings. MasterDataParser fills it field by field, and the JSON constructor fills it from
 * keys named like the fields.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import org.json.JSONObject;

public class MasterRec {
    public String symbol;
    public String abbrSymbol;
    public String name;
    public String exchange;
    public String symbolType;

    /**
     * Leaves every field null, not empty, so code that reads symbol, as the parser's KRI check
     * does, needs it to have been set first.
     */
    public MasterRec() {

    }

    /**
     * Any exception from reading a key propagates, so no partly filled record is returned.
     */
    public MasterRec(JSONObject jobj) throws Exception {
        init(jobj);
    }

    private void init(JSONObject jobj) throws Exception {
        symbol          = JSONParseUtil.getUnescapedString("symbol", jobj);
        abbrSymbol      = JSONParseUtil.getUnescapedString("abbrSymbol", jobj);
        name    	    = JSONParseUtil.getUnescapedString("name", jobj);
        exchange  		= JSONParseUtil.getUnescapedString("exchange", jobj);
        symbolType   	= JSONParseUtil.getUnescapedString("symbolType", jobj);
    }

}
