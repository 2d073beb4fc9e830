/*
 * Receives the city index from JSON through fastjson names and flattens its letter groups into one
 * list of City2.
 */
package com.dormenex.client.widget.citypicker.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CityIndexData {

	@JSONField(name = "cityList")
	public List<LetterCityGroup> cities;
	@JSONField(name = "hotCity")
	public List<HotCity> hotCities;
	@JSONField(name = "firstLetterList")
	public List<String> firstLetters;

	public static class LetterCityGroup {
		@JSONField(name = "letterCityList")
		public List<City2> letterCities;
	}


	/**
	 * Builds a new list on each call, skipping a null cities list, null groups and null
	 * letterCities, so the result is empty rather than null.
	 */
	public ArrayList<City2> getAllCities() {
		ArrayList<City2> allCities = new ArrayList<City2>();
		if (cities != null) {
			for (LetterCityGroup group: cities) {
				if (group != null && group.letterCities != null) {
					allCities.addAll(group.letterCities);
				}
			}
		}

		return allCities;
	}

	public List<HotCity> getHotCities() {
		return hotCities;
	}

	public List<String> getFirstLetters() {
		return firstLetters;
	}
}
