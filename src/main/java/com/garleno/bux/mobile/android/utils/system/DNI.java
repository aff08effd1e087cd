/*
 * Checks a Spanish identity number. An NIE prefix letter is first replaced by its digit; then one
 * to eight digits followed by a control letter must match, and that letter must equal the table
 * entry at the number modulo 23.
 */
package com.garleno.bux.mobile.android.utils.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DNI {

	public static boolean isValid(String dni) {
		// NIE prefixes X, Y and Z stand for the digits 0, 1 and 2
		if (dni.toUpperCase().startsWith("X")) {
			dni = "0" + dni.substring(1);
		} else if (dni.toUpperCase().startsWith("Y")) {
			dni = "1" + dni.substring(1);
		} else if (dni.toUpperCase().startsWith("Z")) {
			dni = "2" + dni.substring(1);
		}

		String dniRegex = "(\\d{1,8})([TRWAGMYFPDXBNJZSQVHLCKEtrwagmyfpdxbnjzsqvhlcke])";

		Matcher dniMatcher = Pattern.compile(dniRegex).matcher(dni);
		if (dniMatcher.matches()) {

			String letter = dniMatcher.group(2);

			String letters = "TRWAGMYFPDXBNJZSQVHLCKE";
			int index = Integer.parseInt(dniMatcher.group(1));
			// Example: 12345678 % 23 = 14, and index 14 of the table is Z, so 12345678Z passes.
			index = index % 23;
			String reference = letters.substring(index, index + 1);

			if (reference.equalsIgnoreCase(letter)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
