package com.obmerel.android.sisefocus;

/**
 * One name=value pair of a query string; the value is sent as given.
 */
public class HttpParameter {
	String name;
	String value;

	public HttpParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public HttpParameter(String name, int value) {
		this(name, String.valueOf(value));
	}
}
