/*
 * Holds a selected tab number and a string-keyed map of icon info.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.WineActiveTabIconResult;

import java.util.Map;

public class WineTabIconEvent {

    public int selectedTab;

    public Map<String, WineActiveTabIconResult.WineIconInfo> iconMap;
}
