/*
 * Wraps the single "result" value read from a JSON object through
 * JSONParseUtil.getUnescapedString; any exception from that read leaves the constructor.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import org.json.JSONObject;

public class Result {
	String result = "";

	public Result(JSONObject jo) throws Exception {
		init(jo);
	}

	private void init(JSONObject jo) throws Exception {
		result = JSONParseUtil.getUnescapedString("result",jo);
	}

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

}
