/*
 * Requires 8 or more characters, one letter from any script and one ASCII digit: abcdefg1 passes,
 * abcdefgh fails.
 */
package com.garleno.bux.mobile.android.utils.system;

public class Password {

	/**
	 * password must not be null. Accepts at least 8 characters with letters and numbers, as the
	 * register and profile screens tell the user (viewRegistroPasswordInvalid).
	 */
	public static boolean isValid(String password) {
		return password.length() >= 8 && password.matches(".*\\p{L}.*") && password.matches(".*\\d.*");
	}

}
