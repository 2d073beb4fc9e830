/*
 * Holds a name, a count and a type; TYPE_LIST and TYPE_INPUT give type values, but nothing here
 * checks them.
 */
package com.dormenex.api.result;

public class ExchangeHeadInfo {

    public String name;
    public int count;
    public int type;

    public static final int TYPE_INPUT = 2;
    public static final int TYPE_LIST = 1;
}
