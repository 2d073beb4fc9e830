/*
 * Shows community topics in the part_item_wine layout: the author's avatar and name, the view
 * count, the title, the message and a cover image. Taps on a row's root layout pass through the
 * adapter to one outside listener, with the topic stored under the item_data tag. getItemCount
 * reports the size of the topic list given to the constructor, or 0 when that list is null.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.CircleImageView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WineAdapter extends BaseQuickAdapter implements View.OnClickListener {
    private List<CommunityTopicListResult.TopicResult> topics = new ArrayList<>();
    private Activity activity;
    private View.OnClickListener clickListener;

    public WineAdapter(Activity activity, List<CommunityTopicListResult.TopicResult> topics) {
        super(R.layout.part_item_wine, topics);
        this.activity = activity;
        this.topics = topics;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CommunityTopicListResult.TopicResult) item);
    }

    /**
     * Falls back from nickname to user name to the uid as text. For example, an empty nickname and
     * an empty user name with uid 42 give "42". A null topic or member gives "".
     */
    public static String getAuthorName(CommunityTopicListResult.TopicResult topic) {
        if (topic == null || topic.mMemberBo == null) {
            return "";
        }

        String name = topic.mMemberBo.mNickName;
        if (TextUtils.isEmpty(name)) {
            name = topic.mMemberBo.mUserName;
        }

        if (TextUtils.isEmpty(name)) {
            name = "" + topic.mMemberBo.mUid;
        }

        return name;
    }

    /**
     * Uses the small URL of the first image, or "" when the topic has no images.
     */
    private String getCoverUrl(CommunityTopicListResult.TopicResult result) {
        if (result.mImages == null || result.mImages.isEmpty()) {
            return "";
        }

        return result.mImages.get(0).mSmallImageUrl;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    protected void bindItem(BaseViewHolder holder, CommunityTopicListResult.TopicResult item) {
        CircleImageView headView = holder.getView(R.id.img_user_portrait);
        // 用户头像
        String url = item.mMemberBo != null ? item.mMemberBo.mHeadPortrait : "";
        ImageDisplayHelper.displayImage(headView, url, R.drawable.user_head);

        // 用户名称
        holder.setText(R.id.tv_user_name, getAuthorName(item));
        // 浏览数
        holder.setText(R.id.browse_count, activity.getString(R.string.red_wine_views, item.mViewsTextNum));
        // 标题
        holder.setText(R.id.tv_title, item.mSubject);
        // 描述
        holder.setText(R.id.tv_desc, item.mMessage);
        // 绑定点击事件
        holder.setOnClickListener(R.id.root_layout, this);
        // The listener finds the tapped topic under this tag.
        holder.setTag(R.id.root_layout, R.id.item_data, item);

        ImageView picView = holder.getView(R.id.img_picture);
        // 封面
        ImageDisplayHelper.displayImage(picView, getCoverUrl(item), 0);
    }
}
