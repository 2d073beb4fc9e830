/*
 * Keeps up to 50 viewed product IDs, oldest first, as JSON in UserSession, and hands them back
 * newest-first as comma-joined pages. Every reader goes through loadHistory, which parses the
 * stored string again on each call. recordProduct updates and saves the list on
 * BackgroundExecutor. getPageProductIds uses getPageCount to turn away pages past the end.
 */
package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.client.bean.BrowserProduct;
import com.dormenex.client.bean.BrowserProduct.Product;
import com.dormenex.client.session.UserSession;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录用户浏览历史
 */
public class BrowserHistory {

    /** 获取历史记录 */
    public static BrowserProduct loadHistory() {
        String json = UserSession.getBrowseHistory();
        // An empty stored string, a parse failure and a null fromJson result all give a fresh
        // empty BrowserProduct, so callers never get null.
        if (!TextUtils.isEmpty(json)) {
            try {
                BrowserProduct config = JsonUtils.fromJson(new JSONObject(json), BrowserProduct.class);
                return config == null ? new BrowserProduct() : config;
            } catch (JSONException e) {
                return new BrowserProduct();
            }
        }
        return new BrowserProduct();
    }

    /** 获取历史商品分页技术 */
    public static int getPageCount(int pageSize) {
        // Only values below -1 fall back to 20. The count rounds up: 45 items at size 20 give 45 /
        // 20 = 2, plus 1 for the remainder, so 3 pages.
        if(pageSize < -1){
            pageSize = 20;
        }
        BrowserProduct browserProduct = loadHistory();
        List<Product> list = browserProduct.mProducts;

        if (list == null) {
            return 0;
        }

        if(list.size() % pageSize == 0){
            return list.size() / pageSize;
        } else {
            return list.size() / pageSize + 1;
        }
    }

    /** 获取历史商品的ID，从最上面到底部排列 */
    public static String getPageProductIds(int page, int pageSize) {
        if (page < 1) {
            page = 1;
        }
        // Callers count pages from 1 and this code from 0; values below 1 mean the first page. A
        // page at or past the count, or any page when the list is null, returns null.
        --page;
        int pageCount = getPageCount(pageSize);

        if (page < pageCount) {
            BrowserProduct config = loadHistory();
            List<Product> list = config.mProducts;
            // Reversing this freshly parsed list puts the newest entry first without touching the
            // stored JSON.
            Collections.reverse(list); //如果要是每次都反转list，是否耗CPU？

            int fromIndex = page * pageSize;
            int toIndex = fromIndex + pageSize;
            // The last page may be short: page 3 of 45 items has fromIndex 40, and toIndex is
            // clamped from 60 to 45, giving 5 IDs.
            if (toIndex > list.size()) {
                toIndex = list.size();
            }
            list = list.subList(fromIndex, toIndex);

            StringBuffer pids = new StringBuffer();
            for (int i = 0, size = list.size(); i < size; ++i) {
                pids.append(list.get(i).mId);
                pids.append(",");
            }

            // The trailing comma is dropped, giving "a,b,c". A comma at index 0 falls through to
            // null.
            int lastIndex = pids.lastIndexOf(",");
            if (lastIndex > 0) {
                return pids.deleteCharAt(lastIndex).toString();
            }
        }
        return null;
    }

    /** 记录产品ID */
    public static void recordProduct(final String productID){

        BackgroundExecutor.execute(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // An ID already present is moved, not duplicated: its first match is removed and
                // it is appended as the newest entry.
                BrowserProduct config = loadHistory();
                List<Product> list = config.mProducts;

                //容错处理
                if(list != null && !TextUtils.isEmpty(productID)){

                    // 先删除指定的ID, 如果浏览历史中有的话
                    for(int i = 0; i < list.size(); i++){
                        if(productID.equals(list.get(i).mId)){
                            list.remove(i);
                            break;
                        }
                    }

                    list.add(new Product(productID));

                    // The oldest entries sit at the front, so trimming there keeps the 50 most
                    // recent before the whole object is saved.
                    while(list.size() > 50){
                        list.remove(0);
                    }

                    UserSession.setBrowseHistory(JsonUtils.toJsonString(config));

                }
            }
        });
    }

    /** 浏览过的商品数 */
    public static int getBrowsedCount() {
        List<Product> list = loadHistory().mProducts;
        return list == null ? 0 : list.size();
    }

    /** 清理浏览历史 */
    public static void clearHistory(){
        UserSession.setBrowseHistory("");
    }
}
