/*
 * Shows a product's service items as list rows, each with an icon, a title and a description, and
 * reuses row views through a holder kept in each view's tag. The list is kept as passed to the
 * constructor, and the shown code has no setter to swap it.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class ServiceDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProductDetailResult.ServiceItem> services;

    public ServiceDetailAdapter(Context context, List<ProductDetailResult.ServiceItem> services) {
        this.inflater = LayoutInflater.from(context);
        this.services = services;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return services == null ? 0 : services.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_detail, parent, false);
            holder = new ServiceViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The title view is looked up by the support library's title id instead of an id from
            // the app's own R class.
            holder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        ProductDetailResult.ServiceItem service = services.get(position);
        // Icons load without a placeholder image, unlike the recommendation adapters, which use
        // displayImageWithDefaultIcon.
        ImageDisplayHelper.displayImageNoPlaceholder(holder.icon, service.mIcon);
        holder.title.setText(service.mTitle);
        holder.detail.setText(service.mDescription);

        return convertView;
    }

    private static class ServiceViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView detail;
    }
}
