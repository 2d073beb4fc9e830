/*
 * Drives a RecyclerView of side category tabs shown as check boxes. Checked state lives in each
 * item's mIsCheck flag rather than in the views. Tapping a row marks that item checked and every
 * other item unchecked, redraws the whole list from those flags, then reports the chosen item to
 * the tab listener. The adapter reads and writes the list passed to its constructor directly, so
 * the caller sees the flag changes.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dormenex.api.result.O2OMainShopCateLeftPageResult;
import com.elderio.ui.R;

import java.util.List;

public class CateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<O2OMainShopCateLeftPageResult.CateListItem> cateList;
    private Context context;
    private OnTabChangeListener tabListener;
    private LayoutInflater inflater;
    private int checkedPosition = -1;

    public CateAdapter(Context context, List<O2OMainShopCateLeftPageResult.CateListItem> cateList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.cateList = cateList;
    }

    public void setTabListener(OnTabChangeListener mTabListener) {
        tabListener = mTabListener;
    }

    @Override
    public int getItemCount() {
        return cateList == null ? 0 : cateList.size();
    }


    public CateViewHolder createCateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.o2o_item_cate_side, parent, false);
        CateViewHolder holder = new CateViewHolder(view);
        holder.checkBox = (CheckBox) view.findViewById(R.id.rb_cate_name);
        return holder;
    }


    public void bindCateHolder(@NonNull final CateViewHolder holder, final int position) {
        final O2OMainShopCateLeftPageResult.CateListItem item = cateList.get(position);
        holder.checkBox.setText(item.mName);
        // A checked row is also disabled, so tapping the current tab again does nothing.
        if (item.mIsCheck) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop is what clears the other items' flags. Its changes to this holder's
                // check box are overwritten when notifyDataSetChanged rebinds every row from the
                // flags.
                for (int i = 0; i < cateList.size(); i++) {
                    if (i == position) {
                        cateList.get(i).mIsCheck = true;
                        holder.checkBox.setChecked(true);
                        holder.checkBox.setEnabled(false);
                    } else {
                        cateList.get(i).mIsCheck = false;
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(true);
                    }
                }
                notifyDataSetChanged();

                // The listener must be set before any tap, since it is called without a null
                // check. The position passed is the one captured at bind time.
                tabListener.ChangeTab(item, holder.checkBox, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCateHolder((CateViewHolder) holder, position);
    }

    /**
     * Stores the position and asks the list to rebind every row.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    /**
     * Holds only the check box, looked up once in createCateHolder.
     */
    public static class CateViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public CateViewHolder(View view) {
            super(view);
        }

    }

    public interface OnTabChangeListener {
        void ChangeTab(O2OMainShopCateLeftPageResult.CateListItem cate, View checkBox, int position);
    }

}
