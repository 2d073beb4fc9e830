/*
 * Wraps one circle activity advert, read from JSON key circlePo, with its title, image, link, ids,
 * and start and end times, all stored as strings.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CircleActInfoResult {

    @JSONField(name = "circlePo")
    public CircleActInfo mCircleActInfo;


    public static class CircleActInfo {
        @JSONField(name = "endTime")
        public String mEndTime;

        @JSONField(name = "adTitle")
        public String mAdTitle;

        @JSONField(name = "adImg")
        public String mAdImg;

        /**
         * Stored as a String rather than a boolean, so the server's text is kept as it arrives,
         * without parsing.
         */
        @JSONField(name = "isPermEffe")
        public String mIsPermEffe;

        @JSONField(name = "advertisingId")
        public String mAdvertisingId;

        @JSONField(name = "advertisingName")
        public String mAdvertisingName;

        @JSONField(name = "startTime")
        public String mStartTime;

        @JSONField(name = "adLink")
        public String mAdLink;

        /**
         * Prints every field in a fixed order for logging, and null fields appear as null.
         */
        @Override
        public String toString() {
            return "CircleActInfo [mAdImg=" + mAdImg + ", mAdLink=" + mAdLink + ", mAdTitle="
                    + mAdTitle + ", mAdvertisingId=" + mAdvertisingId + ", mAdvertisingName="
                    + mAdvertisingName + ", mEndTime=" + mEndTime + ", mIsPermEffe="
                    + mIsPermEffe + ", mStartTime=" + mStartTime + "]";
        }
    }
}
