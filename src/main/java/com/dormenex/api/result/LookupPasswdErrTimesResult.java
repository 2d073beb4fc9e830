/*
 * Maps a password-error reply: the error count and a message.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class LookupPasswdErrTimesResult {

    @JSONField(name = "errTimesNum")
    public int mErrtimesnum;
    @JSONField(name = "returnMessage")
    public String mReturnMessage;
}
