/*
 * One page of products to choose from, with the total page count and the current page index. The
 * product list is read from the circleListResult key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityChooseWineListResult {

    @JSONField(name = "totalPage")
    public int mTotalPage;
    @JSONField(name = "pageIndex")
    public int mPageIndex;
    @JSONField(name = "circleListResult")
    public List<CommunityProductInfoResult> mCircleListResult;
}
