package com.dormenex.api.result;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SeckillInfoResult {
    @JSONField(name = "seckillInfo")
    public SeckillInfo mSeckillInfo;

    public void handleData() {
        if (mSeckillInfo != null) {
            mSeckillInfo.handleData();
        }
    }

    public static class SeckillInfo {
        /**
         * 1 when the seckill has begun: the countdown runs to its end, else to its start.
         */
        @JSONField(name = "hasBegin")
        public int mHasBegin;
        /**
         * Milliseconds left on the countdown.
         */
        @JSONField(name = "remainTime")
        public long mRemainTime;
        @JSONField(name = "pageCount")
        public int mPageCount;
        @JSONField(name = "list")
        public List<SeckillProduct> mSeckillProducts;
        @JSONField(name = "bannerList")
        public List<BannerInfo> mBannerInfos;
        public int mHour;
        public int mMinute;
        public int mSecond;

        private Handler mHandler;
        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                mRemainTime = Math.max(0, mRemainTime - 1000);
                splitRemainTime();
                if (mRemainTime > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        /**
         * Splits the time left into hours, minutes and seconds and numbers the products.
         */
        public void handleData() {
            splitRemainTime();
            if (mSeckillProducts != null) {
                for (int i = 0; i < mSeckillProducts.size(); i++) {
                    mSeckillProducts.get(i).mPosition = i;
                }
            }
        }

        private void splitRemainTime() {
            long seconds = mRemainTime / 1000;
            mHour = (int) (seconds / 3600);
            mMinute = (int) (seconds % 3600 / 60);
            mSecond = (int) (seconds % 60);
        }

        /**
         * Counts the time left down once a second, so a view bound later starts from the time
         * still left.
         */
        public void startCountdown() {
            stopCountdown();
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(mTick, 1000);
        }

        public void stopCountdown() {
            if (mHandler != null) {
                mHandler.removeCallbacks(mTick);
            }
        }
    }

    public static class BannerInfo {
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "targetUrl")
        public String mTargetUrl;
    }
}
