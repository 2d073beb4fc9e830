/*
 * Shows allowance entries from a product detail result as swipeable pages, each filled with price,
 * tip and validity text. The count equals the list size, so these pages do not loop. The page view
 * is both the child added to the container and the key object. A tap logs an analytics event and
 * then forwards the view to the listener from setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.ProductDetailResult.AllowanceList;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

/**
 * 商品详情页面的补贴列表Adapter
 */
public class ProductAllowanceAdapter extends PagerAdapter implements OnClickListener {

    private    Context                           context;
    private List<ProductDetailResult.AllowanceList> allowances;
    private    OnClickListener                   clickListener;

    /**
     * Stores the list without notifying. Set it before the pager first uses the adapter, or
     * refresh the pager afterwards.
     */
    public void setAllowances(List<AllowanceList> allowances) {
        this.allowances = allowances;
    }

    public ProductAllowanceAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return this.allowances != null ? this.allowances.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The count equals the list size, so this modulo leaves every position unchanged.
        position = position % this.allowances.size();
        ProductDetailResult.AllowanceList allowanceList = allowances.get(position);
        FrameLayout view = (FrameLayout) View.inflate(context, R.layout.item_dialog_allowances, null);
        TextView price = (TextView) view.findViewById(R.id.allowances_price);
        TextView info = (TextView) view.findViewById(R.id.allowances_info);
        TextView date = (TextView) view.findViewById(R.id.allowances_date);
        price.setText(allowanceList.mAllowancePrice);
        // A null or empty tip becomes an empty string; any other tip is passed through
        // CommonUtils.toHalfWidth before it is shown.
        String info_str = TextUtils.isEmpty(allowanceList.mAllowanceReduceTip) ? "" : CommonUtils.toHalfWidth
                (allowanceList.mAllowanceReduceTip);
        info.setText(info_str);
        date.setText(allowanceList.mAllowanceIndate);

        // The entry and its index are tagged on the page so the forwarded listener can read them
        // from the clicked view.
        view.setTag(R.id.item_data, allowanceList);
        view.setTag(R.id.item_data_one, position);
        view.setOnClickListener(this);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // 埋点
        AnalyticsHelper.onEvent("banner_click");
        // 回调代理
        if (this.clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
