/*
 * Byte helpers: splitting an int into bytes, upper-case hex text and joining two bytes low byte
 * first.
 */
package com.a.reader.logging;

public class HexUtil {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public enum CipherMode {
		ECB, CBC
	}

	/**
	 * Keeps bits 8 to 15: highByte(0x1234) is 0x12 and lowByte(0x1234) is 0x34.
	 */
	public static byte highByte(int value) {
		return (byte) (value >> 8);
	}

	public static byte lowByte(int value) {
		return (byte) value;
	}

	public static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] chars = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The & 0x0F drops the sign-extension bits of negative bytes: 0xFF gives "FF" and 0x1A
			// gives "1A".
			chars[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
			chars[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0F];
		}
		return new String(chars);
	}

	// the low byte comes first: toShort(lo, hi) == (hi << 8) | lo, unsigned
	public static int toShort(byte low, byte high) {
		// The 0xFF masks stop negative bytes from sign-extending: low 0xFF with high 0x00 gives
		// 255, not -1.
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	public static int combineBytes(byte low, byte high) {
		return toShort(low, high);
	}
}
