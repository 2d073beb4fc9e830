package com.elderio.area4;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads what the stub shop server now holds, as the app would ask for it. */
final class Shop {
	private Shop() {
	}

	static String get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(System.getProperty("shop.server") + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
