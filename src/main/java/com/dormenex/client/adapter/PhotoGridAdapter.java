/*
 * Backs a photo picker grid whose first cell is always a camera entry, followed by the caller's
 * images. Each cell tags its Image under R.id.item_data and sends clicks to the adapter itself.
 * For real photos the adapter updates the check state, then forwards every click to the caller's
 * listener. In multi-select mode clicks flip the check freely. Otherwise a click can only clear a
 * check, and trying to check shows a message about the maximum count. updateCheckedStates copies
 * check flags back from another list, matching images by equals.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormenex.client.bean.Image;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Image> mImages;
    private View.OnClickListener mClickListener;
    private boolean mMultiSelect;
    /**
     * The count shown in the message when a photo cannot be checked; the constructor replaces the
     * default of 5.
     */
    private int maxCount = 5;// 最大选择个数

    public PhotoGridAdapter(Context context, int productCount) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        maxCount = productCount;
    }

    /**
     * Builds a new list with the camera cell at index 0, so the caller's list is never modified
     * and the camera cell is present even for null input.
     */
    public void setImages(List<Image> images) {
        Image camera = new Image();
        camera.mCamera = true;
        mImages = new ArrayList<Image>();
        mImages.add(camera);
        if (images != null) {
            mImages.addAll(images);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 1 so the new image sits right after the camera cell. Nothing happens before
     * setImages has been called. No redraw is triggered here, so the caller must notify.
     */
    public void addImage(Image image) {
        if (mImages != null && image != null) {
            mImages.add(1, image);
        }
    }

    public void updateCheckedStates(List<Image> images) {
        if (images != null && mImages != null) {
            for (Image image : images) {
                // indexOf relies on Image.equals; images not found in the grid are skipped.
                int index = mImages.indexOf(image);
                if (index >= 0) {
                    mImages.get(index).mChecked = image.mChecked;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return mMultiSelect;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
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
        PhotoViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo, parent, false);
            holder = new PhotoViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
            // The holder is also the photo's plain tag; onClick reads the holder back from the
            // clicked cell to update its check icon.
            holder.photo.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        Image img = mImages.get(position);
        // The item is re-tagged on every bind because recycled cells move between positions.
        convertView.setTag(R.id.item_data, img);
        convertView.setOnClickListener(this);
        // The camera cell shows a centered take-photo icon with a gray outline and no check icon.
        if (img.mCamera) {
            ImageDisplayHelper.displayImage(holder.photo, null, R.drawable.icon_take_photo);
            holder.photo.setBackgroundResource(R.drawable.bg_round_stroke_gray_da);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            // The previous image is cleared first so a recycled cell does not show the old photo
            // while the file loads.
            holder.photo.setBackgroundColor(0xFFFFFFFF);
            holder.photo.setImageDrawable(new BitmapDrawable());
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The local path is turned into a file Uri string for the image loader.
            Uri uri = CommonUtils.getFileUri(mContext, new File(img.mPath));
            ImageDisplayHelper.displayImageNoFade(holder.photo, uri.toString(), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.photo_selector_roundradius));
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        if (img.mChecked) {
            holder.statusIcon.setImageResource(R.drawable.icon_photo_check_true);
        } else {
            holder.statusIcon.setImageResource(R.drawable.icon_photo_check_false);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // v is the cell view, whose plain tag is the holder and whose R.id.item_data tag is the
        // image.
        PhotoViewHolder holder = (PhotoViewHolder) v.getTag();
        Image image = (Image) v.getTag(R.id.item_data);
        if (!image.mCamera) {
            if (mMultiSelect) {
                image.mChecked = !image.mChecked;
            } else {
                // In single-select mode a checked photo is unchecked, while an unchecked one stays
                // unchecked and the max count message is shown instead.
                if (image.mChecked) {
                    image.mChecked = false;
                } else {
                    ToastHelper.showText(mContext.getString(R.string.comment_add_photo_max_count, String.valueOf(maxCount)));
                }
            }
            // The icon is updated in place so the grid need not redraw; checking a photo also
            // reports an event.
            if (image.mChecked) {
                StatisticsReporter.trackEventOnly("Community_Publish_Button-choose picture");
                holder.statusIcon.setImageResource(R.drawable.icon_photo_check_true);
            } else {
                holder.statusIcon.setImageResource(R.drawable.icon_photo_check_false);
            }
        }
        // Camera and photo clicks are both forwarded, after any check state change.
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    private static class PhotoViewHolder {
        public ImageView photo;
        public ImageView statusIcon;
    }

}
