package com.obmerel.android.sisefocus.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the phone number sent to the alarm server as mdn: AES with the app's fixed key, so the
 * same number always gives the same value, written as hex so that it travels in a query string.
 */
public class AESCrypt {

	static final byte[] KEY = "sisefocus-mdn-01".getBytes(StandardCharsets.US_ASCII);

	public String encrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] bytes = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
