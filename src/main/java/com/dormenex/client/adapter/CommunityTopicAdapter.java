/*
 * Binds a list of community topics to list rows in two shapes: a swipeable row that newView builds
 * and bindView fills, with delete, digest (pin) and shield actions behind the swipe, and a plain
 * row that getNormalView builds and fills through getTopicView. getItemType reports 1 for a single
 * placeholder row when the empty state is on and there are no topics, 0 in compact mode and 2
 * otherwise; getNormalView builds the placeholder for 1 and the plain row for 2. Both row paths
 * apply the same rules, read from flags the setters share, for author info, the follow icon, the
 * group-chat entry, the one-time chat tip, content styling, images and praise state. Taps on the
 * group-chat entry, the chat tip and the follow icon come back to onClick, which goes through
 * LoginGate before it posts a chat-room event or sends a follow request. Swipe actions go to an
 * ItemActionListener, and the other row taps go to the listener given to the constructor.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.dormenex.client.widget.XListView.swipe.adapter.BaseSwipeAdapter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 社区适配器:圈子详情/活动通知/首页
 */
public class CommunityTopicAdapter extends BaseSwipeAdapter implements View.OnClickListener {

    /**
     * Used to inflate layouts, resolve strings and colors, and as the host passed to LoginGate.
     */
    private Context context;
    /**
     * Read only in getEmptyView, where 1 swaps in the favorites image and text and hides the
     * publish button.
     */
    private int mode;// 1:收藏页面,其它:正常

    private int imageWidth = -1;// 图片宽度

    /**
     * Starts empty, but setTopics and setTopicsMarkingChatTop may replace it with null. getCount,
     * getItemType and updateTopicStats check for null, while the row builders index it directly by
     * position.
     */
    private List<CommunityTopicListResult.TopicResult> topics = new ArrayList<CommunityTopicListResult.TopicResult>();

    /**
     * Shared listener set on the author area, the praise and reply counters of each topic row, and
     * the placeholder's publish button. The author area and counters carry their row position as a
     * tag.
     */
    private View.OnClickListener clickListener;

    /**
     * Chooses which pin flag drives the digest label: 101 uses isCircleTop, 102 uses isHomePageTop
     * and 103 uses isActivityTop. Only 101 also shows the best tag.
     */
    private int tabType;

    /**
     * Checked together with the author and its group id when deciding whether the circle-name
     * entry is shown or hidden.
     */
    private boolean hideGroupChat = false;// 为 true 时不显示圈聊入口

    /**
     * Together with a null or empty topic list, this makes getCount report exactly one placeholder
     * row.
     */
    private boolean showEmptyState = false;// 默认不显示空缺页面
    private boolean compactMode = false;// 默认不是紧凑模式
    private boolean showPublish = false;// 默认不显示发布按钮

    /**
     * Set only by enableHostChat. The chat tip needs this flag, showChatTip and the topic's
     * mShowChatTop all to be true at the same time.
     */
    private boolean hostChatEnabled;// 控制控制圈聊红点的显示

    /**
     * Set by updateChatTip and cleared either by tapping the tip or by the delayed hide. Each
     * clear is also written back through UserSession.setShowChatTip.
     */
    private boolean showChatTip;// 控制控制圈聊红点的显示

    /**
     * Compared as a string with each author's uid to disable following oneself; setCurrentUserId
     * replaces it and refreshes.
     */
    private String currentUserId = UserSession2.getUserId();// 当前登录用户的id

    /**
     * Cleared the first time any row shows the tip, so scheduleChatTipHide is posted once for the
     * adapter's lifetime rather than once per bind.
     */
    private boolean firstTipPending = true;// 控制控制圈聊红点，只显示一次
    /**
     * Receives the swipe-action taps. It may be null, in which case a tap only closes the swipe.
     */
    private ItemActionListener actionListener;
    /**
     * showShielding wins when both shield flags are set. With neither set, the shield view keeps
     * whatever visibility the layout or an earlier bind gave it.
     */
    private boolean hideShielding = false;// 屏蔽按钮
    private boolean showShielding = false;// 屏蔽按钮
    /**
     * When true, every swipe row hides the digest action and removes its listener.
     */
    private boolean hideDigest = false;

    /**
     * Like the other flag setters, this only stores the value; the change shows on the next
     * notifyDataSetChanged.
     */
    public void setEmptyState(boolean show) {
        this.showEmptyState = show;
    }
    public void setCompactMode(boolean compact){
        this.compactMode=compact;
    }
    public void setHideShielding(boolean hide) {
        hideShielding = hide;
    }

    public void setShowShielding(boolean show) {
        showShielding = show;
    }

    public void setHideDigest(boolean hide) {
        hideDigest = hide;
    }

    /**
     * Callbacks for the swipe actions. Each receives the tapped view, whose tag carries the row's
     * data: the topic id for delete, the whole topic for digest and the author info for shield.
     * The swipe is closed before each callback runs.
     */
    public interface ItemActionListener {
        void onShieldClick(View view);

