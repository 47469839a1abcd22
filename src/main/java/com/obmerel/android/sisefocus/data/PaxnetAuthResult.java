/*
 * Turns a pipe-delimited authentication reply into three trimmed strings: a result code, a session
 * and a cryptic session. Parsing happens in init, which the string constructor calls and which can
 * be called again later to overwrite the values.
 */
package com.obmerel.android.sisefocus.data;

public class PaxnetAuthResult {
    private String resultCode;
    private String resultSession;
    private String crypticSession;

    public PaxnetAuthResult(){}

    public PaxnetAuthResult(String inputStr) {
        init(inputStr);
    }

    public void init(String inputStr) {
        // The pipe is escaped because split takes a regex. A null input throws
        // NullPointerException here.
        String[] arrVal = inputStr.split("\\|");
        // At least three parts are required, e.g. " 0 | abc | xyz" gives "0", "abc", "xyz". With
        // fewer parts the fields keep their earlier values, and parts after the third are ignored.
        if(arrVal != null && arrVal.length > 2) {
            this.resultCode = arrVal[0].trim();
            this.resultSession = arrVal[1].trim();
            this.crypticSession = arrVal[2].trim();
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultSession() {
        return resultSession;
    }

    public String getCrypticSession() {
        return crypticSession;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultSession(String resultSession) {
        this.resultSession = resultSession;
    }

    public void setCrypticSession(String crypticSession) {
        this.crypticSession = crypticSession;
    }

    @Override
    public String toString(){
        // Prints only the code and the session, e.g. resultCode=0:::resultSession=abc; the cryptic
        // session is left out.
        StringBuilder buf = new StringBuilder();
        buf.append("resultCode=")
                .append(this.resultCode)
                .append(":::")
                .append("resultSession=")
                .append(this.resultSession)
        ;
        return buf.toString();
    }
}
