/*
 * A City2 with a fixed first-letter label that getSectionLetter returns whole as its section.
 */
package com.dormenex.client.widget.citypicker.model;

/**
 * 热门城市
 */
public class HotCity extends City2 {
	public HotCity() {

	}

	public HotCity(String cityName, String provinceName, String cityCode) {
		super(cityName, provinceName, "\u70ed\u95e8\u57ce\u5e02", cityCode);
	}
}
