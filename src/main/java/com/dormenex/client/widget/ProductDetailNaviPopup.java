/*
 * Shows a drop-down menu of navigation entries on a product page; the caller supplies the entries
 * through setNaviItems and can toggle a placeholder tip on the adapter. When an item is tapped,
 * the popup reports the entry's custom event id if it has one and records a click label chosen
 * from the URL. It then appends a shoptype query parameter for three known URL paths, navigates to
 * the result and dismisses itself. The item list is held both here and in the adapter, so a tapped
 * position can be mapped back to its entry.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormenex.api.result.ProductDetailNaviListResult;
import com.dormenex.client.adapter.ProductDetailMenuAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;

public class ProductDetailNaviPopup extends SafePopupWindow implements AdapterView.OnItemClickListener {

    private ListView menuList;
    private ProductDetailMenuAdapter menuAdapter;
    private Activity activity;
    /**
     * Copy of the list given to the adapter; onItemClick reads it by position, so it must be set
     * through setNaviItems to stay in step.
     */
    private ArrayList<ProductDetailNaviListResult.ProductDetailNaviItemResult> naviItems;

    public ProductDetailNaviPopup(Activity context) {
        super(context);
        View contentView = LayoutInflater.from(AppContext.getInstance()).
                inflate(R.layout.product_detail_popup_menu, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        activity = context;

        menuList = (ListView) contentView.findViewById(R.id.product_detail_menu);
        menuAdapter = new ProductDetailMenuAdapter(activity);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setNaviItems(ArrayList<ProductDetailNaviListResult.ProductDetailNaviItemResult> items) {
        if (menuAdapter != null) {
			naviItems = items;
            menuAdapter.setItems(items);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void setPlaceholderShown(boolean shown) {
        if (menuAdapter != null) {
            menuAdapter.setShowMessageTip(shown);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps made before any items are set, or at a position past the stored list, skip tracking
		// and navigation and fall through to dismiss.
		if (null != naviItems && position < naviItems.size()) {
			ProductDetailNaviListResult.ProductDetailNaviItemResult item = naviItems.get(position);
			if(item != null){
				//设置自定义点击事件
				if(!TextUtils.isEmpty(item.mItemEventId)){
					StatisticsReporter.trackEventOnly(item.mItemEventId);
				}
				String targetUrl = item.mItemUrl;
				// Click tracking sees the raw URL, before any shoptype parameter is added.
				handleShortcut(targetUrl);

				if (!TextUtils.isEmpty(targetUrl)) {
					// -1 means no fragment matched, and the first match wins. For example, a URL
					// ending in "home/yangjiu" becomes "...home/yangjiu?shoptype=4"; the Uri
					// builder adds "&" instead if a query is already present.
					int shopType = -1;
					if (targetUrl.contains("home/putaojiu")) {
						shopType = 2;
					} else if (targetUrl.contains("home/yangjiu")) {
						shopType = 4;
					} else if (targetUrl.contains("home/baijiu")) {
						shopType = 1;
					}
					if (shopType != -1) {
						targetUrl = Uri.parse(targetUrl).buildUpon().appendQueryParameter("shoptype",
								String.valueOf(shopType)).build().toString();
					}
				}
				// Navigation is attempted even when the URL is empty or null; only the shoptype
				// step is skipped then.
				Navigator.navigate(activity, targetUrl);
			}

		}
        // Runs after every tap, whether or not an entry was found.
        dismiss();
    }

    /**
     * Picks one shortcut click label by substring, checked in order so the first match wins. A URL
     * containing both "search" and the site host is recorded as a search click, not a home click.
     * A null URL, or one matching none of the fragments, records nothing.
     */
    private void handleShortcut(String url) {
        if (url == null) return;

        if (url.contains("user/history")) {
            TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_fast_footprint));
        } else if (url.contains("user/messagecenter")) {
            TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_fast_msg));

        } else if (url.contains("search")) {
            TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_fast_search));

        } else if (url.contains("collect/init")) {
            TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_fast_collect));

        } else if (url.contains("m.dormenex.com")) {
            TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_product), activity.getString(R.string.jiujiu_click_product_fast_home));
        }
    }

}
