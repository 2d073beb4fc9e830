/*
 * Builds a new, unconfigured JsonMapper on every call.
 */
package com.dormenex.core.json.mapper.builder;

import com.dormenex.core.json.mapper.JsonMapper;

public class JsonMapperBuilder {

	public JsonMapper build() {
		return new JsonMapper();
	}
}