        void onDigestClick(View view);// 滑动的 置顶 按钮

        void onDeleteClick(View view);// 滑动的 删除 按钮
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The click listener is attached to views as rows are created and has no setter, so it must be
     * supplied here.
     */
    public CommunityTopicAdapter(Context context, View.OnClickListener clickListener, int tabType) {
        this.context = context;
        int availableWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 30.0F);
        //最多显示3个图片
        if (imageWidth * 3 > availableWidth) {
            imageWidth = availableWidth / 3;
        }
        this.clickListener = clickListener;
        this.tabType = tabType;
    }

    /**
     * Keeps the caller's list by reference, without copying it or refreshing, so call
     * notifyDataSetChanged afterwards. A null list is accepted and counts as empty.
     */
    public void setTopics(List<CommunityTopicListResult.TopicResult> topics) {
        this.topics = topics;
    }

    /**
     * Flags only the first topic whose author has a non-empty groupId with mShowChatTop, then
     * stops. For example, with group ids empty, g1 and g2, only the second topic is flagged. Flags
     * set by earlier calls are never cleared here.
     */
    public void setTopicsMarkingChatTop(List<CommunityTopicListResult.TopicResult> topics) {
        this.topics = topics;
        if (this.topics != null && !this.topics.isEmpty()) {
            for (com.dormenex.api.result.CommunityTopicListResult.TopicResult topic : this.topics) {
                if (topic.mMemberBo != null && !TextUtils.isEmpty(topic.mMemberBo.groupId)) {
                    topic.mShowChatTop = true;
                    return;
                }
            }
        }
    }

