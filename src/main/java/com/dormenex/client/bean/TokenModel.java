/*
 * Maps the token and ticketId JSON keys to two string fields.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TokenModel {

    @JSONField(name ="token")
    public String mToken;
    @JSONField(name ="ticketId")
    public String mTicketId;
}
