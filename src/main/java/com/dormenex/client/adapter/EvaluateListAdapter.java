/*
 * Fills a ListView with user reviews: name, creation time as "yyyy-MM-dd HH:mm", text, star
 * rating, optional level, avatar and a row of thumbnails. The thumbnail row is rebuilt on every
 * bind from the review's image list. Tapping thumbnail k starts BrowserInterPicActivity with every
 * large-image URL of that review and index k, so the viewer opens on the matching picture.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormenex.api.result.EvaluateListResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.BrowserInterPicActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CircleImageView;
import com.elderio.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EvaluateListAdapter extends BaseAdapter {
    /**
     * Taken from the constructor and read directly; it must be non-null, because getCount calls
     * size on it with no check.
     */
    private List<EvaluateListResult.EvaList> evaluations;
    private Activity activity;

    public EvaluateListAdapter(Activity activity, List<EvaluateListResult.EvaList> evaluations) {
        this.activity = activity;
        this.evaluations = evaluations;
    }

    class EvaluateViewHolder {
        TextView userNameView, timeView, contentView;
        RatingBar ratingBar;
        LinearLayout imagesLayout;
        View dividerView;
        CircleImageView avatarView;
        TextView userLevelView;
        public View topView;
    }

    @Override
    public int getCount() {
        return evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers can't fetch a review through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluateViewHolder holder;
        if (convertView == null) {
            holder = new EvaluateViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.comments_list_detail, null);
            holder.userNameView = (TextView) convertView.findViewById(R.id.comments_user_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.comments_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.comments_tv);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comments_bar);
            holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.comments_ll);
            holder.dividerView = convertView.findViewById(R.id.item_comments_divider);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.comments_list_img);
            holder.userLevelView = (TextView) convertView.findViewById(R.id.comments_user_level);
            holder.topView =  convertView.findViewById(R.id.topView);
            convertView.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }
        // Only the first row shows topView and hides the divider, and all later rows do the
        // reverse; both are set on every bind because views are recycled.
        if(position==0){
            holder.topView.setVisibility(View.VISIBLE);
        }else {
            holder.topView.setVisibility(View.GONE);
        }
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.userNameView.setText(evaluations.get(position).mUserName);
        // A null parse result shows an empty time rather than failing; the date is formatted with
        // the device's default locale.
        Date createTime = StringUtils.parseTime(evaluations.get(position).mCreateTime);
        holder.timeView.setText(createTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(createTime));
        holder.contentView.setText(evaluations.get(position).mContent);
        // mStar goes straight to the RatingBar, which limits it to the bar's own star count and
        // step.
        holder.ratingBar.setRating(evaluations.get(position).mStar);
        if (TextUtils.isEmpty(evaluations.get(position).mUserLevel)) {
            holder.userLevelView.setVisibility(View.GONE);
        } else {
            holder.userLevelView.setText(evaluations.get(position).mUserLevel);
            holder.userLevelView.setVisibility(View.VISIBLE);
        }

        // user_head is shown when the avatar URL can't be loaded.
        ImageDisplayHelper.displayImage(holder.avatarView, evaluations.get(position).mUserImage, R.drawable.user_head);
        // Clears thumbnails added for whatever review this recycled row last showed, so they don't
        // pile up.
        holder.imagesLayout.removeAllViews();
        // Built fresh for each bind and captured by this row's click listeners. Large and small
        // URLs come from the same mImageList entry, so index k matches in both. mImageList must be
        // non-null.
        final ArrayList<String> imageUrls = new ArrayList<>();
        for (int m = 0; m < evaluations.get(position).mImageList.size(); m++) {
            imageUrls.add(evaluations.get(position).mImageList.get(m).mBigImage);
        }
        for (int k = 0; k < evaluations.get(position).mImageList.size(); k++) {
            String imgUrl = evaluations.get(position).mImageList.get(k).mSmallImage;

            ImageView image = new ImageView(activity);
            // Every thumbnail is a 77dp square with a 10dp gap to its right; dpToPx turns these
            // into pixels for the current screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(activity,77), DeviceUtils.dpToPx(activity,77));
            lp.setMargins(0, 0, DeviceUtils.dpToPx(activity,10), 0);
            image.setLayoutParams(lp);
            image.setBackgroundResource(R.drawable.bg_square_stroke_gray);

            // An empty small-image URL shows the no_viewpager drawable instead of loading
            // anything.
            if (StringUtils.isEmpty(imgUrl)) {
                image.setImageResource(R.drawable.no_viewpager);
            } else {
                ImageDisplayHelper.displayImageWithDefaultIcon(image, imgUrl);
            }
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int tag = k;
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BrowserInterPicActivity.class);

                    Bundle bundle = new Bundle();
                    // The viewer receives three extras: a default drawable id, the start index
                    // under "num", and the full list of large URLs under "picurls".
                    bundle.putInt("defimage_id", R.drawable.icon_default);
                    bundle.putInt("num", tag);
                    bundle.putStringArrayList("picurls", imageUrls);
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                }
            });
            holder.imagesLayout.addView(image);
        }

        // A review with no images hides the whole thumbnail row.
        holder.imagesLayout.setVisibility(holder.imagesLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
