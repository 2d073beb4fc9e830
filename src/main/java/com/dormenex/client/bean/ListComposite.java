package com.dormenex.client.bean;

/**
 * 综合排序 tab
 */
public class ListComposite extends ListCondition {
    /**
     * Chosen composite order, 1 to 3.
     */
    public int mSelect;
}