    public void setShowPublish(boolean showPublish) {
        this.showPublish = showPublish;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Praise-only update: replies is 0, so the call does nothing unless praise is 0 or more.
     */
    public void updatePraise(int tid, int praise, boolean isAlreadyPraise) {
        updateTopicStats(tid, praise, isAlreadyPraise, 0);
    }

    /**
     * Finds the first topic with the given id, updates it in place and refreshes. It does nothing
     * for a non-positive id, or when praise is negative and replies is not positive. replies is a
     * delta added to mReplies. Example: tid 7, praise 12, liked true and replies 1, applied to an
     * unliked topic with 3 replies, gives a liked topic with 12 praises and 4 replies.
     */
    public void updateTopicStats(int tid, int praise, boolean isAlreadyPraise, int replies) {
        if (tid <= 0 || (praise < 0 && replies <= 0)) {
            return;
        }
        if (null != topics) {
            for (CommunityTopicListResult.TopicResult topic : topics) {
                if (topic != null && tid == topic.mTid) {
                    // Praise is written only when the liked state actually flips, so a repeated
                    // report of the same state keeps the current count. A praise of -1 lets a
                    // caller change only the reply count.
                    if (topic.mAlreadyPraise != isAlreadyPraise && praise > -1) {
                        topic.mAlreadyPraise = isAlreadyPraise;
                        topic.mPraise = praise;
                    }
                    if (replies > 0) {
                        topic.mReplies += replies;
                    }
                    // The refresh happens only when a match is found, and the break stops at the
                    // first topic with that id.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Example: with the empty state on and topics null the count is 1, the placeholder; with the
     * empty state off and topics null it is 0.
     */
    public int getCount() {
        if (showEmptyState && (topics == null || topics.size() == 0)) {
            return 1;
        }
        return topics == null ? 0 : topics.size();
    }

    /**
     * Rows read topics directly by position, so no item object is exposed here.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemType(int position) {
        // The placeholder check comes first, so compact mode cannot override the empty row.
        if (showEmptyState && position == 0 && (null == topics || topics.size() == 0)) {
            return 1;
        }
        if (compactMode){
            return 0;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: 0 for compact, 1 for the placeholder and 2 for the full row.
        return 3;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        // Always inflates the delete-capable layout without a parent and caches every child in a
        // ViewHolder tag for bindView, including the swipe and its delete, digest and shield
        // actions.
        View convertView = LayoutInflater.from(context).inflate(R.layout.community_homepage_list_item_layout_delete, null);
        final CommunityTopicAdapter.ViewHolder holder;
        holder = new CommunityTopicAdapter.ViewHolder();
        holder.userInfoView = convertView.findViewById(R.id.topic_listitem_userinfo);
        holder.bestTagView = convertView.findViewById(R.id.iCommuniBestTag);
        holder.rootLayout = convertView.findViewById(R.id.root_layout);
        holder.bottomLayout = convertView.findViewById(R.id.topic_listitem_bottom);
        convertView.findViewById(R.id.topic_listitem_bottom).setOnClickListener(null);
        holder.headerImage = (CircleImageView) convertView.findViewById(R.id.community_homepage_listitem_userheader);
        holder.roleIcon = (ImageView) convertView.findViewById(R.id.community_header_role);
        holder.nameText = (TextView) convertView.findViewById(R.id.community_homepage_listitem_username);
        holder.levelIcon = (ImageView) convertView.findViewById(R.id.community_homepage_listitem_userlevel);
        holder.attentionIcon = (ImageView) convertView.findViewById(R.id.attention_state);
        holder.circleNameText = (TextView) convertView.findViewById(R.id.community_homepage_listitem_circlename);
        holder.chatTipView = (com.dormenex.client.widget.JoinChatTipView) convertView.findViewById(R.id.join_chat_tip_view);
        holder.userInfoView.setOnClickListener(clickListener);
        holder.titleText = (TextView) convertView.findViewById(R.id.topic_listitem_title);
        holder.contentText = (TextView) convertView.findViewById(R.id.topic_listitem_content);
        holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.topic_listitem_img);
        holder.timeText = (TextView) convertView.findViewById(R.id.topic_listitem_time);
        holder.timeText.setOnClickListener(null);
        holder.praiseText = (TextView) convertView.findViewById(R.id.topic_listitem_praise);
        holder.praiseText.setOnClickListener(clickListener);
        holder.replyText = (TextView) convertView.findViewById(R.id.topic_listitem_msg);
        holder.replyText.setOnClickListener(clickListener);
        // The position only picks the swipe id, which is the same for every row.
        holder.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutId(position));
        holder.deleteText = (TextView) convertView.findViewById(R.id.delete);
        holder.digestText = (TextView) convertView.findViewById(R.id.tv_add_to_digest);
        holder.shieldText = (TextView) convertView.findViewById(R.id.tv_shielding);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(int position, View convertView) {
        // bindTopicItem expects the holder that newView stored as the view's tag.
        bindTopicItem(position, convertView);
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through so that either builder can reuse it.
        View view = null;
        switch (getItemType(position)) {
            case 1:
                view = getEmptyView(position, convertView);
                break;
            case 2:
                view = getTopicView(position, convertView);
                break;
        }
        return view;
    }

    /**
     * Fills a swipe row: first the swipe actions and their tags, then the same content rules as
     * getTopicView. reset runs on every bind, so the conditionally shown views start hidden
     * whatever row the view last showed.
     */
    private void bindTopicItem(int position, final View convertView) {
        com.dormenex.api.result.CommunityTopicListResult.TopicResult topic = topics.get(position);
        final CommunityTopicAdapter.ViewHolder holder = (CommunityTopicAdapter.ViewHolder) convertView.getTag();
        holder.reset();
        // These tags are the only data the ItemActionListener callbacks get, since they receive
        // just the tapped view.
        holder.deleteText.setTag(topic.mTid);
        holder.digestText.setTag(topic);
        holder.shieldText.setTag(topic.mMemberBo);

        if (showShielding) {
            holder.shieldText.setVisibility(View.VISIBLE);
            holder.shieldText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first stops the row from staying open after its action runs.
                    holder.swipeLayout.close();
                    if (actionListener != null) {
                        actionListener.onShieldClick(v);
                    }
                }
            });
        } else {
            if (hideShielding) {
                holder.shieldText.setVisibility(View.GONE);
                holder.shieldText.setOnClickListener(null);
            }
        }

        if (hideDigest) {
            holder.digestText.setVisibility(View.GONE);
            holder.digestText.setOnClickListener(null);
        } else {
            holder.digestText.setVisibility(View.VISIBLE);
            holder.digestText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeLayout.close();
                    if (actionListener != null) {
                        actionListener.onDigestClick(v);
                    }
                }
            });
            // Tab types other than 101, 102 and 103 keep whatever digest label the view already
            // had.
            switch (tabType) {
                case 101:
                    if (topic.isCircleTop) {
                        holder.digestText.setText(R.string.community_circle_item_swipe_digest_cancel);
                    } else {
                        holder.digestText.setText(R.string.community_circle_item_swipe_digest);
                    }
                    break;
                case 102:
                    if (topic.isHomePageTop) {
                        holder.digestText.setText(R.string.community_home_active_swipe_digest_cancel);
                    } else {
                        holder.digestText.setText(R.string.community_home_active_item_swipe_digest);
                    }
                    break;
                case 103:
                    if (topic.isActivityTop) {
                        holder.digestText.setText(R.string.community_home_active_swipe_digest_cancel);
                    } else {
                        holder.digestText.setText(R.string.community_home_active_item_swipe_digest);
                    }
                    break;
            }
        }
        // Delete is wired on every bind with no flag to hide it.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
                if (actionListener != null) {
                    actionListener.onDeleteClick(v);
                }
            }
        });
        if (null != topic) {
            // b is true when the circle-name entry must be hidden. Its tag is then null as well,
            // so onClick would ignore it.
            final boolean b = (hideGroupChat) || (null == topic.mMemberBo) || TextUtils.isEmpty(topic.mMemberBo.groupId);
            holder.circleNameText.setVisibility(b ? View.GONE : View.VISIBLE);
            holder.circleNameText.setOnClickListener(b ? null : this);
            holder.circleNameText.setTag(R.id.item_data_one, b ? null : topic.mMemberBo);
            // All three flags must hold. mShowChatTop is set only by setTopicsMarkingChatTop.
            if (hostChatEnabled && showChatTip && topic.mShowChatTop) {
                holder.chatTipView.setTipContent(this.context.getString(R.string.community_home_go_to_host_chatroom));
                holder.chatTipView.setVisibility(View.VISIBLE);
                holder.chatTipView.setOnClickListener(this);
                // Only the first tip shown schedules the 5-second hide; later binds just show the
                // tip until that hide runs.
                if (firstTipPending) {
                    firstTipPending = false;
                    scheduleChatTipHide(topic);
                }
            } else {
                holder.chatTipView.setVisibility(View.GONE);
            }
            // reset hid the best tag, so it shows only for topics pinned to the circle on tab 101.
            if (topic.isCircleTop && tabType == 101) {
                holder.bestTagView.setVisibility(View.VISIBLE);
            }
            // With no author, the row shows the default head and no name, role, level or follow
            // icon.
            if (null == topic.mMemberBo) {
                holder.attentionIcon.setVisibility(View.GONE);
                holder.headerImage.setImageResource(R.drawable.community_default_head);
                holder.roleIcon.setVisibility(View.GONE);
                holder.nameText.setText("");
                holder.levelIcon.setVisibility(View.GONE);
            } else {
                //用户头像
                ImageDisplayHelper.displayImage(holder.headerImage, topic.mMemberBo.mHeadPortrait, R.drawable.community_default_head);
                //用户头像左上角的角标
                if (!TextUtils.isEmpty(topic.mMemberBo.mRole) && "MODERATOR".equals(topic.mMemberBo.mRole)) {
                    holder.roleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.roleIcon.setVisibility(View.GONE);
                }
                //用户昵称
                if (!TextUtils.isEmpty(topic.mMemberBo.mNickName)) {
                    // The name falls back from nickname, to user name passed through
                    // CommonUtils.identity, to the numeric uid, each with a limit of 13.
                    holder.nameText.setText(CommonUtils.truncateWithEllipsis(topic.mMemberBo.mNickName, 13));
                } else if (!TextUtils.isEmpty(topic.mMemberBo.mUserName)) {
                    holder.nameText.setText(CommonUtils.truncateWithEllipsis(CommonUtils.identity(topic.mMemberBo.mUserName), 13));
                } else {
                    holder.nameText.setText(CommonUtils.truncateWithEllipsis(String.valueOf(topic.mMemberBo.mUid), 13));
                }
                //关注按钮
                holder.attentionIcon.setImageResource(currentUserId.equals(String.valueOf(topic.mMemberBo.mUid)) ? R.drawable.ic_attention_disable
                        : topic.mMemberBo.misAttentioned ? R.drawable.ic_already_follow
                        : R.drawable.icon_attention);
                // On one's own post the icon is disabled and has no listener. A followed author
                // gets the followed icon, a null tag and no listener. Anyone else gets the follow
                // icon, this adapter as listener and the author as the tag that onClick reads.
                holder.attentionIcon.setTag(R.id.item_data_one, topic.mMemberBo.misAttentioned ? null : topic.mMemberBo);
                holder.attentionIcon.setOnClickListener(currentUserId.equals(String.valueOf(topic.mMemberBo.mUid)) ? null : topic.mMemberBo.misAttentioned ? null : this);
                holder.attentionIcon.setVisibility(View.VISIBLE);
                // Admins get the admin name color and no level icon. Other users get the regular
                // color and a level image from ResourceImgIdUtil.getUserLevel, which is passed the
                // level as a string.
                if (topic.mMemberBo.mIsAdmin) {
                    holder.nameText.setTextColor(this.context.getResources().getColor(R.color.community_admin_title_color));
                    holder.levelIcon.setVisibility(View.GONE);
                } else {
                    holder.nameText.setTextColor(this.context.getResources().getColor(R.color.gray_33));
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    holder.levelIcon.setImageResource(ResourceImgIdUtil.getUserLevel(String.valueOf(topic.mMemberBo.mLevel)));
                }
            }
            // Normal topics show the subject and message separately. Other types hide the title
            // and merge any taste text into the content.
            if ("NORMAL_TOPIC".equals(topic.mTopicType)) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(topic.mSubject);
                holder.contentText.setText(topic.mMessage);
            } else {
                holder.titleText.setVisibility(View.GONE);

                final String content;
                int tasteTextLen = 0;
                if (TextUtils.isEmpty(topic.mShowTasteText)) {
                    content = topic.mMessage;
                } else {
                    // 特殊处理，如果包含论酒笺，让它显示红色
                    content = topic.mShowTasteText + " | " + topic.mMessage;
                    // Example: taste text ABC and message hi give "ABC | hi" with the first 3
                    // characters in red.
                    tasteTextLen = topic.mShowTasteText.length();
                }
                // 设置内容
                if (!TextUtils.isEmpty(content)) {
                    // 特殊处理，如果包含论酒笺，让它显示红色
                    SpannableString styledString = new SpannableString(content);
                    // With no taste text the span runs from 0 to 0, so nothing turns red even
                    // though this same path still runs.
                    styledString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.red_fc)), 0, tasteTextLen,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setText(styledString);
                } else {
                    holder.contentText.setText("");
                }
            }
            //处理图片
            bindImages(holder.imageContainer, topic);
            //时间
            holder.timeText.setText(topic.mDatelineText);
            // Counts come straight from the topic, which updateTopicStats changes in place.
            holder.replyText.setText(String.valueOf(topic.mReplies));
            holder.praiseText.setText(String.valueOf(topic.mPraise));

            // The position tag lets whoever handles these taps map the view back to its index in
            // topics.
            holder.userInfoView.setTag(Integer.valueOf(position));
            holder.replyText.setTag(Integer.valueOf(position));
            holder.praiseText.setTag(Integer.valueOf(position));

            // A liked topic shows the filled icon in red; otherwise the outline icon shows in
            // gray.
            if (topic.mAlreadyPraise) {
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_zan, 0, 0, 0);
                holder.praiseText.setTextColor(this.context.getResources().getColor(R.color.red_fc));
            } else {
                holder.praiseText.setTextColor(this.context.getResources().getColor(R.color.gray_99));
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
            }
        } else {
            holder.headerImage.setImageResource(R.drawable.community_default_head);
            holder.roleIcon.setVisibility(View.GONE);
            holder.nameText.setText("");
            holder.levelIcon.setImageBitmap(null);

            holder.titleText.setText("");
            holder.contentText.setText("");

            holder.timeText.setText("");
            holder.replyText.setText("");
            holder.praiseText.setText("");

            holder.userInfoView.setTag(Integer.valueOf(position));
            holder.replyText.setTag(Integer.valueOf(position));
            holder.praiseText.setTag(Integer.valueOf(position));

            holder.praiseText.setTextColor(this.context.getResources().getColor(R.color.gray_99));
            holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
        }
    }

    /**
     * Builds or reuses the placeholder row. Its holder fills only the three empty-page views, so
     * reset must not be called on it. In normal mode the image and text are not set, and only the
     * publish button changes.
     */
    private View getEmptyView(int position, View convertView) {
        CommunityTopicAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.community_person_center_empty, null);
            holder = new CommunityTopicAdapter.ViewHolder();
            holder.emptyImage = (ImageView) convertView.findViewById(R.id.community_center_empty_img);
            holder.emptyText = (TextView) convertView.findViewById(R.id.community_center_empty_text);
            holder.publishButton = (Button) convertView.findViewById(R.id.community_center_publish_bt);
            convertView.setTag(holder);
        } else {
            holder = (CommunityTopicAdapter.ViewHolder) convertView.getTag();
        }
        if (mode == 1) {
            holder.publishButton.setVisibility(View.GONE);
            holder.emptyImage.setImageResource(R.drawable.community_emtyp_favorite_img);
            holder.emptyText.setText(R.string.community_no_favorite);
        } else {
            // 如果是正常模式,而且可以发布
            if (showPublish) {
                // The publish button shares the constructor listener with the topic rows.
                holder.publishButton.setVisibility(View.VISIBLE);
                holder.publishButton.setOnClickListener(clickListener);
            } else {
                holder.publishButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Plain, non-swipe counterpart of bindTopicItem with no swipe or action views. It repeats the
     * same display rules line for line, so a change on one path usually needs the same change on
     * the other.
     */
    private View getTopicView(int position, View convertView) {
        // A null entry is handled here: the else branch below blanks the row instead of reading
        // the topic.
        CommunityTopicListResult.TopicResult topic = topics.get(position);
        CommunityTopicAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.community_homepage_listitem_layout, null);
            holder = new CommunityTopicAdapter.ViewHolder();
            holder.userInfoView = convertView.findViewById(R.id.topic_listitem_userinfo);
            holder.bestTagView = convertView.findViewById(R.id.iCommuniBestTag);
            holder.rootLayout = convertView.findViewById(R.id.root_layout);
            holder.bottomLayout = convertView.findViewById(R.id.topic_listitem_bottom);
            convertView.findViewById(R.id.topic_listitem_bottom).setOnClickListener(null);
            holder.headerImage = (CircleImageView) convertView.findViewById(R.id.community_homepage_listitem_userheader);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.community_header_role);
            holder.nameText = (TextView) convertView.findViewById(R.id.community_homepage_listitem_username);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.community_homepage_listitem_userlevel);
            holder.attentionIcon = (ImageView) convertView.findViewById(R.id.attention_state);
            holder.circleNameText = (TextView) convertView.findViewById(R.id.community_homepage_listitem_circlename);
            holder.chatTipView = (com.dormenex.client.widget.JoinChatTipView) convertView.findViewById(R.id.join_chat_tip_view);
            holder.userInfoView.setOnClickListener(clickListener);
            holder.titleText = (TextView) convertView.findViewById(R.id.topic_listitem_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.topic_listitem_content);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.topic_listitem_img);
            holder.timeText = (TextView) convertView.findViewById(R.id.topic_listitem_time);
            holder.timeText.setOnClickListener(null);
            holder.praiseText = (TextView) convertView.findViewById(R.id.topic_listitem_praise);
            holder.praiseText.setOnClickListener(clickListener);
            holder.replyText = (TextView) convertView.findViewById(R.id.topic_listitem_msg);
            holder.replyText.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (CommunityTopicAdapter.ViewHolder) convertView.getTag();
            // Only a recycled holder needs reset; a freshly inflated layout starts from its own
            // defaults.
            holder.reset();
        }
        if (null != topic) {
            final boolean b = (hideGroupChat) || (null == topic.mMemberBo) || TextUtils.isEmpty(topic.mMemberBo.groupId);
            holder.circleNameText.setVisibility(b ? View.GONE : View.VISIBLE);
            holder.circleNameText.setOnClickListener(b ? null : this);
            holder.circleNameText.setTag(R.id.item_data_one, b ? null : topic.mMemberBo);
            if (hostChatEnabled && showChatTip && topic.mShowChatTop) {
                holder.chatTipView.setTipContent(context.getString(R.string.community_home_go_to_host_chatroom));
                holder.chatTipView.setVisibility(View.VISIBLE);
                holder.chatTipView.setOnClickListener(this);
                if (firstTipPending) {
                    firstTipPending = false;
                    scheduleChatTipHide(topic);
                }
            } else {
                holder.chatTipView.setVisibility(View.GONE);
            }
            if (topic.isCircleTop && tabType == 101) {
                holder.bestTagView.setVisibility(View.VISIBLE);
            }
            if (null == topic.mMemberBo) {
                holder.attentionIcon.setVisibility(View.GONE);
                holder.headerImage.setImageResource(R.drawable.community_default_head);
                holder.roleIcon.setVisibility(View.GONE);
                holder.nameText.setText("");
                holder.levelIcon.setVisibility(View.GONE);
            } else {
                //用户头像
                ImageDisplayHelper.displayImage(holder.headerImage, topic.mMemberBo.mHeadPortrait, R.drawable.community_default_head);
                //用户头像左上角的角标
                if (!TextUtils.isEmpty(topic.mMemberBo.mRole) && "MODERATOR".equals(topic.mMemberBo.mRole)) {
                    holder.roleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.roleIcon.setVisibility(View.GONE);
                }
                //用户昵称
                if (!TextUtils.isEmpty(topic.mMemberBo.mNickName)) {
                    holder.nameText.setText(CommonUtils.truncateWithEllipsis(topic.mMemberBo.mNickName, 13));
                } else if (!TextUtils.isEmpty(topic.mMemberBo.mUserName)) {
                    holder.nameText.setText(CommonUtils.truncateWithEllipsis(CommonUtils.identity(topic.mMemberBo.mUserName), 13));
                } else {
                    holder.nameText.setText(CommonUtils.truncateWithEllipsis(String.valueOf(topic.mMemberBo.mUid), 13));
                }
                //关注按钮
                holder.attentionIcon.setImageResource(currentUserId.equals(String.valueOf(topic.mMemberBo.mUid)) ? R.drawable.ic_attention_disable
                        : topic.mMemberBo.misAttentioned ? R.drawable.ic_already_follow
                        : R.drawable.icon_attention);
                holder.attentionIcon.setTag(R.id.item_data_one, topic.mMemberBo.misAttentioned ? null : topic.mMemberBo);
                holder.attentionIcon.setOnClickListener(currentUserId.equals(String.valueOf(topic.mMemberBo.mUid)) ? null : topic.mMemberBo.misAttentioned ? null : this);
                holder.attentionIcon.setVisibility(View.VISIBLE);
                if (topic.mMemberBo.mIsAdmin) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.community_admin_title_color));
                    holder.levelIcon.setVisibility(View.GONE);
                } else {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_33));
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    holder.levelIcon.setImageResource(ResourceImgIdUtil.getUserLevel(String.valueOf(topic.mMemberBo.mLevel)));
                }
            }
            if ("NORMAL_TOPIC".equals(topic.mTopicType)) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(topic.mSubject);
                holder.contentText.setText(topic.mMessage);
            } else {
                holder.titleText.setVisibility(View.GONE);

                final String content;
                int tasteTextLen = 0;
                if (TextUtils.isEmpty(topic.mShowTasteText)) {
                    content = topic.mMessage;
                } else {
                    // 特殊处理，如果包含论酒笺，让它显示红色
                    content = topic.mShowTasteText + " | " + topic.mMessage;
                    tasteTextLen = topic.mShowTasteText.length();
                }
                // 设置内容
                if (!TextUtils.isEmpty(content)) {
                    // 特殊处理，如果包含论酒笺，让它显示红色
                    SpannableString styledString = new SpannableString(content);
                    styledString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_fc)), 0, tasteTextLen,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setText(styledString);
                } else {
                    holder.contentText.setText("");
                }
            }
            //处理图片
            bindImages(holder.imageContainer, topic);
            //时间
            holder.timeText.setText(topic.mDatelineText);
            holder.replyText.setText(String.valueOf(topic.mReplies));
            holder.praiseText.setText(String.valueOf(topic.mPraise));

            holder.userInfoView.setTag(Integer.valueOf(position));
            holder.replyText.setTag(Integer.valueOf(position));
            holder.praiseText.setTag(Integer.valueOf(position));

            if (topic.mAlreadyPraise) {
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_zan, 0, 0, 0);
                holder.praiseText.setTextColor(context.getResources().getColor(R.color.red_fc));
            } else {
                holder.praiseText.setTextColor(context.getResources().getColor(R.color.gray_99));
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
            }
        } else {
            // A null topic blanks every text and restores the unliked praise style, so a recycled
            // row shows nothing stale. Positions are still tagged.
            holder.headerImage.setImageResource(R.drawable.community_default_head);
            holder.roleIcon.setVisibility(View.GONE);
            holder.nameText.setText("");
            holder.levelIcon.setImageBitmap(null);

            holder.titleText.setText("");
            holder.contentText.setText("");

            holder.timeText.setText("");
            holder.replyText.setText("");
            holder.praiseText.setText("");

            holder.userInfoView.setTag(Integer.valueOf(position));
            holder.replyText.setTag(Integer.valueOf(position));
            holder.praiseText.setTag(Integer.valueOf(position));

            holder.praiseText.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Handles the three kinds of view that get this adapter as listener, telling them apart by
        // view id. The author info travels in the item_data_one tag set at bind time.
        switch (v.getId()) {
            case R.id.community_homepage_listitem_circlename: {
                Object data = v.getTag(R.id.item_data_one);
                if (data != null && data instanceof CommunityUserInfoResult) {
                    final CommunityUserInfoResult userInfo = (CommunityUserInfoResult) data;
                    if (!TextUtils.isEmpty(userInfo.groupId)) {
                        // The chat-room event is posted from the gate's onComplete callback, using
                        // the group id and group toast captured when the tap happened.
                        LoginGate.startLogin(context, new LoginGate.RedirectCallback() {
                            @Override
                            public void onComplete() {
                                EventBus.post(GoChatRoom.createByCode(userInfo.groupId, userInfo.mGroupToast));
                            }
                        });
                    }
                }
                break;
            }
            case R.id.join_chat_tip_view: {
                // Tapping the tip clears the flag, saves it through UserSession.setShowChatTip and
                // rebinds every row without the tip.
                showChatTip = false;
                UserSession.setShowChatTip(showChatTip);
                notifyDataSetChanged();
                break;
            }
            case R.id.attention_state: {
                Object data = v.getTag(R.id.item_data_one);
                if (data != null && data instanceof CommunityUserInfoResult) {
                    final CommunityUserInfoResult userInfo = (CommunityUserInfoResult) data;
                    // followUser also rejects a null user and the current user.
                    LoginGate.startLogin(context, new LoginGate.RedirectCallback() {
                        @Override
                        public void onComplete() {
                            followUser(userInfo);
                        }
                    });
                }
                break;
            }
        }
    }

    public void updateChatTip(boolean showChatTipOld) {
        // Both conditions are needed: the caller's request and the stored UserSession flag. For
        // example, true with a stored false gives false. This does not refresh the list.
        showChatTip = showChatTipOld && UserSession.isShowChatTip();
    }

    /**
     * Nothing in this class sets the flag back to false.
     */
    public void enableHostChat() {
        // 控制控制圈聊红点显示
        hostChatEnabled = true;
    }

    public void scheduleChatTipHide(final com.dormenex.api.result.CommunityTopicListResult.TopicResult topic) {
        // Runs on the main looper, so the flag change and refresh happen on the UI thread after
        // 5000 ms. The runnable holds the adapter until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showChatTip = false;
                UserSession.setShowChatTip(showChatTip);
                notifyDataSetChanged();
            }
        }, 5000);
    }

    /**
     * Fewer than 3 images show the first one in the single large view; 3 or more fill the
     * three-image grid with the first three, and any further images are not shown. Example: 2
     * images show only image 0, while 5 images show images 0, 1 and 2. A first image with an empty
     * small URL hides the whole area.
     */
    private void bindImages(LinearLayout imageContainer, com.dormenex.api.result.CommunityTopicListResult.TopicResult result) {
        if (result.mImages == null || result.mImages.size() <= 0) {
            imageContainer.setVisibility(View.GONE);
        } else {
            if (imageContainer != null) {
                imageContainer.setVisibility(View.VISIBLE);
                if (result.mImages.size() < 3) {
                    ImageView imageView = (ImageView) imageContainer.findViewById(R.id.community_topic_listitem_big_imageview);
                    imageContainer.findViewById(R.id.community_topic_listitem_img_layout).setVisibility(View.GONE);
                    String imageUrl = result.mImages.get(0).mSmallImageUrl;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageView.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.displayImage(imageView, imageUrl, R.drawable.default_img);
                    } else {
                        imageContainer.setVisibility(View.GONE);
                    }
                } else {//多图
                    imageContainer.findViewById(R.id.community_topic_listitem_big_imageview).setVisibility(View.GONE);
                    imageContainer.findViewById(R.id.community_topic_listitem_img_layout).setVisibility(View.VISIBLE);

                    ImageView img_left = (ImageView) imageContainer.findViewById(R.id.community_topic_listitem_mid_imageview);
                    ImageView img_right_top = (ImageView) imageContainer.findViewById(R.id.community_topic_listitem_small_imageview_top);
                    ImageView img_right_bottom = (ImageView) imageContainer.findViewById(R.id.community_topic_listitem_small_imageview_bottom);

                    ImageDisplayHelper.displayImage(img_left, result.mImages.get(0).mSmallImageUrl, R.drawable.default_img);
                    ImageDisplayHelper.displayImage(img_right_top, result.mImages.get(1).mSmallImageUrl, R.drawable.default_img);
                    ImageDisplayHelper.displayImage(img_right_bottom, result.mImages.get(2).mSmallImageUrl, R.drawable.default_img);
                }
            }
        }
    }

    /**
     * One holder type serves swipe rows, plain rows and the placeholder. Each builder fills only
     * its own fields and leaves the rest null.
     */
    public static class ViewHolder {
        public View rootLayout;//整个item区域
        public View bottomLayout;//整个item 内容 去掉swipelayout的 整个item内容区域 的父容器
        private View userInfoView;//用户区域
        private CircleImageView headerImage;//用户头像
        private ImageView roleIcon;//用户角标
        private TextView nameText;//用户昵称
        private ImageView levelIcon;//用户等级
        public ImageView attentionIcon;//关注按钮
        private TextView circleNameText;//进入群聊
        public com.dormenex.client.widget.JoinChatTipView chatTipView;//新功能引导提示
        private TextView titleText;//标题
        private TextView contentText;//内容
        private LinearLayout imageContainer;//图片区域
        private TextView timeText;//时间区域
        private TextView praiseText;//点赞
        private TextView replyText;//回复
        private ImageView emptyImage;//空页面图片
        private TextView emptyText;//空页面说明
        private Button publishButton;//发布话题按钮
        public SwipeLayout swipeLayout;

        public TextView shieldText;
        public TextView deleteText;
        public TextView digestText;
        public View bestTagView;

        /**
         * Hides the three views that binding turns on only conditionally, so a recycled row does
         * not keep another topic's follow icon, tip or best tag. It needs a topic-row holder,
         * because the placeholder holder leaves these fields null.
         */
        public void reset() {
            attentionIcon.setVisibility(View.GONE);
            chatTipView.setVisibility(View.GONE);
            bestTagView.setVisibility(View.GONE);
        }
    }

    /**
     * 关注某个用户
     * */
    private void followUser(final CommunityUserInfoResult userInfo) {
        // Skips a null user and the logged-in user, which matches the disabled icon on one's own
        // posts.
        if (userInfo == null || currentUserId.equals(String.valueOf(userInfo.mUid))) {
            return ;
        }
        // The author's uid is sent as a string.
        AttentionRequest request = new AttentionRequest(null,String.valueOf(userInfo.mUid),true);
        // Registers the request under this adapter's hash code before it is sent.
        CallbackRegistry.addJsonCallback(hashCode(), request);
        new ApiRequest<EmptyResult>(request).request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIError(int code, String msg) {
                // do nothing  关注没成功
            }

            // Only a result with mSuccess equal to 1 marks the author as followed. Errors leave
            // the icon unchanged, so the user can tap again.
            @Override
            public void onUIResult(RootResult<EmptyResult> rootJsonResult) {
                if (null != rootJsonResult && 1 == rootJsonResult.mSuccess) {
                    // 设置为已关注
                    userInfo.misAttentioned = true;
                    // The flag is set on the author object the rows bind from. The refresh
                    // therefore shows the followed icon, with no listener, on rows that hold this
                    // author object.
                    notifyDataSetChanged();
                }
            }
        },EmptyResult.class);
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base class.
        super.notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // newView uses this id to find the SwipeLayout in each row.
        return R.id.swipe;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
        // The refresh matters because the follow icon and its listener depend on this id.
        super.notifyDataSetChanged();
    }
}
