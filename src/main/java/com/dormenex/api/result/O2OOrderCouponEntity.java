/*
 * Coupon entry for an order, filled from JSON by fastjson and passable between Android components
 * either as a Parcel or through Java serialization. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, and CREATOR is what Android calls to rebuild
 * instances from a Parcel.
 */
package com.dormenex.api.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

public class O2OOrderCouponEntity implements Parcelable,Serializable {

    @JSONField(name = "couponCode")
    public String couponCode;

    @JSONField(name = "couponName")
    public String couponName;

    @JSONField(name = "minSpending")
    public String minSpending;

    @JSONField(name = "conditionEnough")
    public boolean conditionEnough;

    @JSONField(name = "period")
    public String period;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "faceValue")
    public BigDecimal faceValue;

    /**
     * This field is not parceled, so it comes back false after a Parcel round trip.
     */
    public boolean isSelected;

    public O2OOrderCouponEntity() {
    }

    protected O2OOrderCouponEntity(Parcel in) {
        couponCode = in.readString();
        couponName = in.readString();
        minSpending = in.readString();
        conditionEnough = in.readByte() != 0;
        period = in.readString();
        description = in.readString();
        String stravalue = in.readString();
        // A null faceValue is written as an empty string, so it is read back as BigDecimal zero
        // rather than null.
        faceValue=new BigDecimal(TextUtils.isEmpty(stravalue)? "0":stravalue);
    }

    public static final Creator<O2OOrderCouponEntity> CREATOR = new Creator<O2OOrderCouponEntity>() {
        @Override
        public O2OOrderCouponEntity createFromParcel(Parcel in) {
            return new O2OOrderCouponEntity(in);
        }

        @Override
        public O2OOrderCouponEntity[] newArray(int size) {
            return new O2OOrderCouponEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(couponName);
        dest.writeString(minSpending);
        // A boolean goes as one byte, 1 or 0; the constructor reads any nonzero byte as true.
        dest.writeByte((byte) (conditionEnough ? 1 : 0));
        dest.writeString(period);
        dest.writeString(description);
        dest.writeString(faceValue==null?"":faceValue.toString());
    }
}
