/*
 * Static formatters that turn numbers into grouped strings using the default locale's number
 * format. One helper passes a string to AESCrypt for encryption.
 */
package com.obmerel.android.sisefocus.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringUtil {

	/**
	 * 수치 데이터에 comma를 붙이는 메쏘드
	 * 
	 * @param value
	 * @return
	 */


	public static String makeCommaInteger(int value) {
		NumberFormat fm = NumberFormat.getNumberInstance(); // 숫자 포맷
		return fm.format(value);
	}

	public static String makeCommaDouble(double value) {
		NumberFormat fm = NumberFormat.getNumberInstance(); // 숫자 포맷
		// Forces at least two decimals, so 1234.5 becomes "1,234.50" in a locale that groups with
		// commas; the default maximum of three decimals still rounds longer fractions.
		fm.setMinimumFractionDigits(2);
		return fm.format(value);
	}

	public static String makeCommaDoubleForInteger(double value) {
		NumberFormat fm = NumberFormat.getNumberInstance(); // 숫자 포맷
		return fm.format(value);
	}

	public static String makeCommaDoubleForGap(double value) {
		// The fixed pattern always prints exactly two decimals and at least one integer digit, so
		// 0.5 becomes "0.50" and 1234567 becomes "1,234,567.00".
		DecimalFormat fm = new DecimalFormat("###,##0.00");

		return fm.format(value);
	}

	public static String makeCommaInteger2(int value) {
		NumberFormat fm = NumberFormat.getNumberInstance(); // 숫자 포맷

		return fm.format(value);
	}

	public static String convertEncypt(String valStr){
		AESCrypt aes = new AESCrypt();
		// A new AESCrypt is created per call and its encrypt result is returned as is.
		return aes.encrypt(valStr);
	}


}
