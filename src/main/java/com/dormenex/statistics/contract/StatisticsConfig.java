package com.dormenex.statistics.contract;

import com.dormenex.client.adapter22.EnvironmentConfig;

/**
 * Statistics settings.
 */
public class StatisticsConfig {

	/**
	 * Logs requests and lets callback exceptions propagate.
	 */
	public static boolean debug = EnvironmentConfig.overrideEnabled;
}
