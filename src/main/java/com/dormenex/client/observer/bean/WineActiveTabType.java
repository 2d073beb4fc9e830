/*
 * Fixed set of four tab constants with no fields; ordinals follow declaration order.
 */
package com.dormenex.client.observer.bean;

public enum WineActiveTabType {
    HOME,
    TAB_ONE,
    TAB_TOW,
    TAB_THREE;



}
