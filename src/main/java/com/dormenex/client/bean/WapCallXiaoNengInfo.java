/*
 * Carries the product details that a web call passes for a chat: id, name, main image, price kept
 * as a string, detail link, reception group id and a custom item parameter, each mapped from the
 * JSON key of the same name.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WapCallXiaoNengInfo {
    //小能当前商品id
    @JSONField(name = "productId")
    public int productId;
    //商品名称
    @JSONField(name = "productName")
    public String productName;
    //商品图片
    @JSONField(name = "productMainImage")
    public String productMainImage;
    //商品价格
    @JSONField(name = "price")
    public String price;
    //商品详情链接地址
    @JSONField(name = "detailUrl")
    public String detailUrl;
    //用于跳转小能即时聊天的接待组ID
    @JSONField(name = "receiveGroupId")
    public String receiveGroupId;
    //用于跳转小能聊天自定义商品消息的参数
    @JSONField(name = "itemparam")
    public String itemparam;
}
