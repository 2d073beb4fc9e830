/*
 * Collects the server's function switches. Each named key maps to one JXConfigInfo, and
 * homeModSwitch maps to a list of them. isShowVideo reads its switch through
 * ConfigManager.getConfig(), so only an explicit state "0" turns video off. JXConfigInfo derives
 * on, off and part-closed from its state string. It defines equality by id alone, so list lookups
 * such as contains or indexOf match a switch by its id.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.util.ConfigManager;

import java.util.List;

/**
 * The server's function switches (/home/getFunctionSwitch.htm). A switch that is missing counts as on.
 */
public class ConfigResult {

	/**
	 * Every switch field is a JXConfigInfo and stays null when its key is absent. A reader must
	 * handle null the way isShowVideo does.
	 */
	@JSONField(name = "baifendian")
	public JXConfigInfo mBaifendian;

	@JSONField(name = "bugly")
	public JXConfigInfo mBugly;

	@JSONField(name = "buynow")
	public JXConfigInfo mBuynow;

	@JSONField(name = "clasbj")
	public JXConfigInfo mClasbj;

	@JSONField(name = "clashbp")
	public JXConfigInfo mClashbp;

	@JSONField(name = "clasjjzb")
	public JXConfigInfo mClasjjzb;

	@JSONField(name = "clasjxss")
	public JXConfigInfo mClasjxss;

	@JSONField(name = "clasptj")
	public JXConfigInfo mClasptj;

	@JSONField(name = "clasyj")
	public JXConfigInfo mClasyj;

	@JSONField(name = "clasyjxj")
	public JXConfigInfo mClasyjxj;

	@JSONField(name = "gTui")
	public JXConfigInfo mGTui;

	@JSONField(name = "global")
	public JXConfigInfo mGlobal;

	@JSONField(name = "homebottj")
	public JXConfigInfo mHomebottj;

	/**
	 * Per-module switches of the home page, matched on mId (the module's advert id).
	 */
	@JSONField(name = "homeModSwitch")
	public List<JXConfigInfo> mHomeModSwitch;

	@JSONField(name = "homeseckill")
	public JXConfigInfo mHomeseckill;

	@JSONField(name = "homeyoulike")
	public JXConfigInfo mHomeyoulike;

	@JSONField(name = "jxO2OPlatform")
	public JXConfigInfo mJxO2OPlatform;

	@JSONField(name = "luntan")
	public JXConfigInfo mLuntan;

	@JSONField(name = "ninenineclick")
	public JXConfigInfo mNinenineclick;

	@JSONField(name = "paywx")
	public JXConfigInfo mPaywx;

	@JSONField(name = "payyizf")
	public JXConfigInfo mPayyizf;

	@JSONField(name = "payyl")
	public JXConfigInfo mPayyl;

	@JSONField(name = "payzfb")
	public JXConfigInfo mPayzfb;

	@JSONField(name = "selfupdate")
	public JXConfigInfo mSelfupdate;

	@JSONField(name = "showVideo")
	public JXConfigInfo mShowVideo;

	@JSONField(name = "supportWebp")
	public JXConfigInfo mSupportWebp;

	@JSONField(name = "tjcart")
	public JXConfigInfo mTjcart;

	@JSONField(name = "tjcollepro")
	public JXConfigInfo mTjcollepro;

	@JSONField(name = "tjprodetail")
	public JXConfigInfo mTjprodetail;

	@JSONField(name = "tjseckill")
	public JXConfigInfo mTjseckill;

	@JSONField(name = "tjshlack")
	public JXConfigInfo mTjshlack;

	@JSONField(name = "tongdun")
	public JXConfigInfo mTongdun;

	@JSONField(name = "xiaoNeng")
	public JXConfigInfo mXiaoNeng;

	@JSONField(name = "xqcomment")
	public JXConfigInfo mXqcomment;

	@JSONField(name = "xqdetails")
	public JXConfigInfo mXqdetails;

	@JSONField(name = "ymFenXiang")
	public JXConfigInfo mYmFenXiang;

	@JSONField(name = "ymShengJi")
	public JXConfigInfo mYmShengJi;

	@JSONField(name = "ymTongJi")
	public JXConfigInfo mYmTongJi;

	public static boolean isShowVideo() {
		// ConfigManager.getConfig() must return a non-null ConfigResult here, since its field is
		// read directly.
		JXConfigInfo config = ConfigManager.getConfig().mShowVideo;
		// Example: state "2" gives true, because a part-closed switch still counts as enabled. A
		// null switch also gives true, and only "0" gives false.
		return config == null || config.isEnable();
	}

	/**
	 * One switch. mState "1" is on, "0" is fully closed, "2" is partly closed (the function stays,
	 * with mStateInfo as its notice).
	 */
	public static class JXConfigInfo {

		@JSONField(name = "id")
		public String mId;

		@JSONField(name = "state")
		public String mState;

		@JSONField(name = "stateInfo")
		public String mStateInfo;

		/**
		 * Any state other than "0" counts as enabled, including null, "1", "2" or an unknown code.
		 */
		public boolean isEnable() {
			return !isFullClose();
		}

		public boolean isFullClose() {
			// Compares from the constant side, so a null state is not treated as closed and does
			// not throw.
			return "0".equals(mState);
		}

		/**
		 * A part-closed switch also returns true from isEnable, so this check is separate from on
		 * and off.
		 */
		public boolean isPartClose() {
			return "2".equals(mState);
		}

		/**
		 * Two switches are equal when their ids are.
		 */
		@Override
		public boolean equals(Object o) {
			// Only mId is compared, so two switches with the same id but different states are
			// equal. A switch with a null id equals nothing.
			return o instanceof JXConfigInfo && mId != null && mId.equals(((JXConfigInfo) o).mId);
		}

		@Override
		public int hashCode() {
			// Hashes only mId, in step with equals, with 0 for a null id.
			return mId == null ? 0 : mId.hashCode();
		}
	}
}
