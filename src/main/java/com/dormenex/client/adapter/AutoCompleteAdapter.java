/*
 * Supplies the rows of a keyword suggestion list and shows at most the first ten entries of the
 * list passed to setItems. Each row is inflated once. Its views are cached in a ViewHolder kept as
 * the row's tag, and later binds reuse that holder. The name text and the delete icon both carry
 * the row's word as a tag and send their clicks to the one listener given by setItemClickListener.
 * That listener is read at bind time, so it has to be set before rows are bound.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.AutoWordResult;
import com.elderio.ui.R;

import java.util.List;

/**
 * ------------------------------------------
 * 描述：o2o关键词自动补全界面
 * ------------------------------------------
 */
public class AutoCompleteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AutoWordResult.AutoComWord> items;
    /**
     * Upper bound on visible rows. getCount never reports more than this, whatever the list size.
     */
    private int maxCount = 10;

    private int selectedPosition = -1;

    private View.OnClickListener itemClickListener;

    public AutoCompleteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the list reference as given and refreshes the list at once, so a new suggestion list
     * appears without a further call.
     */
    public void setItems(List<AutoWordResult.AutoComWord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 15 suggestions this returns 10, with 4 it returns 4, and with no list set it
        // returns 0. getView is therefore only asked for positions below the cap and inside the
        // list.
        if (items != null) {
            if (items.size() > maxCount) return maxCount;
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        AutoWordResult.AutoComWord autoComWord = items.get(position);

        itemView = bindView(autoComWord, itemView, parent);

        return itemView;
    }

    /**
     * 绑定布局..
     *
     * @param word    参数
     * @param convertView 适配器的loadView
     * @return view 布局
     */
    private View bindView(AutoWordResult.AutoComWord word, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 缓存convertView和holder
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_for_autocomplete, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_auto_name);
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_lexicon_item);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填充item
        holder.nameView.setText(word.mName);
        // The name view and the delete icon store the same word under different tag keys,
        // item_data and item_data_one. The shared listener can tell which view was tapped by the
        // key it finds.
        holder.nameView.setTag(R.id.item_data, word);
        holder.nameView.setOnClickListener(itemClickListener);

        // 删除按钮
        holder.deleteIcon.setTag(R.id.item_data_one, word);
        holder.deleteIcon.setOnClickListener(itemClickListener);
        return convertView;
    }

    /**
     * 自己创建ViewHolder
     */
    class ViewHolder {
        LinearLayout container; // 适配器layout
        TextView nameView; // 名字
        ImageView deleteIcon; // 删除标签
    }
}
