/*
 * Builds the static head string by combining a fixed byte literal with the key held in
 * SnoopyGLSurfaceView.thor, so thor must be set before calcHead runs and head stays null until
 * calcHead has run.
 */
package com.melvinor.snoopy;

import com.melvinor.billing.util.Base64;
import com.melvinor.billing.util.Base64DecoderException;

// Builds the head value by XOR-ing the embedded bytes with the Base64-decoded thor value
public class Cerberus {

	public static String head = null;
	
	public static void calcHead(){
		
	    byte[] encoded =  "9B7DB1DA238B506ADA5C0F942FDA9DE57693D63FB2FC7A53F2EB8CE3958AED96831C05AAEB046B5ABD5C17A4D573022431EB83A8F9707096303E5C97DD1C4A27507FABA4F1D0D5F17A955F1A918E8840974905048C6B59644B4D7433FAF1D0D53BCD67ECE4651ADA2FB804CE2BD7088EC5ABA9FDA2FB804D819623381B3B04A89F339A25F902DFE9F5E216F982727FDD0E88AFCFC2091783C1CBB811DA7F35B5946E345F1B3A4801E85E86546013669B50769AC0A5F6B24463BF612F92FDB54AF71CAE35".getBytes();
	    // The raw bytes of thor are kept as the key if Base64 decoding fails below.
	    byte[] lhead =  SnoopyGLSurfaceView.thor.getBytes();
		
		try {
			lhead = Base64.decode(SnoopyGLSurfaceView.thor);
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}   
		
	    byte[] result = new byte[encoded.length];
	     
	    // Each output byte uses the key byte at the same index, so the key must be at least as
	    // long as the literal.
	    for(int i=0; i<encoded.length; i++) {
	      result[i] = (byte) (encoded[i] ^ lhead[i]);
	    }
	     
	    // Bytes are turned into text with the platform default charset.
	    String newStr = new String(result);
	    
	    head = newStr;
		
	}
	
}
