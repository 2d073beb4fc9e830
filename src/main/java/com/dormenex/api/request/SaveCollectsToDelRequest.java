/*
 * Builds an uncached POST that sends a batch of collected products to delete, grouped by
 * department. createTaskInfo passes the constructor's list to buildCollectJson, which serialises
 * it into a JSON array. That array is carried as the single collectStr form parameter.
 */
package com.dormenex.api.request;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持续更新收藏数据要删除的
 */
public class SaveCollectsToDelRequest extends BaseHostRequest {

    private List<CartO2oDataResult.CollectionProductBean> collectionProducts;

    public SaveCollectsToDelRequest(List<CartO2oDataResult.CollectionProductBean> transShopDatas) {
        this.collectionProducts = transShopDatas;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
        requestConfig.cacheEnabled = false;
        requestConfig.params.put("collectStr", buildCollectJson(collectionProducts));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/product/saveCollectsToDel";
    }

  public String buildCollectJson(List<CartO2oDataResult.CollectionProductBean> collectionProducts) {
    // A null or empty list gives "", so collectStr is still sent, as empty text.
    if (collectionProducts == null || collectionProducts.isEmpty()) {
      return "";
    }
    JSONArray collectJsonArray = new JSONArray();
    for (int i = 0; i < collectionProducts.size(); i++) {
      JSONObject collectionJsonObj = new JSONObject();
      // Each bean becomes an object holding optDepartmentId and an itemIds array, so two beans
      // give a two-element array in list order.
      try {
        collectionJsonObj.put("optDepartmentId", collectionProducts.get(i).mOptDepartmentId);
        JSONArray itemIdsArray = new JSONArray();
        // mItemIds must be non-null: a null list throws a NullPointerException, which the
        // JSONException catch does not handle.
        for (String itemId : collectionProducts.get(i).mItemIds) {
          itemIdsArray.put(itemId);
        }
        collectionJsonObj.put("itemIds", itemIdsArray);
        collectJsonArray.put(collectionJsonObj);
      } catch (JSONException e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    return collectJsonArray.toString();
  }
}
