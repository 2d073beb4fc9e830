/*
 * Encodes byte arrays to Base64 text and decodes such text back, using the standard alphabet of
 * A-Z, a-z, 0-9, plus and slash, with equals-sign padding. A static initializer fills both lookup
 * tables before any call, and encode and decode index into them directly. Both methods return null
 * for null input, and decode also returns null for malformed input after first squeezing out
 * spaces, tabs and line breaks.
 */
package com.dormenex.safe.encoding;

public final class Base642 {
	public Base642() {
	}

	private static char PADDING_CHAR;
	private static byte[] DECODE_TABLE;
	private static char[] ENCODE_TABLE;

	static {
		PADDING_CHAR = '=';
		DECODE_TABLE = new byte[128];
		ENCODE_TABLE = new char[64];
		// Every ASCII code starts as -1, so isBase64Char rejects anything the loops below do not
		// set.
		for (int i = 0; i < 128; i++)
			DECODE_TABLE[i] = -1;
		for (int i = 90; i >= 65; i--)
			DECODE_TABLE[i] = (byte) (i - 65);
		for (int i = 122; i >= 97; i--)
			DECODE_TABLE[i] = (byte) ((i - 97) + 26);
		for (int i = 57; i >= 48; i--)
			DECODE_TABLE[i] = (byte) ((i - 48) + 52);
		DECODE_TABLE[43] = (byte) 62;
		DECODE_TABLE[47] = (byte) 63;
		int i = 0;
		while (i <= 25)
			ENCODE_TABLE[i] = (char) (65 + i++);
		for (int j = 26, k = 0; j <= 51; j++, k++)
			ENCODE_TABLE[j] = (char) (97 + k);
		for (int j = 52, k = 0; j <= 61; j++, k++)
			ENCODE_TABLE[j] = (char) (48 + k);
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	private static boolean isPadding(char c) {
		return c == PADDING_CHAR;
	}

	private static boolean isBase64Char(char c) {
		// The c < 128 test runs first so that characters above ASCII never index past the
		// 128-entry table.
		return c < 128 && DECODE_TABLE[c] != -1;
	}

	public static String encode(byte data[]) {
		if (data == null)
			return null;
		int i = data.length * 8;
		if (i == 0)
			return "";
		int j = i % 24;
		int k = i / 24;
		char out[];
		// The output length rounds up to whole four-char groups: 2 bytes are 16 bits, so j is 16,
		// k is 0 and out holds 4 chars.
		out = new char[j == 0 ? k * 4 : (k + 1) * 4];
		int l = 0;
		int outIndex = 0;
		int group = 0;
		while (group < k) {
			byte b1 = data[l++];
			byte b2 = data[l++];
			byte b3 = data[l++];
			byte low4 = (byte) (b2 & 0xf);
			byte low2 = (byte) (b1 & 3);
			// shift right without carrying the sign bit into the result
			byte val1 = (byte) ((b1 & 0xffffff80) != 0 ? (byte) ((b1 >> 2) ^ 0xc0)
					: b1 >> 2);
			byte val2 = (byte) ((b2 & 0xffffff80) != 0 ? (byte) ((b2 >> 4) ^ 0xf0)
					: b2 >> 4);
			byte val3 = (byte) ((b3 & 0xffffff80) != 0 ? (byte) ((b3 >> 6) ^ 0xfc)
					: b3 >> 6);
			out[outIndex++] = ENCODE_TABLE[val1];
			out[outIndex++] = ENCODE_TABLE[val2 | (low2 << 4)];
			out[outIndex++] = ENCODE_TABLE[(low4 << 2) | val3];
			out[outIndex++] = ENCODE_TABLE[b3 & 0x3f];
			group++;
		}
		// A j of 8 means one byte is left. The byte 'M' (77) gives index 19, 'T', then its low two
		// bits, 1, shifted to 16 give 'Q', then two pads follow, so the result is TQ==.
		if (j == 8) {
			byte b1 = data[l];
			byte low2 = (byte) (b1 & 3);
			byte val1 = (byte) ((b1 & 0xffffff80) != 0 ? (byte) ((b1 >> 2) ^ 0xc0)
					: b1 >> 2);
			out[outIndex++] = ENCODE_TABLE[val1];
			out[outIndex++] = ENCODE_TABLE[low2 << 4];
			out[outIndex++] = PADDING_CHAR;
			out[outIndex++] = PADDING_CHAR;
		} else if (j == 16) {
			byte b1 = data[l++];
			byte b2 = data[l];
			byte low4 = (byte) (b2 & 0xf);
			byte low2 = (byte) (b1 & 3);
			byte val1 = (byte) ((b1 & 0xffffff80) != 0 ? (byte) ((b1 >> 2) ^ 0xc0)
					: b1 >> 2);
			byte val2 = (byte) ((b2 & 0xffffff80) != 0 ? (byte) ((b2 >> 4) ^ 0xf0)
					: b2 >> 4);
			out[outIndex++] = ENCODE_TABLE[val1];
			out[outIndex++] = ENCODE_TABLE[val2 | (low2 << 4)];
			out[outIndex++] = ENCODE_TABLE[low4 << 2];
			out[outIndex++] = PADDING_CHAR;
		}
		return new String(out);
	}

	public static byte[] decode(String s) {
		if (s == null)
			return null;
		char chars[] = s.toCharArray();
		int i = removeWhitespace(chars);
		// After whitespace removal the length must be a multiple of four, because padding is never
		// added here.
		if (i % 4 != 0)
			return null;
		int j = i / 4;
		if (j == 0)
			return new byte[0];
		byte decoded[] = new byte[j * 3];
		int k = 0;
		int group = 0;
		int inIndex = 0;
		// Every group but the last is decoded here, because only the last group may carry padding.
		while (group < j - 1) {
			char c = chars[inIndex++];
			char c1 = chars[inIndex++];
			char c2 = chars[inIndex++];
			char c3 = chars[inIndex++];
			if (!isBase64Char(c) || !isBase64Char(c1) || !isBase64Char(c2)
					|| !isBase64Char(c3))
				return null;
			byte v1 = DECODE_TABLE[c];
			byte v2 = DECODE_TABLE[c1];
			byte v3 = DECODE_TABLE[c2];
			byte v4 = DECODE_TABLE[c3];
			decoded[k++] = (byte) ((v1 << 2) | (v2 >> 4));
			decoded[k++] = (byte) (((v2 & 0xf) << 4) | ((v3 >> 2) & 0xf));
			decoded[k++] = (byte) ((v3 << 6) | v4);
			group++;
		}
		char c4 = chars[inIndex++];
		char c5 = chars[inIndex++];
		if (!isBase64Char(c4) || !isBase64Char(c5))
			return null;
		byte v1 = DECODE_TABLE[c4];
		byte v2 = DECODE_TABLE[c5];
		char c6 = chars[inIndex++];
		char c7 = chars[inIndex++];
		if (isBase64Char(c6) && isBase64Char(c7)) {
			byte v3 = DECODE_TABLE[c6];
			byte v4 = DECODE_TABLE[c7];
			decoded[k++] = (byte) ((v1 << 2) | (v2 >> 4));
			decoded[k++] = (byte) (((v2 & 0xf) << 4) | ((v3 >> 2) & 0xf));
			decoded[k++] = (byte) ((v3 << 6) | v4);
			return decoded;
		}
		// Two pads mean one output byte, and the low four bits of the second char must be zero.
		// Tracing TQ==, 19 and 16 give (19<<2)|(16>>4) = 77.
		if (isPadding(c6) && isPadding(c7)) {
			if ((v2 & 0xf) != 0)
				return null;
			byte result[] = new byte[k + 1];
			System.arraycopy(decoded, 0, result, 0, k);
			result[k] = (byte) ((v1 << 2) | (v2 >> 4));
			return result;
		}
		// One pad means two output bytes, and the low two bits of the third char must be zero.
		if (!isPadding(c6) && isPadding(c7)) {
			byte v3 = DECODE_TABLE[c6];
			if ((v3 & 3) != 0)
				return null;
			byte result[] = new byte[k + 2];
			System.arraycopy(decoded, 0, result, 0, k);
			result[k++] = (byte) ((v1 << 2) | (v2 >> 4));
			result[k] = (byte) (((v2 & 0xf) << 4) | ((v3 >> 2) & 0xf));
			return result;
		} else {
			return null;
		}
	}

	private static int removeWhitespace(char chars[]) {
		if (chars == null)
			return 0;
		int i = 0;
		int j = chars.length;
		for (int k = 0; k < j; k++)
			if (!isWhitespace(chars[k]))
				chars[i++] = chars[k];

		return i;
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}
}
