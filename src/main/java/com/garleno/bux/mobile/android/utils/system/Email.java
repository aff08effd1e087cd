package com.garleno.bux.mobile.android.utils.system;

import java.util.regex.Pattern;

public class Email {

	private static final Pattern emailPattern = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	/**
	 * email must not be null. Accepts a local part, an "@" and a domain with at least one dot, for
	 * example ana@example.org.
	 */
	public static boolean isValid(String email) {
		return emailPattern.matcher(email).matches();
	}

}
