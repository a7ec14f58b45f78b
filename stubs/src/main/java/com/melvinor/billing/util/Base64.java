/*
 * Stand-in for the billing helper's Base64 decoder, on the JDK's decoder.
 */
package com.melvinor.billing.util;

public class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
