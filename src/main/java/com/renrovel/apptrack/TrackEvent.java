/*
 * Data holder passed to AppTrack.initRecoProducts and read by TrackHelper; it starts with
 * pageTopic set to - and an empty groups list.
 */
package com.renrovel.apptrack;

import java.util.ArrayList;

public class TrackEvent {
    public String pageTopic;
    public String[] tags;
    public int pageCount;
    public int resultFlag;
    public int resultCode; // 结果代码

    public int sourceType;
    public ArrayList<ClickGroup> groups;

    public TrackEvent() {
        this.pageTopic = "-";
        this.groups = new ArrayList<ClickGroup>();
    }

}
