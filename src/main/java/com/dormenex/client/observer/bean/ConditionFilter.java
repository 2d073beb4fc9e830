package com.dormenex.client.observer.bean;

import com.dormenex.api.result.ConditionResultInfo;

import java.util.List;

/**
 * Mutable state for one filter group: title, subtitle, key, selected flag, item list, and flags
 * for loading and more pages.
 */
public class ConditionFilter {

    public String title;
    public String subtitle;
    public String key;
    public boolean selected;
    public List<ConditionResultInfo.ListItem> items;
    public boolean loading;
    public boolean hasMore;
}
