package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * description:  获取默认定位分店id返回数据实体类
 */
public class O2ODepartmentIdResult {

    /**
     * 目前定位的分店id或者用户上次进入o2o选择区域的departmentId
     */
    @JSONField(name = "departmentId")
    public int mDepartmentId;
}
