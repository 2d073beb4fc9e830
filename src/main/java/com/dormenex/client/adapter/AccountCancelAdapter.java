/*
 * Renders the account-cancellation screen as a ListView with four row kinds, chosen by each bean's
 * type field: a header image, two description rows that differ only in whether the icon is shown,
 * and an agreement checkbox row. setItems replaces the list and redraws it. getView sends each
 * position to a builder that inflates its layout once and keeps the child views in a holder stored
 * as the view's tag. The checkbox row writes the box's state back into its CheckboxBean, so the
 * bound list itself records the user's answer. Tapping the agreement text opens the bean's link
 * through Navigator.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.AccountCancelBean;
import com.dormenex.api.result.CartLetYouSelectResult;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

import java.util.List;

public class AccountCancelAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private List<AccountCancelBean> items;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public AccountCancelAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<AccountCancelBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public int getCount() {
        // Returns 0 when setItems was never called or was given null, so the list shows nothing
        // instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must exceed the largest type value (3). ListView hands a recycled convertView only
        // to rows of the same type, which lets each builder cast the tag straight to its own
        // holder class.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Every bean's type must lie in 0..3 to match getViewTypeCount.
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Types 1 and 2 share one builder. Any type outside 0..3 returns the recycled view
        // unchanged.
        if (getItemViewType(position) == 0) {
            view = getHeadView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
            view = getItemView(position, convertView, parent);
        } else if (getItemViewType(position) == 2) {
            view = getItemView(position, convertView, parent);
        } else if (getItemViewType(position) == 3) {
            view = getCheckboxView(position, convertView, parent);
        }

        return view;
    }

    @NonNull
    private View getHeadView(int position, View convertView, ViewGroup parent) {
        HeadHolder holder;
        // A new view is inflated and its holder attached. A recycled view supplies the holder from
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_cancel_head, parent, false);
            holder = new HeadHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
            holder.reset();
        }
        return convertView;
    }

    @NonNull
    private View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_cancel_item, parent, false);
            holder = new ItemHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.header);
            holder.descText = (TextView) convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        AccountCancelBean bean = items.get(position);
        holder.descText.setText(bean.desc);

        // Both kinds of description row use the same layout: type 1 hides the icon and type 2
        // shows it.
        if (getItemViewType(position) == 1) {
            holder.iconImage.setVisibility(View.GONE);
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @NonNull
    private View getCheckboxView(int position, View convertView, ViewGroup parent) {
        CheckboxHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_cancel_checkbox, parent, false);
            holder = new CheckboxHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mAgreement);
            holder.agreementView = convertView.findViewById(R.id.mAgreement2);
            convertView.setTag(holder);
        } else {
            holder = (CheckboxHolder) convertView.getTag();
        }

        // Rows of type 3 must hold a CheckboxBean, or this cast throws.
        final AccountCancelBean.CheckboxBean bean = (AccountCancelBean.CheckboxBean) items.get(position);

        // The listener is rebound on every bind so that it opens the link of the bean now shown.
        // The context must be an Activity.
        holder.agreementView.setOnClickListener(v -> {
            Navigator.openLink(((Activity)context), bean.xuzhi);
        });

        // A fresh listener per bind stores the box's state in the current row's bean rather than
        // in a bean bound earlier.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.isChecked = isChecked;
            }
        });

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag(R.id.item_data);
        if(tag != null && tag instanceof CartLetYouSelectResult.ProductBean) {
            CartLetYouSelectResult.ProductBean productBean = (CartLetYouSelectResult.ProductBean) tag;
        }

        // When the adapter is registered as a checked-change listener, the event is passed on to
        // the outside listener if one is set.
        if(checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the header image. reset is called each time a recycled header view is reused.
     */
    private static class HeadHolder {
        public ImageView headImage;

        public void reset() {

        }
    }


    private static class ItemHolder {
        public ImageView iconImage;
        public TextView descText;
    }


    private static class CheckboxHolder {
        public CheckBox checkBox;
        public View agreementView;
    }
}
