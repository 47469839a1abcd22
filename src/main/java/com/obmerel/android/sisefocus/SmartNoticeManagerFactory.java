/*
 * Hands every caller the one SmartNoticeManager created when the class loads.
 */
package com.obmerel.android.sisefocus;

public class SmartNoticeManagerFactory {

	private static SmartNoticeManager manager = new SmartNoticeManager();

	public static SmartNoticeManager getInstance () {
		return manager;
	}

}
