/*
 * Shows a grid of module tiles, one per entry of the list given to setModules. getView reuses or
 * inflates a tile and sets its name. It stores the entry on the tile's root view under
 * R.id.item_data, so the one shared click listener can tell which module was tapped. Each tile
 * shows either an image or a count text. getView attaches whatever listener is held at bind time,
 * so setClickListener must be called before tiles are bound.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.UserCenterModuleData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.UserSession;
import com.elderio.ui.R;

import java.util.List;

/**
 * 模块适配器
 */
public class ClubModuleAdapter extends BaseAdapter
{
    /**
     * May be null, in which case getCount reports 0 tiles; the list is held by reference as given
     * to setModules.
     */
    private List<UserCenterModuleData.ModuleData> modules;

    private LayoutInflater inflater;

    private Context context;

    private View.OnClickListener clickListener;

    private ItemHolder itemHolder;

    public ClubModuleAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the list and immediately refreshes the grid, so callers need no separate notify.
     */
    public void setModules(List<UserCenterModuleData.ModuleData> modules)
    {
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {

        return modules != null ? modules.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Assumes modules is non-null and position is within 0..getCount()-1.
        return modules.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View contentView = convertView;
        // A ViewHolder is built only for freshly inflated tiles and kept as the view's tag;
        // recycled tiles read it back instead of repeating the findViewById lookups.
        if (contentView == null) {
            itemHolder = new ItemHolder();
            contentView = inflater.inflate(R.layout.item_club_module_adapter_view, null);
            itemHolder.imageView = (ImageView)contentView.findViewById(R.id.imageview);
            itemHolder.nameText = (TextView)contentView.findViewById(R.id.name);
            itemHolder.rootView = contentView.findViewById(R.id.root);
            itemHolder.subjectText = (TextView)contentView.findViewById(R.id.tvSubject);

            contentView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder)contentView.getTag();
        }

        UserCenterModuleData.ModuleData data = modules.get(position);

        itemHolder.nameText.setText(data.mName);

        // Tagging the root with the model under R.id.item_data is how the shared click listener
        // recovers which module this tile belongs to.
        itemHolder.rootView.setTag(R.id.item_data, data);
        itemHolder.rootView.setOnClickListener(clickListener);
        // A null or empty image URL turns the tile into a text tile. INVISIBLE keeps the image's
        // space so text tiles line up with image tiles.
        if (TextUtils.isEmpty(data.mImageUrl)) {
            itemHolder.imageView.setVisibility(View.INVISIBLE);
            itemHolder.subjectText.setVisibility(View.VISIBLE);
            // The browse count is shown only for a logged-in user; otherwise the tile reads "0"
            // whatever mBrowseCount holds.
            if (UserSession.isLoggedIn()) {
                itemHolder.subjectText.setText(String.valueOf(data.mBrowseCount));
            } else {
                itemHolder.subjectText.setText(String.valueOf(0));
            }
        } else {
            itemHolder.imageView.setVisibility(View.VISIBLE);
            itemHolder.subjectText.setVisibility(View.GONE);
            // icon_club_default_product is passed as the default drawable for the image load.
            ImageDisplayHelper.displayImage(itemHolder.imageView, data.mImageUrl, R.drawable.icon_club_default_product);
        }

        return contentView;
    }

    class ItemHolder
    {
        public ImageView imageView;

        public TextView nameText;

        public TextView subjectText;

        public View rootView;
    }

    /**
     * Takes effect only for tiles bound after this call.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
