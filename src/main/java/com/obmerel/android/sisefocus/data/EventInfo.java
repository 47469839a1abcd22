/*
 * Holds one event record, reading mdn, recom_id and create_dtm from a JSON object into three
 * strings that the accessors expose unchanged.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import org.json.JSONObject;

public class EventInfo {
	String mdn 				= ""; // 사용자 휴대전화 번호
	String recomId		 	= ""; // 추천자 ID
	String createDtm 	  	= ""; // 받은 시간
	
	public EventInfo(JSONObject jobj) throws Exception {
		init(jobj);
	}
	/**
	 * recomId and createDtm come from the snake_case keys recom_id and create_dtm, so the keys and
	 * field names differ.
	 */
	private void init(JSONObject jobj) throws Exception {
		mdn    		    = JSONParseUtil.getUnescapedString("mdn", jobj);
		recomId  	    = JSONParseUtil.getUnescapedString("recom_id", jobj);
		createDtm   	= JSONParseUtil.getUnescapedString("create_dtm", jobj);
	}
	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getRecomId() {
		return recomId;
	}
	public void setRecomId(String recomId) {
		this.recomId = recomId;
	}
	public String getCreateDtm() {
		return createDtm;
	}
	public void setCreateDtm(String createDtm) {
		this.createDtm = createDtm;
	}

}
