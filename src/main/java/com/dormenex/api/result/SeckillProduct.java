/*
 * Holds one flash-sale product as fastjson reads it from a response: each annotated field takes
 * the value of the key named in its JSONField. Flags such as mHasSoldOut, mHasSetNotice and
 * mIsGoing are ints, not booleans. The last three fields carry no JSONField, and mIsHeader with
 * mTimeInfo lets one list mix product rows with header rows.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SeckillProduct implements Serializable {
    /**
     * Kept fixed so that a serialized copy still deserializes after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;
    @JSONField(name = "productId")
    public int mProductId;
    @JSONField(name = "activeId")
    public String mActiveId;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "imageUrl")
    public String mImageUrl;
    @JSONField(name = "description")
    public String mDescription;
    @JSONField(name = "price")
    public double mPrice;
    @JSONField(name = "originalPrice")
    public double mOriginalPrice;
    /**
     * Share sold, in percent.
     */
    @JSONField(name = "percent")
    public int mPercent;
    @JSONField(name = "startTime")
    public long mStartTime;
    @JSONField(name = "seckillTimeInfo")
    public String mSeckillTimeInfo;
    @JSONField(name = "noticeCount")
    public int mNoticeCount;
    // 1 是
    @JSONField(name = "hasSoldOut")
    public int mHasSoldOut;
    @JSONField(name = "hasSetNotice")
    public int mHasSetNotice;
    @JSONField(name = "isGoing")
    public int mIsGoing;
    @JSONField(name = "isSelection")
    public boolean mIsSelection;
    @JSONField(name = "showVideoIcon")
    public boolean mShowVideoIcon;
    public int mPosition;
    /**
     * A header row of a list, showing mTimeInfo instead of a product.
     */
    public boolean mIsHeader;
    public String mTimeInfo;
}
