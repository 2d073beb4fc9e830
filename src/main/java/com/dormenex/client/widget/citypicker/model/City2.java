/*
 * Holds one picker city in one of two field sets, chosen by the static
 * CityPickerDialogFragment.useLocalData flag. The four-argument constructor writes either the
 * private raw fields or the public fastjson-mapped fields. getCityName, getFirstLetter and
 * getSectionLetter read back from the same side, so the flag must hold the same value when an
 * object is built and when it is read, or the getters see null.
 */
package com.dormenex.client.widget.citypicker.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.widget.citypicker.CityPickerDialogFragment;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class City2 {

	/** 城市名字 */
	@JSONField(name = "cityName")
	public String cityName;

	/** 城市所在province中的名字 */
	@JSONField(name = "provinceName")
	public String provinceName;

	/** 索引字母 */
	@JSONField(name = "firstLetter")
	public String firstLetter;

	/**
	 * The private raw fields are filled only by the four-argument constructor, and only while
	 * useLocalData is true; otherwise they stay null.
	 */
	private String rawFirstLetter;
	
	/** 城市编码 */
	@JSONField(name = "cityCode")
	public long cityCode;
	private String rawCityCode;

	@JSONField(name = "areacode")
	public String areaCode;

	@JSONField(name = "latitude")
	public BigDecimal latitude;
	@JSONField(name = "longitude")
	public BigDecimal longitude;

	private String rawCityName;
	private String rawProvinceName;

	/**
	 * Sets nothing, so an object built this way gets its values only through the public
	 * fastjson-named fields.
	 */
	public City2() {
	}

	/**
	 * In local mode cityCode is kept as the raw string; otherwise StringUtils.parseLong turns it
	 * into the numeric field.
	 */
	public City2(String cityName, String provinceName, String firstLetter, String cityCode) {
		if (CityPickerDialogFragment.useLocalData) {
			this.rawCityName = cityName;
			this.rawProvinceName = provinceName;
			this.rawFirstLetter = firstLetter;
			this.rawCityCode = cityCode;
		} else {
			this.cityName = cityName;
			this.provinceName = provinceName;
			this.firstLetter = firstLetter;
			this.cityCode = StringUtils.parseLong(cityCode);
		}
	}

	/**
	 * 获取用于分组的字母
	 */
	public String getSectionLetter() {
		if (CityPickerDialogFragment.useLocalData) {
			if (TextUtils.isEmpty(rawFirstLetter)) {
				return "#";
			}

			// Only the first character decides the section: a Latin letter is upper-cased, one of
			// the two special characters makes the whole stored string its own section, and
			// anything else goes to "#". For example "beijing" gives "B" and "3x" gives "#".
			String sectionLetter = rawFirstLetter.substring(0, 1);
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			if (pattern.matcher(sectionLetter).matches()) {
				return sectionLetter.toUpperCase();
			} else if (TextUtils.equals(sectionLetter, "\u5b9a") || TextUtils.equals(sectionLetter, "\u70ed")) {
				return rawFirstLetter;
			}
			return "#";
		} else {
			if (TextUtils.isEmpty(firstLetter)) {
				return "#";
			}

			String sectionLetter = firstLetter.substring(0, 1);
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			if (pattern.matcher(sectionLetter).matches()) {
				return sectionLetter.toUpperCase();
			} else if (TextUtils.equals(sectionLetter, "\u5b9a") || TextUtils.equals(sectionLetter, "\u70ed")) {
				return firstLetter;
			}
			return "#";
		}
	}

	public String getCityName() {
		if (CityPickerDialogFragment.useLocalData) {
			return rawCityName;
		}
		return cityName;
	}

	public String getFirstLetter() {
		if (CityPickerDialogFragment.useLocalData) {
			return rawFirstLetter;
		}
		return firstLetter;
	}

	public String getAreaCode() {
		return areaCode;
	}
}
