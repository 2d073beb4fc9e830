/*
 * Maps a linkInfos JSON array in which each entry pairs an integer linkId with a list of integer
 * ids.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductLinkInfo {

    @JSONField(name = "linkInfos")
    public List<IDS> mLinkInfos;

    public static class IDS{
        @JSONField(name = "linkId")
        public int mLinkId;
        @JSONField(name = "ids")
        public List<Integer> mIds;
    }
}
