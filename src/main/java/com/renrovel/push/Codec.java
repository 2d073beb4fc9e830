package com.renrovel.push;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The text encoding of the push and track messages: Base64 of the UTF-8 bytes, so that the
 * separators of a message ("_", "&", "*") never occur inside a field.
 */
public class Codec {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		return Base64.encodeToString(String.valueOf(text).getBytes(UTF8), Base64.NO_WRAP);
	}

	/** A line that is no Base64 (a control line such as "CONNECTED") comes back as it is. */
	public static String decode(String text) {
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/** MD5 of the text, in hex. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
