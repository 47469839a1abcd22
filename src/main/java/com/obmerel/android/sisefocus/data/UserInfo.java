/*
 * Holds a user registration record: a phone-style mdn, a registration id, the service type,
 * registration type and open/close days, and creation and modification stamps. The no-argument
 * constructor leaves every field "". The JSON constructor fills all eight fields from snake_case
 * keys through JSONParseUtil.getUnescapedString. Fields are package-private, so code in the same
 * package can read and write them without the accessors.
 */
package com.obmerel.android.sisefocus.data;

import com.obmerel.android.sisefocus.util.JSONParseUtil;

import org.json.JSONObject;

public class UserInfo {
    /**
     * Defaults to "" rather than null, so a no-argument instance can be read without null checks.
     */
    String mdn = "";
    String registrationId = "";

    String serviceType = "";

    String registType = "";
    String registYmd = "";
    String closeYmd = "";

    String createDtm = "";
    String modifyDtm = "";


    public UserInfo() {
    }

    public UserInfo(JSONObject jo) throws Exception {
        init(jo);
    }

    /**
     * Each key maps to one field: mdn, registration_id, service_type, regist_type, regist_ymd,
     * close_ymd, create_dtm and modify_dtm. Any exception from a read leaves the constructor, so
     * no partly filled object is returned to the caller.
     */
    private void init(JSONObject jo) throws Exception {
        mdn = JSONParseUtil.getUnescapedString("mdn", jo);
        registrationId = JSONParseUtil.getUnescapedString("registration_id", jo);
        serviceType = JSONParseUtil.getUnescapedString("service_type", jo);
        registType = JSONParseUtil.getUnescapedString("regist_type", jo);
        registYmd = JSONParseUtil.getUnescapedString("regist_ymd", jo);
        closeYmd = JSONParseUtil.getUnescapedString("close_ymd", jo);
        createDtm = JSONParseUtil.getUnescapedString("create_dtm", jo);
        modifyDtm = JSONParseUtil.getUnescapedString("modify_dtm", jo);
    }

    /**
     * The accessors return and store the values unchanged, with no format checks on the date-like
     * strings.
     */
    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }



    public String getRegistType() {
        return registType;
    }

    public void setRegistType(String registType) {
        this.registType = registType;
    }

    public String getRegistYmd() {
        return registYmd;
    }

    public void setRegistYmd(String registYmd) {
        this.registYmd = registYmd;
    }

    public String getCloseYmd() {
        return closeYmd;
    }

    public void setCloseYmd(String closeYmd) {
        this.closeYmd = closeYmd;
    }

    public String getCreateDtm() {
        return createDtm;
    }

    public void setCreateDtm(String createDtm) {
        this.createDtm = createDtm;
    }

    public String getModifyDtm() {
        return modifyDtm;
    }

    public void setModifyDtm(String modifyDtm) {
        this.modifyDtm = modifyDtm;
    }

}
