/*
 * Checked exception for barcode encoding failures, plus static helpers that build its data-length
 * and invalid-character messages.
 */
package com.rentalix.midp.barcode;

/** A checked exception for barcode encoding errors. */
@SuppressWarnings("serial")
public final class BarcodeException extends Exception {
	
	BarcodeException(String message) {
		super(message);
	}
	
	static String dataLengthMessage(int length) {
		return "Data must be exactly " + length + " characters long.";
	}
	
	static String invalidCharMessage(char c) {
		return "\"" + c + "\" (" + unicodeEscape(c) + ") is not a valid character.";
	}
	
	private static String unicodeEscape(char c) {
		String hexString = Integer.toHexString(c);
		return "\\u" + "0000".substring(0, 4 - hexString.length()) + hexString;
	}
}
