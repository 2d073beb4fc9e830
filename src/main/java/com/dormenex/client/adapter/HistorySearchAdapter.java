/*
 * Lists saved search-history words, one text row each, from the list given to setItems. Rows are
 * recycled through a ViewHolder kept in the view's tag, and setItems triggers a redraw right away.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.client.dbbean.HistorySearch;
import com.elderio.ui.R;

import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {
    private Context context;
    private List<HistorySearch> items;
    private LayoutInflater inflater;
    private int maxCount = 10;

    public HistorySearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<HistorySearch> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getItem and getView from indexing a null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the HistorySearch record itself, so a click handler on the list can read its
        // mHisWord.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_history_search, null);
            viewHolder.wordView = (TextView) view.findViewById(R.id.mTvHisWord);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each bind overwrites the text, so a recycled row never keeps an old word.
        viewHolder.wordView.setText(items.get(i).mHisWord);
        return view;
    }

    class ViewHolder{
        private TextView wordView;
    }
}
