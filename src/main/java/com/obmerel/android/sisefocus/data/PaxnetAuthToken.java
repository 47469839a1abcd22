/*
 * Holds a login session, a service session and an id that are set only through the constructors,
 * since no setters exist.
 */
package com.obmerel.android.sisefocus.data;

public class PaxnetAuthToken {
	private String loginSession = "";
	private String serviceSession = "";
	private String id ="";

	public PaxnetAuthToken(){
		this.loginSession = "";
		this.serviceSession = "";
		this.id ="";
	}
	
	/**
	 * The service session and id keep their "" field defaults.
	 */
	public PaxnetAuthToken(String loginSession) {
		this.loginSession = loginSession;
	}
	
	public PaxnetAuthToken(String loginSession, String serviceSession, String id) {
		this.loginSession = loginSession;
		this.serviceSession = serviceSession;
		this.id =id;
	}

	public String getLoginSession() {
		return loginSession;
	}
	
	public String getServiceSession() {
		return serviceSession;
	}

	public String getId() {
		return id;
	}

	
}
