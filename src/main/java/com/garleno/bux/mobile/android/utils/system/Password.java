package com.garleno.bux.mobile.android.utils.system;

public class Password {

	/**
	 * password must not be null. Accepts at least 6 characters, none of them whitespace.
	 */
	public static boolean isValid(String password) {
		return password.length() >= 6 && !password.matches(".*\\s.*");
	}

}
