/*
 * A Serializable holder whose int isDefriend field fastjson fills from the JSON key isDefriend.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DefriendResult implements Serializable {
    @JSONField(name = "isDefriend")
    public int isDefriend;
}
