package com.dormenex.client.bean;

/**
 * Posted when an O2O address was saved; says whether the page that asked closes too.
 */
public class O2OAddressUpdateSuc {
    public boolean isFinishCurrentActivity;
}
