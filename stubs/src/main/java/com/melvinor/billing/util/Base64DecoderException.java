/*
 * Stand-in for the billing helper's Base64 error: thrown for text that is not Base64.
 */
package com.melvinor.billing.util;

public class Base64DecoderException extends Exception {

	public Base64DecoderException(String message) {
		super(message);
	}
}
