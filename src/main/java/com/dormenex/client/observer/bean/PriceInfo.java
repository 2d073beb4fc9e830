/*
 * Holds a label, a BigDecimal price, and status, quantity and kind ints.
 */
package com.dormenex.client.observer.bean;

import java.math.BigDecimal;

public class PriceInfo {
    public String label;
    public BigDecimal price;
    public int status;
    public int quantity;
    public int kind;
}
