/*
 * Both logging switches take EnvironmentConfig.overrideEnabled, so they always hold the same
 * value.
 */
package com.dormenex.http;

import com.dormenex.client.adapter22.EnvironmentConfig;

/**
 * 配置文件
 * 
 */
public interface HttpConfig {

	boolean DEBUG = EnvironmentConfig.overrideEnabled;

	boolean DEBUG_ERRORS = EnvironmentConfig.overrideEnabled;
}
