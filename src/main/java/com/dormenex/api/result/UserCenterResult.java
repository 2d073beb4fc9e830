/*
 * Maps the user center response and turns it into the rows the page draws. handleData copies the
 * user fields into a signed-in head, and getDefaultUserData makes a signed-out head. Both go
 * through buildClubs, which always returns five rows in one order: head, orders, purse,
 * collections and modules. Each Club subclass fixes its mType in its constructor, so a row's type
 * follows from its class.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class UserCenterResult {
    @JSONField(name = "userCenterInfo")
    public UserCenterInfo mUserCenterInfo;
    @JSONField(name = "userAddressInfo")
    public OrderCommitResult.UserAddressInfo mUserAddressInfo;
    @JSONField(name = "clubUserWapUrl")
    public String mClubUserWapUrl;
    @JSONField(name = "clubOrder")
    public ClubOrder mClubOrder;
    @JSONField(name = "clubPurse")
    public ClubPurse mClubPurse;
    @JSONField(name = "clubCollect")
    public ClubCollect mClubCollect;

    /**
     * The rows of the user center for a signed-in user.
     */
    public static ArrayList<Club> handleData(UserCenterResult result) {
        // The head gets type 1 even when mUserCenterInfo is null; it then keeps null texts and
        // false or zero values.
        ClubHead head = new ClubHead(1);
        // result must not be null, because it is read here without a check.
        UserCenterInfo info = result.mUserCenterInfo;
        if (info != null) {
            head.mNickName = info.mnickName;
            head.mUserImage = info.mUserImage;
            head.mRankName = info.mRankName;
            head.mIsClubUser = info.mIsClubUser;
            head.mClubRightsInfo = info.mClubRightsInfo;
            head.mClubUserState = info.mClubUserState;
            head.mTryClubCopy = info.mTryClubCopy;
            head.mIsClickMy = info.mIsClickMy;
        }
        // The parsed order, purse and collection blocks are already Club subclasses, so they go
        // into the list as they are.
        return buildClubs(head, result.mClubOrder, result.mClubPurse, result.mClubCollect);
    }

    /**
     * The rows of the user center with nobody signed in.
     */
    public static ArrayList<Club> getDefaultUserData() {
        // No blocks are passed, so orders, purse and collections all come out as zero-valued
        // defaults.
        return buildClubs(new ClubHead(0), null, null, null);
    }

    /**
     * Puts a fresh block with zero counts in place of each missing one, so index i always holds
     * the same row type whether or not the response had that block.
     */
    private static ArrayList<Club> buildClubs(ClubHead head, ClubOrder order, ClubPurse purse, ClubCollect collect) {
        ArrayList<Club> clubs = new ArrayList<Club>();
        clubs.add(head);
        // For example, a response without clubPurse still gets a ClubPurse at index 2, with
        // mBalanceMoney 0.0 and type 3.
        clubs.add(order != null ? order : new ClubOrder());
        clubs.add(purse != null ? purse : new ClubPurse());
        clubs.add(collect != null ? collect : new ClubCollect());
        // The module row carries no data of its own here.
        clubs.add(new ClubModule());
        return clubs;
    }

    public static class UserCenterInfo {
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "nickName")
        public String mnickName;
        @JSONField(name = "userImage")
        public String mUserImage;
        @JSONField(name = "rankName")
        public String mRankName;
        @JSONField(name = "isClubUser")
        public boolean mIsClubUser;
        @JSONField(name = "clubRightsInfo")
        public String mClubRightsInfo;
        @JSONField(name = "clubUserState")
        public int mClubUserState;
        @JSONField(name = "tryClubCopy")
        public String mTryClubCopy;
        /**
         * Whether the user opened the page, rather than it loading the first time.
         */
        public boolean mIsClickMy;
    }

    /**
     * A row of the user center: 0 head signed out, 1 head signed in, 2 orders, 3 purse,
     * 4 collections, 5 modules.
     */
    public static class Club {
        /**
         * Set only by the subclass constructors.
         */
        public int mType;
    }

    public static class ClubHead extends Club {
        public String mNickName;
        public String mUserImage;
        public String mRankName;
        public boolean mIsClubUser;
        public String mClubRightsInfo;
        public int mClubUserState;
        public String mTryClubCopy;
        public boolean mIsClickMy;

        /**
         * The type is an argument because the head comes in two kinds, 0 and 1.
         */
        public ClubHead(int type) {
            mType = type;
        }
    }

    public static class ClubOrder extends Club {
        @JSONField(name = "unPayCount")
        public int mUnPayCount;
        @JSONField(name = "unSendCount")
        public int mUnSendCount;
        @JSONField(name = "unReceiveCount")
        public int mUnReceiveCount;
        @JSONField(name = "unCommentCount")
        public int mUnCommentCount;

        public ClubOrder() {
            // fastjson builds a parsed block through this no-argument constructor, so a block read
            // from JSON gets type 2 as well.
            mType = 2;
        }
    }

    public static class ClubPurse extends Club {
        @JSONField(name = "balanceMoney")
        public double mBalanceMoney;
        @JSONField(name = "cashBackMoney")
        public double mCashBackMoney;
        @JSONField(name = "goldMoney")
        public double mGoldMoney;
        @JSONField(name = "couponCount")
        public int mCouponCount;
        @JSONField(name = "allowanceAmount")
        public double mAllowanceAmount;

        public ClubPurse() {
            mType = 3;
        }
    }

    public static class ClubCollect extends Club {
        @JSONField(name = "collCount")
        public int mCollCount;
        /**
         * A string, unlike the int counts of this block.
         */
        @JSONField(name = "exchangeCount")
        public String mExchangeCount;
        @JSONField(name = "unReadUnreceivedNums")
        public int mUnReadUnreceivedNums;

        public ClubCollect() {
            mType = 4;
        }
    }

    public static class ClubModule extends Club {
        public ClubModule() {
            mType = 5;
        }
    }
}
