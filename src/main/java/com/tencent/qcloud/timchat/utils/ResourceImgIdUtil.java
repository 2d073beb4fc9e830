/*
 * Maps a user level string to the drawable resource of its level badge. A static table, filled
 * once when the class loads, holds two keys per level: the bare digit and the same digit prefixed
 * with L. Both keys point at one image, and the lookup falls back to the level-0 image.
 */
package com.tencent.qcloud.timchat.utils;

import com.elderio.ui.R;

import java.util.HashMap;

public class ResourceImgIdUtil {

    /**
     * Keys are matched exactly and case-sensitively, so "l3" or " 3" find nothing.
     */
    private static HashMap<String, Integer> mLevelImgMap = new HashMap<>();
    static {
        mLevelImgMap.put("L0", R.drawable.community_level_0);
        mLevelImgMap.put("0", R.drawable.community_level_0);
        mLevelImgMap.put("L1", R.drawable.community_level_1);
        mLevelImgMap.put("1", R.drawable.community_level_1);
        mLevelImgMap.put("L2", R.drawable.community_level_2);
        mLevelImgMap.put("2", R.drawable.community_level_2);
        mLevelImgMap.put("L3", R.drawable.community_level_3);
        mLevelImgMap.put("3", R.drawable.community_level_3);
        mLevelImgMap.put("L4", R.drawable.community_level_4);
        mLevelImgMap.put("4", R.drawable.community_level_4);
        mLevelImgMap.put("L5", R.drawable.community_level_5);
        mLevelImgMap.put("5", R.drawable.community_level_5);
        mLevelImgMap.put("L6", R.drawable.community_level_6);
        mLevelImgMap.put("6", R.drawable.community_level_6);
        mLevelImgMap.put("L7", R.drawable.community_level_7);
        mLevelImgMap.put("7", R.drawable.community_level_7);
        mLevelImgMap.put("L8", R.drawable.community_level_8);
        mLevelImgMap.put("8", R.drawable.community_level_8);
        mLevelImgMap.put("L9", R.drawable.community_level_9);
        mLevelImgMap.put("9", R.drawable.community_level_9);
    }

    public static int getUserLevel(String ulevel) {
        int ret = R.drawable.community_level_0;
        // Any key not in the table, such as "L10", "10" or null, keeps the level-0 default rather
        // than failing.
        if (mLevelImgMap.containsKey(ulevel)) {
            ret = mLevelImgMap.get(ulevel);
        }
        return ret;
    }
}
