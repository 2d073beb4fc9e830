/*
 * A City2 given a fixed first-letter label, which getSectionLetter returns whole as its section.
 */
package com.dormenex.client.widget.citypicker.model;

/**
 * 定位城市
 */
public class LocatedCity extends City2 {
	public LocatedCity(String cityName, String provinceName, String cityCode) {
		super(cityName, provinceName, "\u5b9a\u4f4d\u57ce\u5e02", cityCode);
	}
}
