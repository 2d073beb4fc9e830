/*
 * Shows a product's reviews in a pull-to-refresh list. A header above the list holds filter tags
 * that can be collapsed or expanded. The first load runs when the page first becomes visible.
 * Later loads come from pull-to-refresh, load-more, a tag tap or filterByLabel, and all of them go
 * through loadComments. A successful response is stored in tabResult and applied by applyResult,
 * which rebuilds the tags and fills commentItems for the adapter. The fields page and labelId
 * together track which request is current. A response is dropped if labelId has changed since its
 * request was sent.
 */
package com.dormenex.client.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ProductCommentDetailRequest;
import com.dormenex.api.result.CommendTabResult;
import com.dormenex.api.result.CommendTabResult.CommentItem;
import com.dormenex.api.result.CommentLabel;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommendTabAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.tagCommentView.CommentTag;
import com.dormenex.client.widget.tagCommentView.CommentTagFactory;
import com.dormenex.client.widget.tagCommentView.TagListView;
import com.dormenex.client.widget.tagCommentView.TagView;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;

public class ProductCommentFragment2 extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

    /**
     * One-based page number of the last page requested. onLoadMore advances it, restorePage rolls
     * it back after a failure, and refresh or a label change resets it to 1.
     */
    private int page = 1;

    private LinearLayout commendsLayout;
    private LinearLayout noCommendsLayout;

    //是否加载过了
    private boolean loaded;

    private XListView listView;
    private CommendTabAdapter adapter;
    private View headerView;
    private LinearLayout spreadLayout;
    private ImageView spreadImage;
    private TagListView tagListView;
    /**
     * The active tag filter. It is compared with label ids in showLabels to mark the selected tag,
     * and with each response's own labelId to discard stale replies.
     */
    private int labelId;
    private int productId;
    /**
     * The last successful response. It supplies the page count for onLoadMore and the label list
     * that tag indexes refer to.
     */
    private CommendTabResult tabResult;
    //用于分页
    private ArrayList<CommentItem> commentItems;
    /**
     * True while the tag list is at WRAP_CONTENT height. False while it is clamped to the
     * collapsed commend_list_tag height.
     */
    private boolean expanded = false;
    private View topMarginView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_comments, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        productId = activity.getIntent().getIntExtra("productId", 0);
        // The default label id is used only until a tag tap or filterByLabel replaces it.
        labelId = activity.getIntent().getIntExtra("labelId", 999999999);

        //设置上下拉监听
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter.setProductId(productId);
    }

    /**
     * 创建tag的背景色
     */
    private Drawable createTagBackground(int colorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorId);
        drawable.setCornerRadius(AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.tag_radius));
        return drawable;
    }

    /**
     * 根据标签ID展示评论列表
     *
     * @param labelId 标签ID
     */
    public void filterByLabel(int labelId) {
        // Guards against calls arriving before the fragment is attached or after it is detached,
        // when the views and activity are not usable.
        if (!isAdded()) {
            return;
        }

        page = 1;
        // labelId is updated before the request is sent, so any reply still pending for the
        // previous label fails the labelId check in loadComments and is ignored.
        this.labelId = labelId;
        loadComments(page, productId, this.labelId, 5);
        listView.setSelection(0);
    }

    public void initViews(View rootView) {
        commendsLayout = (LinearLayout) rootView.findViewById(R.id.ll_commends);
        noCommendsLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_commends);
        listView = (XListView) rootView.findViewById(R.id.xlistview_comments);
        // The tag header is inflated here and added to the list as a header view, so it scrolls
        // together with the comments.
        headerView = LayoutInflater.from(context).inflate(R.layout.part_comment_tag, null);
        topMarginView = headerView.findViewById(R.id.view_margin_top);
        topMarginView.setVisibility(View.VISIBLE);
        tagListView = ((TagListView) headerView.findViewById(R.id.commend_taglist));
        tagListView.setTagViewLayout(R.layout.tag_comment_item);
        spreadLayout = ((LinearLayout) headerView.findViewById(R.id.ll_spread));
        spreadImage = ((ImageView) headerView.findViewById(R.id.image_spread));
        spreadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles between the fixed collapsed height and WRAP_CONTENT, and swaps the arrow
                // icon to match.
                if (expanded) {
                    ViewGroup.LayoutParams params = tagListView.getLayoutParams();
                    int heightPixels = (int) activity.getResources().getDimension(R.dimen.commend_list_tag);
                    params.height = heightPixels;
                    tagListView.setLayoutParams(params);
                    spreadImage.setImageResource(R.drawable.icon_open);
                } else {
                    ViewGroup.LayoutParams params = tagListView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagListView.setLayoutParams(params);
                    spreadImage.setImageResource(R.drawable.icon_close);
                }

                expanded = !expanded;
            }
        });
        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {

            @Override
            public void onTagClick(TagView tagView, CommentTag tag) {
                if (null != tag) {
                    // The index was stored by showLabels. It is only valid against the tabResult
                    // that built the tags, which is why it is bounds-checked.
                    int index = tag.getIndex();
                    if (tabResult != null && tabResult.mLabeltList != null && tabResult.mLabeltList.size() > index) {
                        CommentLabel label = tabResult.mLabeltList.get(index);

                        // The click is reported before the selected-tag check, so taps on the
                        // already selected tag are still counted.
                        if (ClickEventNames.RecommendButtonNames.reviewFilterNames.containsKey(label.mLabelId)) {
                            StatisticsReporter.trackEventOnly(ClickEventNames.RecommendButtonNames.reviewFilterNames.get(label.mLabelId));
                        } else {
                            StatisticsReporter.trackEventOnly("Details_page_button-all tags");
                        }

                        //不触发已处于选中的tag
                        if (label.mSelected) {
                            return;
                        }

                        page = 1;

                        // Exactly one label ends up selected. Its id becomes the new filter before
                        // the request goes out.
                        for (int i = 0; i < tabResult.mLabeltList.size(); i++) {
                            CommentLabel l = tabResult.mLabeltList.get(i);

                            if (index == i) {
                                l.mSelected = true;
                                labelId = l.mLabelId;
                            } else {
                                l.mSelected = false;
                            }
                        }

                        loadComments(page, productId, labelId, 5);
                    }
                }
            }
        });
        // Runs once, after the first layout, to measure the tag list's natural height. If it is
        // shorter than the collapsed height, the expand toggle is hidden. Otherwise the list is
        // clamped to that height. The listener then removes itself so that later expand clicks are
        // not undone.
        tagListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!isAdded()) {
                    return;
                }

                int height = (int) activity.getResources().getDimension(R.dimen.commend_list_tag);
                if (tagListView.getHeight() < height) {
                    spreadLayout.setVisibility(View.GONE);
                } else {
                    spreadLayout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = tagListView.getLayoutParams();
                    params.height = height;
                    tagListView.setLayoutParams(params);
                    spreadImage.setImageResource(R.drawable.icon_open);
                }
                tagListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        adapter = new CommendTabAdapter(activity);
        adapter.setItemClickListener(emptyClickListener);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadComments(page, productId, labelId, 3);
    }

    @Override
    public void onLoadMore() {
        int pageNew = page + 1;
        // With no successful result yet the page count is 0, so the next page (at least 2) is
        // always past it and the load-more spinner just stops. For example, with page 3 of 3 the
        // next page would be 4, which is greater than 3, so nothing is requested.
        int totalPages = tabResult == null ? 0 : tabResult.mTotalPager;
        if (pageNew > totalPages) {
            stopLoading();
        } else {
            // page is advanced before the request is sent. If the request fails, restorePage
            // undoes this.
            page = pageNew;
            loadComments(page, productId, labelId, 4);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        StatisticsReporter.trackPageOpen(getPageName());
        // Defers the first request until the page is shown. The loaded flag keeps later visibility
        // changes from reloading.
        if (!loaded) {
            loaded = true;
            loadComments(page, productId, labelId, 0);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        StatisticsReporter.trackPageClose(getPageName());
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Only a failed load-more moves the page back, and only if no newer request has changed page
     * since. For example, page 2 → onLoadMore sets 3 → page 3 fails → page equals 3, so it becomes
     * 2 again. Refresh and tag loads are already on page 1.
     */
    private void restorePage(int failedPage, int loadType) {
        if (loadType == 4 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    /**
     * 网络请求获取商品的评价，同时显示评价时调用
     *
     * @param loadType 0 首次加载，3 下拉刷新，4 加载更多（追加），5 切换标签（显示加载框）
     */
    public synchronized void loadComments(final int page, final int productId,
                                          final int labelId, final int loadType) {
        // Only tag switches show the blocking loading indicator. Refresh and load-more rely on the
        // list's own header and footer spinners.
        if (loadType == 5) {
            showLoading();
        }

        ProductCommentDetailRequest request = new ProductCommentDetailRequest(productId, labelId, page);
        final ApiRequest<CommendTabResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommendTabResult>() {
            @Override
            public void onUIResult(RootResult<CommendTabResult> responseResult) {
                if (!isAdded()) {
                    return;
                }

                // Inside the callback, labelId and page are the values captured for this request,
                // and ProductCommentFragment2.this.labelId is the current filter. A mismatch means
                // the user switched tags after this request was sent.
                if (ProductCommentFragment2.this.labelId != labelId) {
                    return;
                }

                hideLoading();
                stopLoading();

                // Any failure rolls back a load-more page. After that, a transport failure leaves
                // the views unchanged, while a business failure shows the empty layout only if
                // nothing has been loaded yet.
                if (!RootResult.isCommunicationOk(responseResult) || !RootResult.isBusinessOk(responseResult)) {
                    restorePage(page, loadType);
                }

                if (!RootResult.isCommunicationOk(responseResult)) {
                    return;
                }

                if (RootResult.isBusinessOk(responseResult)) {
                    tabResult = responseResult.mData;
                    applyResult(loadType);
                } else if ((commentItems == null || commentItems.size() == 0) && (commentItems == null || commentItems.size() == 0)) {
                    noCommendsLayout.setVisibility(View.VISIBLE);
                    commendsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUIError(int i, String s) {
                if (!isAdded()) {
                    return;
                }

                if (ProductCommentFragment2.this.labelId != labelId) {
                    return;
                }

                hideLoading();
                restorePage(page, loadType);

                // Comments that are already displayed are kept after an error. The empty layout
                // appears only when there were none.
                if ((commentItems == null || commentItems.size() == 0) && (commentItems == null || commentItems.size() == 0)) {
                    noCommendsLayout.setVisibility(View.VISIBLE);
                    commendsLayout.setVisibility(View.GONE);
                }

                stopLoading();
            }
        }, CommendTabResult.class);
    }

    private synchronized void applyResult(int loadType) {
        // Tags are rebuilt from every successful response. showLabels returns early for an empty
        // label list, so the previous tags stay shown in that case.
        showLabels(tabResult.mLabeltList);

        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        ArrayList<CommentItem> items = tabResult.mCommentList;

        // Load type 4 appends the new page to the existing items. Every other type replaces them,
        // so a refresh or tag switch starts from that response's first page.
        if (loadType != 4) {
            commentItems.clear();
        }

        if (items != null) {
            commentItems.addAll(items);
        }

        if (!TextUtils.isEmpty(tabResult.mLabelUnifyStyle)) {
            adapter.setHighlightColor(tabResult.mLabelUnifyStyle);
        }

        adapter.setComments(commentItems);

        // The list area stays visible whenever there are tags to choose from, even if the selected
        // tag has no comments.
        if ((tabResult.mLabeltList != null && tabResult.mLabeltList.size() > 0) || commentItems.size() > 0) {
            noCommendsLayout.setVisibility(View.GONE);
            commendsLayout.setVisibility(View.VISIBLE);
        } else {
            noCommendsLayout.setVisibility(View.VISIBLE);
            commendsLayout.setVisibility(View.GONE);
        }

        // Load-more is turned off once the returned page reaches the total. For example, mPager 3
        // with mTotalPager 3 disables it.
        if (tabResult.mTotalPager <= tabResult.mPager) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * 展示tag标签
     *
     * @param labels 标签信息
     */
    private void showLabels(ArrayList<CommentLabel> labels) {
        if (labels == null || labels.size() <= 0) {
            return;
        }

        ArrayList<CommentTag> tags = new ArrayList<CommentTag>();
        for (int i = 0; i < labels.size(); i++) {
            final CommentLabel label = labels.get(i);
            CommentTag tag;
            // The selected label gets a filled red_fc background with bai text. The other labels
            // use the filter style with black_25 text. mSelected is reset here as well, so it
            // agrees with labelId.
            if (labelId == label.mLabelId) {
                label.mSelected = true;
                tag = CommentTagFactory.createO2OTag(labels.get(i), null, createTagBackground(activity.getResources().getColor(R.color.red_fc)));
                tag.setTextColorRes(getResources().getColor(R.color.bai));
            } else {
                label.mSelected = false;
                tag = CommentTagFactory.createFilterTag(label, R.color.red_fc);
                tag.setTextColorRes(getResources().getColor(R.color.black_25));
            }

            tag.setTypeface(Typeface.DEFAULT);
            // The position stored here is what onTagClick uses to look the label up in
            // tabResult.mLabeltList.
            tag.setIndex(i);
            tags.add(tag);
        }

        tagListView.replaceTags(tags, false);
    }

    //标签折叠/展开
    @Override
    public void onClick(View view) {
        // page is reset for every view routed here, including ids that fall to the default branch.
        page = 1;

        switch (view.getId()) {
            case R.id.image_spread: {
                if (expanded) {
                    ViewGroup.LayoutParams params = tagListView.getLayoutParams();
                    int heightPixels = (int) activity.getResources().getDimension(R.dimen.commend_list_tag);

                    params.height = heightPixels;
                    tagListView.setLayoutParams(params);
                    spreadImage.setImageResource(R.drawable.icon_open);
                } else {
                    ViewGroup.LayoutParams params = tagListView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagListView.setLayoutParams(params);
                    spreadImage.setImageResource(R.drawable.icon_close);
                }

                expanded = !expanded;
            }
            break;

            default:
                break;
        }
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Expects the clicked view to carry its CommentItem under the item_data tag. It opens the
     * picture viewer for the item's selected image only when the network is available, and
     * otherwise shows a toast.
     */
    private View.OnClickListener pictureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsReporter.trackEventOnly("Details_page_button-review_review pictures");

            CommentItem item = (CommentItem) v.getTag(R.id.item_data);
            if (item == null || item.mSelectItem == null || item.mFirstComment == null) {
                return;
            }
            if (NetworkHelper.isNetworkAvailable(activity)) {
                Navigator.openCommentPicture(activity, productId,
                        item.mFirstComment.mComentId, item.mSelectItem.mImgId);
            } else {
                ToastHelper.showText(getString(R.string.network_lost_message));
            }
        }
    };

    /**
     * Both slide checks return false, so neither direction is allowed.
     */
    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }

    @Override
    public String getPageName() {
        return "Evaluation";
    }
}
