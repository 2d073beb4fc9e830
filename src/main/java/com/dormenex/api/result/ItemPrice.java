/*
 * Holds one integer price; it has no JSONField annotation and states no unit.
 */
package com.dormenex.api.result;

public class ItemPrice {
    public int mPrice;
}
