/*
 * Stand-in for Firebase's FirebaseMessaging entry point; the app only asks for the instance.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}
}
