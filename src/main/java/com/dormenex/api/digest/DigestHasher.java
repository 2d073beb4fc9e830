/*
 * Derives a 60-character lowercase hex fingerprint from a string by hashing it with SHA-1 and with
 * MD5, cutting each hex form to 30 characters and joining them SHA part first. hash is the public
 * entry point and turns any failure into a logged null, while HexEncoder turns each digest byte
 * into two hex characters.
 */
package com.dormenex.api.digest;

import com.dormenex.log.Logger;

import java.security.MessageDigest;

/**
 * java原生的信息摘要计算类
 */
public class DigestHasher implements Hasher {

	/**
	 * 计算MD5和SHA-1的私有签名方法，取值方法：
	 *  sha和md5的16进制值各取前30个字符，按sha在前、md5在后拼接。
	 * @param key 原始数据
	 */
	private static String computeDigest(String key) throws Exception {
		MessageDigest myShaDigest = MessageDigest.getInstance("SHA-1");
		myShaDigest.update(key.getBytes("UTF-8"));
		byte[] sha = myShaDigest.digest();
		
		MessageDigest myMD5Digest = MessageDigest.getInstance("MD5");
		myMD5Digest.update(key.getBytes());
		byte[] md5Array = myMD5Digest.digest();

		String md5Str = HexEncoder.toHex(md5Array);
		String shaStr = HexEncoder.toHex(sha);

		// 各取30个
		if (shaStr.length() > 30) {
			// SHA-1 yields 20 bytes (40 hex characters) and MD5 yields 16 bytes (32 hex
			// characters), so both checks always cut and the result is always 30 + 30 = 60
			// characters.
			shaStr = shaStr.substring(0, 30);
		}
		if (md5Str.length() > 30) {
			md5Str = md5Str.substring(0, 30);
		}

		StringBuilder sb = new StringBuilder();

		sb.append(shaStr);
		sb.append(md5Str);
		return sb.toString();
	}

	/**
	 * 计算MD5和SHA-1的签名方法，取值方法：
	 *  sha和md5的16进制值各取前30个字符，按sha在前、md5在后拼接。
	 * @param data 原始数据
	 * @return 16进制的字符串
	 */
	@Override
	public String hash(String data) {
		try {
			return computeDigest(data);
		} catch (Exception e) {
			Logger.logException(e);
			// A null input also lands here, because key.getBytes throws before any digest is made.
			return null;
		}
	}

	private static class HexEncoder {
		private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4",
				"5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

		public static String toHex(byte[] arr) {
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < arr.length; i++) {
				sb.append(toHexByte(arr[i]));
			}
			return sb.toString();
		}

		private static String toHexByte(byte value) {
			int hex = value;
			// Java bytes are signed, so -1 becomes 255 here; 255 / 16 = 15 and 255 % 16 = 15 then
			// give "ff".
			if (hex < 0) {
				hex += 256;
			}
			int high = hex / 16;
			int low = hex % 16;

			return HEX_DIGITS[high] + HEX_DIGITS[low];
		}
	}
}
