/*
 * Maps a wine detail page: a name and info text, plus two nested blocks. One describes the growing
 * area and one the winery, with every field a string shown as the server sends it.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class MiaoDetailInfoResult {

    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "info")
    public String mInfo;
    @JSONField(name = "areaDetailInfo")
    public AreaDetailInfo mAreaDetailInfo;
    @JSONField(name = "wineryInfo")
    public WineryInfo mWineryInfo;

    /**
     * All fields are strings, so areas, years and amounts stay text exactly as the server sends
     * them.
     */
    public static class AreaDetailInfo {
        @JSONField(name = "location")
        public String mLocation;
        @JSONField(name = "vineyardArea")
        public String mVineyardArea;
        @JSONField(name = "soil")
        public String mSoil;
        @JSONField(name = "grapeVariety")
        public String mGrapeVariety;
        @JSONField(name = "ripeningTime")
        public String mRipeningTime;
        @JSONField(name = "recommendYear")
        public String mRecommendYear;
        @JSONField(name = "wineProduction")
        public String mWineProduction;
        @JSONField(name = "wineCharacter")
        public String mWineCharacter;
        @JSONField(name = "fragrance")
        public String mFragrance;
    }

    /**
     * Winery facts: owner, level, areas, soil, grape species and proportion, tree age, picking
     * style and yearly output, all as strings.
     */
    public static class WineryInfo {
        @JSONField(name = "owner")
        public String mOwner;
        @JSONField(name = "level")
        public String mLevel;
        @JSONField(name = "productArea")
        public String mProductArea;
        @JSONField(name = "grapeArea")
        public String mGrapeArea;
        @JSONField(name = "grapeFieldArea")
        public String mGrapeFieldArea;
        @JSONField(name = "soilType")
        public String mSoilType;
        @JSONField(name = "mainGrapeSpecies")
        public String mMainGrapeSpecies;
        @JSONField(name = "otherGrapeSpecies")
        public String mOtherGrapeSpecies;
        @JSONField(name = "grapeProportion")
        public String mGrapeProportion;
        @JSONField(name = "averageTreeAge")
        public String mAverageTreeAge;
        @JSONField(name = "pickingStyle")
        public String mPickingStyle;
        @JSONField(name = "outputAnnul")
        public String mOutputAnnul;
    }
}
