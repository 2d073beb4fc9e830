package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 俱乐部到期提醒
 */
public class ClubExpireReminderResult {

    /**
     * 俱乐部到期提醒文案
     */
    @JSONField(name = "expireReminderText")
    public String mExpireReminderText;

    /**
     * 1:即将到期 0：未到期
     */
    @JSONField(name = "expire")
    public int mExpire;

    /**
     * 续费地址
     */
    @JSONField(name = "clubUserWapUrl")
    public String mClubUserWapUrl;

}
