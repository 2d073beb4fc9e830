package com.dormenex.client.bean;

/**
 * Posted to close the seckill web page.
 */
public class FinishWebSecKillingInfo {
    public boolean mFlag;
}
