/*
 * Holds one billing or payment record parsed from a JSON object. The constructor calls init, which
 * fills each camelCase field from a snake_case key through JSONParseUtil.getUnescapedString. After
 * that the getters and setters only read and replace the strings. All amounts and dates are kept
 * as Strings, with no parsing or validation.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import org.json.JSONObject;

/**
 * Every field is package-private, so code in the same package can read or change it without the
 * setters.
 */
public class BillingInfo {
	String mdn 				        = ""; // 사용자 휴대전화 번호
	String tradeId		 			= ""; // 거래번호
	String productNm 	  			= ""; // 상품명
	String productPrice   			= ""; // 상품가격

	/**
	 * mobileId and phoneId are read from the separate keys mobile_id and phone_id, so they can
	 * hold different values.
	 */
	String mobileId  				= ""; // 발신자번호 
	String no   			        = ""; // 발신번호(시퀀스)
	String lastProductPrice 		= ""; // 서비스 가격
	String resultCd      		    = ""; // 서비스 결과 코드
	String resultMsg    			= ""; // 서비스 결과 메시지
	String phoneId    	            = ""; // 휴대전화 번호
	String email                    = ""; // 사용자 이메일
	/**
	 * Filled from the key social_no.
	 */
	String socialNo                 = "";
	String userId                   = ""; // 사용자아이디
	String userName                 = ""; // 사용자이름
	/**
	 * Filled from the key user_social_no, which is separate from social_no above.
	 */
	String userSocialNo             = "";
	/**
	 * remainAmt, commId, emailFlag and actDate are read from remain_amt, comm_id, email_flag and
	 * act_date.
	 */
	String remainAmt                = "";
	String commId                   = "";
	String emailFlag                = "";
	String item                     = ""; // 아이템(상품타입)
	String reqDate                  = ""; // 결제요청한 시간
	String actDate                  = "";
	
	/**
	 * An exception thrown while reading any key leaves the constructor, so no partly filled
	 * BillingInfo is returned.
	 */
	public BillingInfo(JSONObject jobj) throws Exception {
		init(jobj);
	}
	/**
	 * The JSON keys differ from the field names (tradeId comes from trade_id). Renaming a field
	 * doesn't change which key is read, so both must be kept in step by hand.
	 */
	private void init(JSONObject jobj) throws Exception {
		mdn    		            = JSONParseUtil.getUnescapedString("mdn", jobj);
		tradeId  	            = JSONParseUtil.getUnescapedString("trade_id", jobj);
		productNm   	        = JSONParseUtil.getUnescapedString("product_nm", jobj);
		productPrice        	= JSONParseUtil.getUnescapedString("product_price", jobj);
		
		mobileId    	        = JSONParseUtil.getUnescapedString("mobile_id", jobj);
		// The key is the bare string "no".
		no               	    = JSONParseUtil.getUnescapedString("no", jobj);
		lastProductPrice        = JSONParseUtil.getUnescapedString("last_product_price", jobj);
		resultCd      	        = JSONParseUtil.getUnescapedString("result_cd", jobj);
		resultMsg        	    = JSONParseUtil.getUnescapedString("result_msg", jobj);	
		phoneId        	        = JSONParseUtil.getUnescapedString("phone_id", jobj);
		email        	        = JSONParseUtil.getUnescapedString("email", jobj);
		socialNo        	    = JSONParseUtil.getUnescapedString("social_no", jobj);
		userId        	        = JSONParseUtil.getUnescapedString("user_id", jobj);
		userName        	    = JSONParseUtil.getUnescapedString("user_name", jobj);
		userSocialNo        	= JSONParseUtil.getUnescapedString("user_social_no", jobj);
		remainAmt        	    = JSONParseUtil.getUnescapedString("remain_amt", jobj);
		commId        	        = JSONParseUtil.getUnescapedString("comm_id", jobj);
		emailFlag        	    = JSONParseUtil.getUnescapedString("email_flag", jobj);
		item        	        = JSONParseUtil.getUnescapedString("item", jobj);
		reqDate        	        = JSONParseUtil.getUnescapedString("req_date", jobj);
		actDate        	        = JSONParseUtil.getUnescapedString("act_date", jobj);
	}
	/**
	 * The accessors below only return or replace a field. A setter accepts null and replaces the
	 * empty-string default.
	 */
	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getTradeId() {
		return tradeId;
	}
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
	public String getProductNm() {
		return productNm;
	}
	public void setProductNm(String productNm) {
		this.productNm = productNm;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getMobileId() {
		return mobileId;
	}
	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getLastProductPrice() {
		return lastProductPrice;
	}
	public void setLastProductPrice(String lastProductPrice) {
		this.lastProductPrice = lastProductPrice;
	}
	public String getResultCd() {
		return resultCd;
	}
	public void setResultCd(String resultCd) {
		this.resultCd = resultCd;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public String getPhoneId() {
		return phoneId;
	}
	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSocialNo() {
		return socialNo;
	}
	public void setSocialNo(String socialNo) {
		this.socialNo = socialNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSocialNo() {
		return userSocialNo;
	}
	public void setUserSocialNo(String userSocialNo) {
		this.userSocialNo = userSocialNo;
	}
	public String getRemainAmt() {
		return remainAmt;
	}
	public void setRemainAmt(String remainAmt) {
		this.remainAmt = remainAmt;
	}
	public String getCommId() {
		return commId;
	}
	public void setCommId(String commId) {
		this.commId = commId;
	}
	public String getEmailFlag() {
		return emailFlag;
	}
	public void setEmailFlag(String emailFlag) {
		this.emailFlag = emailFlag;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getReqDate() {
		return reqDate;
	}
	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}
	public String getActDate() {
		return actDate;
	}
	public void setActDate(String actDate) {
		this.actDate = actDate;
	}
	
	

}
