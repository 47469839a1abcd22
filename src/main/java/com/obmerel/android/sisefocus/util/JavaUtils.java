package com.obmerel.android.sisefocus.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JavaUtils {

	/**
	 * Milliseconds since the epoch (UTC) of the given date, so a later date gives a larger value.
	 */
	public static long dateToUTC(Date date) {
		return date.getTime();
	}

	/**
	 * Month and day (MMdd) of an epoch time in milliseconds.
	 */
	public static String utcToDateMMdd(long utc) {
		return new SimpleDateFormat("MMdd").format(new Date(utc));
	}
}
