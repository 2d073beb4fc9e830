/*
 * Builds an uncached GET that removes cart items across departments, sending them as JSON in the
 * deleteStr query parameter. buildDeleteJson turns each DeleteProductBean into an object holding
 * its optDepartmentId and itemIds, in list order.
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

public class TransShopDeleteRequest extends BaseHostRequest {

  /**
   * May be null or empty, in which case buildDeleteJson yields "" and deleteStr is sent as empty
   * text.
   */
  List<CartO2oDataResult.DeleteProductBean> deleteProducts;

  public TransShopDeleteRequest(List<CartO2oDataResult.DeleteProductBean> transShopDatas) {
    this.deleteProducts = transShopDatas;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    requestConfig.params.put("deleteStr", buildDeleteJson(deleteProducts));
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/cart/transShopDelete";
  }

  public String buildDeleteJson(List<CartO2oDataResult.DeleteProductBean> transShopDatas) {
    if (transShopDatas == null || transShopDatas.isEmpty()) {
      return "";
    }
    // For example, one bean with items "a" and "b" gives a one-element array whose object has
    // itemIds ["a","b"] beside its optDepartmentId.
    JSONArray deleteJsonArray = new JSONArray();
    for (int i = 0; i < transShopDatas.size(); i++) {
      JSONObject deleteJsonObj = new JSONObject();
      try {
        deleteJsonObj.put("optDepartmentId", transShopDatas.get(i).mOptDepartmentId);
        JSONArray itemIdsArray = new JSONArray();
        // A null mItemIds throws a NullPointerException, which the catch below does not handle.
        for (String itemId : transShopDatas.get(i).mItemIds) {
          itemIdsArray.put(itemId);
        }
        deleteJsonObj.put("itemIds", itemIdsArray);
        deleteJsonArray.put(deleteJsonObj);
      } catch (JSONException e) {
        // A JSONException skips only the bean being built, since a bean joins the array last;
        // later beans are still serialised.
        ThrowableExtension.printStackTrace(e);
      }
    }
    return deleteJsonArray.toString();
  }
}
