/*
 * Wraps the home header's Seckill object, read from key seckillInfoForIndex.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class SeckillInfoHomeResult {
    @JSONField(name = "seckillInfoForIndex")
    public HomeHeaderResult.Seckill mSeckillInfo;
}
