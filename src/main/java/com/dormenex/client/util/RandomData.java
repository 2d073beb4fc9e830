package com.dormenex.client.util;

import java.util.Random;

/**
 * Random sample values for screens shown without server data.
 */
public class RandomData {

	private static final Random RANDOM = new Random();
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
	private static final String[] NAMES = {"干红葡萄酒", "白葡萄酒", "起泡酒", "威士忌", "白兰地", "清酒"};

	/** A number of at most the given count of digits; 0 for a count of 0 or less. */
	public static int randomInt(int digits) {
		if (digits <= 0) {
			return 0;
		}
		return RANDOM.nextInt((int) Math.pow(10, Math.min(digits, 9)));
	}

	public static double randomDouble() {
		return RANDOM.nextDouble() * 100;
	}

	/** A price with two decimals below 1000. */
	public static double randomPrice() {
		return RANDOM.nextInt(100000) / 100.0;
	}

	public static String randomString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, n = 4 + RANDOM.nextInt(5); i < n; i++) {
			sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return sb.toString();
	}

	public static String randomText() {
		return randomString() + " " + randomString();
	}

	public static String randomName() {
		return NAMES[RANDOM.nextInt(NAMES.length)];
	}
}
