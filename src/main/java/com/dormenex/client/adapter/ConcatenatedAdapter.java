package com.dormenex.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormenex.client.widget.XListView.PinnedSectionListView;

/**
 *  合并两个ListView 的Adapter 供PinnedSectionListView调用
 * 首个adapter作为Header adapter 第二个为主体内容adapter
 */
public class ConcatenatedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedViewTypeChecker {


    private WineActiveAdapter headerAdapter;

    private WineActiveRecommendAdapter contentAdapter;


    /**
     * the count of header adapter contents
     */
    private int headerCount;
    /**
     * the count of content adapter contents
     */
    private int contentCount;


    /**
     * @param headerAdapter  Header adapter
     * @param contentAdapter main content  adapter
     */
    public ConcatenatedAdapter(WineActiveAdapter headerAdapter, WineActiveRecommendAdapter contentAdapter) {
        this.headerAdapter = headerAdapter;
        this.contentAdapter = contentAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        if (null != headerAdapter) {
            headerAdapter.notifyDataSetChanged();
        }

        if (null != contentAdapter) {
            contentAdapter.notifyDataSetChanged();
        }

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // These counts are kept for getItemViewType, which does not read them itself.
        headerCount = headerAdapter.getCount();
        contentCount = contentAdapter.getCount();
        return headerCount + contentCount;
    }


    /**
     * The total must stay the same once the list has its adapter. Both adapters' type counts have
     * to be fixed.
     */
    @Override
    public int getViewTypeCount() {
        // the total view type count is headerAdapter.getViewTypeCount()+contentAdapter.getViewTypeCount();
        return headerAdapter.getViewTypeCount() + contentAdapter.getViewTypeCount();
    }

    /**
     * 两个ListView.Adapter 结合，计算出 getItemViewType
     *
     * @param position 当前List position
     * @return getItemViewType.
     */
    @Override
    public int getItemViewType(int position) {
        // headerCount is the value from the last getCount call. It is only correct if getCount ran
        // after the latest data change.
        if (position < headerCount) {
            return headerAdapter.getItemViewType(position);
        } else {

            //为了避免headerAdapter 与contentAdapter 出现重复的 viewType
            // contentAdapter 所有的getItemViewType 都要往后移动headerAdapter.getViewTypeCount()位，使其与headerAdapter的 viewType值不重复
            int viewType = headerAdapter.getViewTypeCount() + contentAdapter.getItemViewType(position - headerCount);
            // With 2 header types, content type 1 becomes 3.
            return viewType;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read again here rather than taken from the cached field.
        int headerCount = headerAdapter.getCount();
        if (position < headerCount) {
            return headerAdapter.getView(position, convertView, parent);
        } else {
            return contentAdapter.getView(position - headerCount, convertView, parent);
        }
    }


    /**
     * 判断是否是 section 标题
     *
     * @param viewType viewType of this item
     * @return {@code true} if the content adapter pins this view type
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        //headerAdapter 中的item不会被pinned.
        if (viewType - headerAdapter.getViewTypeCount() >= 0) {
            // Undoes the shift from getItemViewType: with 2 header types, type 3 is checked as
            // content type 1. Header types are never pinned.
            return contentAdapter.isItemViewTypePinned(viewType - headerAdapter.getViewTypeCount());
        }
        return false;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
