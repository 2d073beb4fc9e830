/*
 * The fields carry no JSONField names, so fastjson matches the keys defaultUrl and selectedUrl by
 * field name.
 */
package com.dormenex.api.result;

/**
 * 社区tab自定义图标
 */
public class CommunityIconConfigResult {

    public String defaultUrl;
    public String selectedUrl;
}
