package com.dormenex.client.sign;

import java.security.MessageDigest;

/**
 * Digests for request signatures.
 */
public class SignUtils {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits; null for null input.
	 */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
