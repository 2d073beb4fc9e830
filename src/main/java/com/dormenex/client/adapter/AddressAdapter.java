/*
 * Binds a user's delivery addresses into a ListView, with usable addresses first and unusable ones
 * after them in one merged list. setAddressLists builds that merged list and remembers the id of
 * the first address in each part. getView compares the index with the usable count to pick a part,
 * and uses those ids to place a section header above each part's first row. In select mode each
 * row shows a read-only check box and part-specific colours; otherwise headers and check boxes are
 * hidden. Edit and delete taps carry the address as the view tag and are passed to the outer click
 * listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OAddressEntity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private List<O2OAddressEntity.AddressItem> validItems;
    private List<O2OAddressEntity.AddressItem> invalidItems;
    private List<O2OAddressEntity.AddressItem> mergedItems;
    private View.OnClickListener clickListener;
    private boolean swipeEnabled;
    private Drawable checkedIcon;
    private Drawable defaultIcon;
    private boolean selectMode = false;
    /**
     * Id of the first usable address, compared with each row's id in getView to decide where the
     * usable-section header goes.
     */
    private String firstValidId = "-1";
    private String firstInvalidId = "-1";

    public AddressAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        checkedIcon = context.getResources().getDrawable(R.drawable.icon_address_user_checked);
        defaultIcon = context.getResources().getDrawable(R.drawable.icon_address_user_default);
    }

    /**
     * Both lists must be non-null, since their contents are copied into the merged list. The
     * usable-then-unusable order is what lets getView split the rows by index. Callers follow this
     * with notifyDataSetChanged.
     */
    public void setAddressLists(List<O2OAddressEntity.AddressItem> validItems,
                                List<O2OAddressEntity.AddressItem> invalidItems) {
        this.validItems = validItems;
        this.invalidItems = invalidItems;
        mergedItems = new ArrayList<>();
        mergedItems.addAll(validItems);
        mergedItems.addAll(invalidItems);
        if (validItems.size() > 0) {
            firstValidId = validItems.get(0).id;
        }
        if (invalidItems.size() > 0) {
            firstInvalidId = invalidItems.get(0).id;
        }
    }

    public void setClickListener(View.OnClickListener mListener) {
        this.clickListener = mListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public int getCount() {
        return mergedItems == null ? 0 : mergedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mergedItems == null ? null : mergedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        AddressViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_o2o_address_layout, parent, false);
            holder = new AddressViewHolder();
            holder.flagText = (TextView) view.findViewById(R.id.o2o_tv_flag_item_address);
            holder.deleteText = (TextView) view.findViewById(R.id.delete);
            holder.nameText = (TextView) view.findViewById(R.id.tv_o2o_address_name);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_o2o_address_phone);
            holder.valueText = (TextView) view.findViewById(R.id.tv_o2o_address_value);
            holder.tagText = (TextView) view.findViewById(R.id.mAddressTag);
            holder.editIcon = (ImageView) view.findViewById(R.id.iv_o2o_address_edit);
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.cb_o2o_address_check);
            holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            holder.lineView = view.findViewById(R.id.mLine);
            view.setTag(holder);
        } else {
            holder = (AddressViewHolder) view.getTag();
        }
        O2OAddressEntity.AddressItem item = mergedItems.get(index);

        // The divider is hidden only under the last row of the whole merged list.
        ViewUtils.setVisible(holder.lineView, index != mergedItems.size() - 1);

        if (selectMode) {
            holder.flagText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Taps do not toggle the check box; the state it shows always comes from
            // item.isSelected.
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(item.isSelected);

            // Indexes below the usable count are usable addresses. With 2 usable and 1 unusable,
            // rows 0 and 1 take this branch and row 2 takes the other, and rows 0 and 2 get
            // headers.
            if (index < validItems.size()) {
                // Matching is by id, so another row in this part with the same id would also show
                // the header.
                if (firstValidId.equals(item.id)) {
                    bindTip(holder.flagText, parent.getContext().getResources().getString(R.string.o2o_valid_address_list), parent
                            .getContext().getResources().getColor(R.color.gray_33), checkedIcon);
                    holder.flagText.setVisibility(View.VISIBLE);
                } else {
                    holder.flagText.setVisibility(View.GONE);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.tagText.setTextColor(parent.getContext().getResources().getColor(R.color.red_fc5a));
                holder.tagText.setBackground(parent.getContext().getResources().getDrawable(R.drawable.bg_square_gradient_solid_fff1f1_radius_8));
                holder.valueText.setTextColor(parent.getContext().getResources().getColor(R.color.gray_33));
            } else {
                if (firstInvalidId.equals(item.id)) {
                    bindTip(holder.flagText, parent.getContext().getResources().getString(R.string.o2o_invalid_address_list), parent
                            .getContext().getResources().getColor(R.color.gray_99), defaultIcon);
                    holder.flagText.setVisibility(View.VISIBLE);
                } else {
                    holder.flagText.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the check box's space, so unusable rows stay aligned with usable
                // ones without looking selectable.
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.tagText.setTextColor(parent.getContext().getResources().getColor(R.color.gray_99));
                holder.tagText.setBackground(parent.getContext().getResources().getDrawable(R.drawable.bg_square_gradient_solid_e8e8e8_radius_8));
                holder.valueText.setTextColor(parent.getContext().getResources().getColor(R.color.gray_99));
            }
        } else {
            holder.flagText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }
        SpanUtils spanUtils = new SpanUtils();
        // The gender label is added, after a 10 dp gap, only when a name is present; with no name
        // the name view is left empty.
        if (!TextUtils.isEmpty(item.name)) {
            spanUtils.append(item.name);
            if (!TextUtils.isEmpty(item.mGender)) {
                spanUtils.appendSpace(CommonUtils.dpToPx(10.0F));
                spanUtils.append(item.getSexName());
            }
        }
        holder.nameText.setText(spanUtils.create());
        holder.phoneText.setText(item.phone);
        // The tag view is hidden when the tag is empty. Its text is set only when it is shown, so
        // a hidden tag may still hold text from a recycled row.
        ViewUtils.setVisible(holder.tagText,
                !TextUtils.isEmpty(item.mTag));
        if (!TextUtils.isEmpty(item.mTag)) {
            holder.tagText.setText(item.mTag);
        }

        // A null or empty street part becomes an empty string, so the header prints alone.
        holder.valueText.setText(String.format("%s%s", item.addressHeader,
                TextUtils.isEmpty(item.address) ? "" : item.address));

        // Edit and delete share this adapter as their listener; the address set as the tag on each
        // lets the outer listener find which row was tapped.
        holder.editIcon.setOnClickListener(this);
        holder.deleteText.setOnClickListener(this);
        holder.editIcon.setTag(item);
        holder.deleteText.setTag(item);
        // Swipe comes from one adapter-wide flag, so changing it takes effect as rows are rebound.
        holder.swipeLayout.setSwipeEnabled(swipeEnabled);

        return view;
    }

    /**
     * Sets the header text and colour, plus a left-side icon sized to the drawable's own bounds.
     */
    private void bindTip(TextView tipView, CharSequence content, @ColorInt int color, Drawable drawable) {
        tipView.setText(content);
        tipView.setTextColor(color);
        tipView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    private static class AddressViewHolder {
        public TextView flagText; // 可用地址 或者是 不可用地址
        public TextView nameText;
        public TextView phoneText;
        public TextView valueText;
        public ImageView editIcon;
        public CheckBox checkBox;
        public SwipeLayout swipeLayout;
        public TextView deleteText;
        public TextView tagText;
        public View lineView;
    }

}
