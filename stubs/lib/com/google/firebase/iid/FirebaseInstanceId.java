/*
 * Stand-in for Firebase's FirebaseInstanceId (push registration tokens), which no registry serves
 * in the form the app calls. Only the members the app uses: the token is made once per process,
 * as the provider would issue one per installation.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	/**
	 * Never null here, unlike Firebase, whose getToken could give null before registration.
	 */
	private final String token = UUID.randomUUID().toString().replace("-", "");

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return token;
	}
}
