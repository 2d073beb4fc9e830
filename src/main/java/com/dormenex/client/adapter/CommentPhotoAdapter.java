/*
 * Backs a grid of photos attached to a comment, where the list may end with a placeholder Image
 * flagged mDefault that shows a camera icon instead of a photo. The constructor, setPhotos and
 * removePhoto each append a placeholder when the list is empty, or is below maxCount and does not
 * already end with one. getPhotos strips that trailing placeholder again, so callers get only real
 * photos. getView draws placeholder and photo cells differently and tags each photo view with its
 * Image, so the single shared click listener can tell which cell was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormenex.client.bean.Image;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CommentImageView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Image> photos;
    /**
     * Upper limit on the number of entries; once the list holds maxCount entries no placeholder is
     * appended.
     */
    private int maxCount;
    private View.OnClickListener clickListener;
    /**
     * 10dp converted to pixels once and passed as the last argument of every displayImageNoFade
     * call in getView; public and static, so it is readable without an adapter instance.
     */
    public static final int photoSpacing = CommonUtils.dpToPx(10.0F);

    /**
     * Stored in the cell's tag so a recycled view skips the findViewById lookups.
     */
    public static class CommentPhotoViewHolder {
        public CommentImageView photo;
        public ImageView deleteButton;
    }

    public CommentPhotoAdapter(Context context, int maxCount) {
        this.maxCount = maxCount;
        this.photos = new ArrayList<>();
        // The list starts with a single placeholder, so an empty grid still shows the camera cell.
        Image defaultImage = new Image();
        defaultImage.mDefault = true;
        photos.add(defaultImage);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * @return 获取不替换为假数据的图片列表
     */
    public ArrayList<Image> getPhotos() {
        // Works on a copy, so dropping the placeholder never alters the adapter's own list.
        ArrayList<Image> list = new ArrayList<>();
        if (photos != null) {
            list.addAll(photos);
            // The last entry is dropped only when it is a placeholder and the size is within
            // maxCount; e.g. with maxCount 3, [a, b, placeholder] gives [a, b], while [a, b, c] is
            // returned whole.
            if (list.size() > 0 && list.size() <= maxCount) {
                if (list.get(list.size() - 1).mDefault) {
                    list.remove(list.size() - 1);
                }
            }
        }
        return list;
    }

    /**
     * 删除图片
     */
    public void removePhoto(Image image) {
        // Example with maxCount 3: removing b from the full list [a, b, c] leaves [a, c], which is
        // below the limit and ends in a real photo, so a placeholder is appended; removing a from
        // [a, b, placeholder] leaves [b, placeholder] and nothing is added.
        photos.remove(image);
        if (photos.size() == 0
                || (photos.size() < maxCount && !photos.get(photos.size() - 1).mDefault)) {
            Image defaultImage = new Image();
            defaultImage.mDefault = true;
            photos.add(defaultImage);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置图片列表
     */
    public void setPhotos(List<Image> photos) {
        // A fresh list is built, so appending the placeholder below never touches the list the
        // caller passed in.
        this.photos = new ArrayList<>();
        if (photos != null) {
            this.photos.addAll(photos);
        }

        // 如果没达到数量限制就需要添加一个默认图片用于占位
        if (this.photos.size() == 0
                || (this.photos.size() < maxCount && !this.photos.get(this.photos.size() - 1).mDefault)) {
            // A caller list that already ends with a placeholder gets no second one, and a list of
            // maxCount or more photos gets none at all.
            Image defaultImage = new Image();
            defaultImage.mDefault = true;
            this.photos.add(defaultImage);
        }
        notifyDataSetChanged();
    }

    /**
     * 点击监听
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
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
        CommentPhotoViewHolder holder;
        if (convertView == null) {
            holder = new CommentPhotoViewHolder();
            convertView = inflater.inflate(R.layout.o2o_add_comment_photo_item, parent, false);
            holder.photo = (CommentImageView) convertView.findViewById(R.id.comment_photo);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.comment_photo_delete);
            convertView.setTag(holder);
        } else {
            holder = (CommentPhotoViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind, so a listener changed through setClickListener
        // reaches each cell as it is rebound.
        holder.photo.setOnClickListener(clickListener);
        Image image = photos.get(position);
        ((View) holder.photo.getParent()).setVisibility(View.VISIBLE);
        // The Image in the tag is what a click handler reads to tell the placeholder (mDefault
        // true) from a real photo.
        holder.photo.setTag(image);
        if (image.mDefault) {
            // Clears whatever picture the recycled cell still showed before the new image is
            // requested.
            holder.photo.setImageDrawable(new BitmapDrawable());
            // The placeholder passes a null URL together with the camera drawable resource, and
            // its delete button is hidden because there is no photo to remove.
            ImageDisplayHelper.displayImageNoFade(holder.photo, null, R.drawable.ic_o2o_camera, photoSpacing);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.photo.setImageDrawable(new BitmapDrawable());
            // Real photos are loaded from mPath turned into a file URL by CommonUtils.getFileUrl,
            // with 0 as the drawable resource, and they show the delete button.
            ImageDisplayHelper.displayImageNoFade(holder.photo, CommonUtils.getFileUrl(image.mPath), 0, photoSpacing);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
