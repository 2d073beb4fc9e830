package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthenticationInfo {
    /**
     * State of the real-name check; -1 when it failed and may be tried again with the token.
     */
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "token")
    public String mToken;
    @JSONField(name = "ticketId")
    public String mTicketId;

    public TokenModel getTokenModel() {
        TokenModel model = new TokenModel();
        model.mToken = mToken;
        model.mTicketId = mTicketId;
        return model;
    }
}
