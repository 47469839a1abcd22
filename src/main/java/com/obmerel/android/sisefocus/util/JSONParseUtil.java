package com.obmerel.android.sisefocus.util;

import org.json.JSONObject;

public class JSONParseUtil {

	/**
	 * The key's value as a string; "" when the key is absent or null.
	 */
	public static String getUnescapedString(String key, JSONObject o) {
		if (o == null || o.isNull(key)) {
			return "";
		}
		return o.optString(key, "");
	}
}
