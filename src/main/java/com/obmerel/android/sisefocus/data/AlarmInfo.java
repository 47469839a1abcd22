/*
 * Holds one alarm setting parsed from a JSON object. The constructor reads every field from the
 * key of the same name with JSONParseUtil.getUnescapedString. The plain getters and setters then
 * expose the strings unchanged, and all values, prices and counts alike, stay Strings.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import org.json.JSONObject;

/**
 * The empty-string defaults only matter for an object whose fields are later reset through
 * setters, because init assigns every field.
 */
public class AlarmInfo {
	String mdn 				= ""; // 사용자 휴대전화 번호
	String code   			= ""; // 종목코드
	String name    			= ""; // 종목명(알림 설정했던 종목명)
	String full_code  		= ""; // ex (KR7005930003 )
	String order_num   		= ""; // 종목순서
	String create_dtm  		= ""; // 설정일시(yyyymmddhh24miss)
	String rate    			= ""; // 전일 종가 대비 등락율
	String price1       	= ""; // 가격범위1
	String price2    	    = ""; // 가격범위2
	/**
	 * Kept as text; nothing here checks the 1 to 12 range.
	 */
	String price_noti_term  = ""; // 알림주기(1~12)
	String service_type     = ""; // 서비스 코드 (1:알림설정, 2:급등급락, 3:등락포지션)
	
	/**
	 * Any exception from parsing propagates out of the constructor, so no half-filled AlarmInfo is
	 * returned to the caller.
	 */
	public AlarmInfo(JSONObject jobj) throws Exception {
		init(jobj);
	}
	private void init(JSONObject jobj) throws Exception {
		// Each JSON key is exactly the field's name, so renaming a field in the JSON means
		// changing the key string here too.
		mdn             = JSONParseUtil.getUnescapedString("mdn", jobj);
		code   			= JSONParseUtil.getUnescapedString("code", jobj);
		name    	    = JSONParseUtil.getUnescapedString("name", jobj);
		full_code  		= JSONParseUtil.getUnescapedString("full_code", jobj);
		order_num   	= JSONParseUtil.getUnescapedString("order_num", jobj);
		create_dtm  	= JSONParseUtil.getUnescapedString("create_dtm", jobj);
		rate    		= JSONParseUtil.getUnescapedString("rate", jobj);
		price1       	= JSONParseUtil.getUnescapedString("price1", jobj);
		price2    	    = JSONParseUtil.getUnescapedString("price2", jobj);
		price_noti_term = JSONParseUtil.getUnescapedString("price_noti_term", jobj);
		service_type    = JSONParseUtil.getUnescapedString("service_type", jobj);
	}

	/**
	 * The accessors do no checks or conversion. A setter accepts null and replaces the
	 * empty-string default.
	 */
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFull_code() {
		return full_code;
	}
	public void setFull_code(String full_code) {
		this.full_code = full_code;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getCreate_dtm() {
		return create_dtm;
	}
	public void setCreate_dtm(String create_dtm) {
		this.create_dtm = create_dtm;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getPrice1() {
		return price1;
	}
	public void setPrice1(String price1) {
		this.price1 = price1;
	}
	public String getPrice2() {
		return price2;
	}
	public void setPrice2(String price2) {
		this.price2 = price2;
	}
	public String getPrice_noti_term() {
		return price_noti_term;
	}
	public void setPrice_noti_term(String price_noti_term) {
		this.price_noti_term = price_noti_term;
	}
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
    
}
