/*
 * Lists nearby stores, optionally preceded by one header row that holds a map entry. showHeader
 * shifts store positions by one, and getItemViewType picks either the header (type 0) or a store
 * row (type 1), which getView uses to choose a binder. Each store row has a horizontal product
 * strip backed by its own gallery adapter, plus a row of promotion labels. Clicks go to one
 * external listener that reads the item_data tag: the map button carries a view id, and a store
 * row carries its store item. setData only stores values, so the caller must call
 * notifyDataSetChanged.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OHomeNearShopResult;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter
{
    private Activity activity;
    private List<O2OHomeNearShopResult.HomeStoreListItem> stores;
    private boolean showHeader;
    /**
     * Shared by the map button, store rows and product strips; it is read at bind time, so it must
     * be set before rows are bound.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public StoreListAdapter(Activity activity)
    {
        this.activity = activity;
    }

    public void setData(List<O2OHomeNearShopResult.HomeStoreListItem> stores, boolean showHeader)
    {
        this.stores = stores;
        this.showHeader = showHeader;
    }

    @Override
    public int getCount()
    {
        int result;
        if (this.stores != null)
        {
            // With the header, 3 stores give 4 rows and an empty list gives 1 row; a null list
            // gives 0 whether or not the header is on.
            result = showHeader ? this.stores.size() + 1 : this.stores.size();
        }
        else
        {
            result = 0;
        }
        return result;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two layouts, header and store row, so the list view keeps a separate recycle pool for
        // each and never passes a header view to bindStoreItem.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        int itemViewType;
        if (showHeader)
        {
            if (position == 0)
            {
                itemViewType = 0;
            }
            else
            {
                itemViewType = 1;
            }
        }
        else
        {
            itemViewType = 1;
        }
        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The list view recycles per view type, so the convertView passed to each binder came from
        // the same layout.
        switch (getItemViewType(position))
        {
            case 0:
                convertView = bindHeader(position, convertView);
                break;
            case 1:
                convertView = bindStoreItem(position, convertView);
                break;
        }
        return convertView;
    }

    private View bindHeader(int position, View convertView)
    {
        View view;
        StoreHolder storeHolder;
        if (convertView == null)
        {
            storeHolder = new StoreHolder();
            view = View.inflate(activity, R.layout.o2o_item_homelist_with_head_no_padding, null);
            storeHolder.mapButton = (TextView) view.findViewById(R.id.o2o_main_goto_map);
            storeHolder.mapLayout = (LinearLayout) view.findViewById(R.id.o2o_main_gotomap_lay);
            view.setTag(storeHolder);
        }
        else
        {
            storeHolder = (StoreHolder) convertView.getTag();
            view = convertView;
        }

        // The map entry is shown only when at least one store is listed.
        if (stores != null && stores.size() > 0)
        {
            storeHolder.mapLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            storeHolder.mapLayout.setVisibility(View.GONE);
        }
        // Tags the button with its own view id so the shared listener can tell a map click from a
        // store click, whose tag is a store item.
        storeHolder.mapButton.setTag(R.id.item_data, R.id.o2o_main_goto_map);
        storeHolder.mapButton.setOnClickListener(clickListener);

        return view;
    }

    private View bindStoreItem(final int position, View convertView)
    {
        View view;
        StoreHolder storeHolder;
        final O2OHomeNearShopResult.HomeStoreListItem homeStoreListItem;
        // With the header at position 0, store rows start at position 1, so position 1 reads
        // stores[0].
        if (showHeader)
        {
            homeStoreListItem = stores.get(position - 1);
        }
        else
        {
            homeStoreListItem = stores.get(position);
        }
        if (convertView == null)
        {
            storeHolder = new StoreHolder();
            view = View.inflate(activity, R.layout.o2o_item_homelist_with_head, null);
            storeHolder.nameView = (TextView) view.findViewById(R.id.mNearStoreItemName);
            storeHolder.tipView = (TextView) view.findViewById(R.id.mNearStoreItemTip);
            storeHolder.productRecycler = (RecyclerView) view.findViewById(R.id.mNearStoreItemProList);
            storeHolder.labelLayout = (LinearLayout) view.findViewById(R.id.mLableLay);
            storeHolder.itemLayout = (LinearLayout) view.findViewById(R.id.o2o_main_list_lay);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            storeHolder.productRecycler.setLayoutManager(manager);
            // One gallery adapter per inflated row; it is reused when the row is recycled and
            // refilled below with the current store's products.
            storeHolder.productAdapter = new NearShopGalleryAdapter(activity);
            view.setTag(storeHolder);
        }
        else
        {
            storeHolder = (StoreHolder) convertView.getTag();
            view = convertView;
        }
        storeHolder.productAdapter.setProductList(homeStoreListItem.mProductList);
        storeHolder.productAdapter.setOnItemClickListener(clickListener);
        // Attached again on every bind so the strip rebuilds its views for the product list just
        // set.
        storeHolder.productRecycler.setAdapter(storeHolder.productAdapter);

        storeHolder.nameView.setText(homeStoreListItem.mDepartmentName);
        storeHolder.tipView.setText(homeStoreListItem.mDistributionIntroduction);
        if (homeStoreListItem.mPromoTags != null)
        {
            // Labels are cleared before adding because a recycled row still holds the previous
            // store's labels; one label view is inflated per promotion tag.
            storeHolder.labelLayout.removeAllViews();
            if (homeStoreListItem.mPromoTags.size() > 0)
            {
                storeHolder.labelLayout.setVisibility(View.VISIBLE);
                for (int k = 0; k < homeStoreListItem.mPromoTags.size(); k++)
                {
                    View inflate = LayoutInflater.from(activity).inflate(R.layout.item_o2o_near_store_label, storeHolder.labelLayout, false);
                    TextView labelTV = (TextView) inflate.findViewById(R.id.mO2OMainPromoLabelInfo);
                    labelTV.setText(homeStoreListItem.mPromoTags.get(k));
                    storeHolder.labelLayout.addView(inflate);
                }
            }
            else
            {
                storeHolder.labelLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // A missing tag list also clears and hides the labels, so a recycled row shows none.
            storeHolder.labelLayout.removeAllViews();
            storeHolder.labelLayout.setVisibility(View.GONE);
        }

        // The store item is the tag the shared listener reads to learn which store was tapped.
        storeHolder.itemLayout.setTag(R.id.item_data, homeStoreListItem);
        storeHolder.itemLayout.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Holds the views of either layout: header rows fill only mapButton and mapLayout, and store
     * rows fill the rest.
     */
    class StoreHolder
    {
        LinearLayout itemLayout;
        TextView nameView;
        TextView tipView;
        LinearLayout labelLayout;
        RecyclerView productRecycler;
        TextView mapButton;
        LinearLayout mapLayout;
        public List<O2OHomeNearShopResult.ProductList> products = new ArrayList<O2OHomeNearShopResult.ProductList>();
        public NearShopGalleryAdapter productAdapter;
    }
}
