/*
 * Plain holder of the filter values of a web search link, with no parsing code or JSON
 * annotations; an id left unset stays 0.
 */
package com.dormenex.client.bean;

/**
 * 网页链接 /search/filter/ 里的搜索条件
 */
public class ConditionWeb {
    public int cat_id;
    public int brand_id;
    public int attr_price_id;
    public int attr_xx_id;
    public int attr_lx_id;
    public int attr_dj_id;
    public int attr_pz_id;
    public int country_id;
    public int ocasion_id;
    public int order_by;
    public int sort;
    public String keyWord;
    public boolean mIsNine;
    public boolean mIsNineOrTen;
}
