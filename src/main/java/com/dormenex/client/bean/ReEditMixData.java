/*
 * Serializable bundle of a circle name, a title and a list of mixed topic content items, set once
 * through the constructor.
 */
package com.dormenex.client.bean;

import com.dormenex.api.result.CommunityTopicDetailResult;

import java.io.Serializable;
import java.util.List;

public class ReEditMixData implements Serializable{
    public String circleName;
    public String title;
    public List<CommunityTopicDetailResult.MixDataItem> dataItems;
    public ReEditMixData(String circleName,String title,List<CommunityTopicDetailResult.MixDataItem> dataItems){
        this.circleName = circleName;
        this.title = title;
        // The list reference is stored as given, so later changes to the caller's list also show
        // up here.
        this.dataItems = dataItems;
    }
}
