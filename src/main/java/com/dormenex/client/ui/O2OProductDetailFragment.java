/*
 * Shows a store product's detail page inside one scrolling view. It reads the product id, preview
 * image, name and department from the host activity's intent and shows the name and image at once.
 * It then requests the full detail and, only after that succeeds, the comments. The detail fills
 * the banner carousel, selling-point images, prices, promotions with gifts, attributes, tips, ads
 * and an HTML description, while the comment reply fills the store card, comment list and score
 * rows. Three sections are tied by index to tabs in the host's TabLayout: tapping a tab scrolls to
 * its section, and user scrolling moves the banner, marks the section's tab and fades the tab bar
 * in.
 */
package com.dormenex.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ProductCommentsRequest;
import com.dormenex.api.request.ProductDetailRequest;
import com.dormenex.api.result.O2OProductDetailComments;
import com.dormenex.api.result.O2OProductDetailEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ProductBannerAdapter;
import com.dormenex.client.adapter.ProductCommentAdapter;
import com.dormenex.client.bean.ProductBannerData;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.util.BrowserHistory;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.CustomScrollView;
import com.dormenex.client.widget.DetailWebView;
import com.dormenex.client.widget.IdeaViewPager;
import com.dormenex.client.widget.RoundImageView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.NoScrollListView;
import com.dormenex.client.widget.tagView.FlowLayout;
import com.elderio.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own pager listener, to move the dot indicators, and as its own click listener for
 * the comment-more button, comment item views and the shop link.
 */
public class O2OProductDetailFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Replaced by a new adapter each time the banner list is rebuilt, first from the intent's
     * preview image and then from the detail response.
     */
    private ProductBannerAdapter bannerAdapter;
    // 商品id
    private long productId;
    /**
     * Starts as the intent's depId (0 if absent) and is overwritten by the store id when the
     * comment reply carries a store. The shop link and promotion rows read it at click time, so
     * they use whichever value is current then.
     */
    private int departmentId;
    /**
     * Holds the bitmap the first banner adapter reports as loaded. The second adapter receives it
     * as a placeholder so the preview image stays visible while the full carousel loads.
     */
    private Bitmap placeholderBitmap;
    /**
     * Kept in step with picUrls: entry i of both describes the same carousel page.
     */
    private List<ProductBannerData> banners = new ArrayList<>();
    /**
     * The full list of banner image URLs handed to the large-picture viewer, which opens at the
     * tapped index.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private View rootView;
    /**
     * Holds one dot per banner page, and is refilled only when there is more than one page.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * The inflated content body; all section views below are looked up inside it, not inside
     * rootView.
     */
    private View contentView;
    private IdeaViewPager adViewPager;
    private DetailWebView detailWebView;
    private LinearLayout productLayout;
    private RoundImageView shopImage;
    private TextView shopNameText;
    private TextView shopSloganText;
    private TextView shopLinkText;
    private TextView commentsCountText;
    private TextView commentsRatingText;
    private TextView commentMoreButton;
    private TextView commentNullText;
    private NoScrollListView commentsList;
    private LinearLayout promotionLayout;
    private LinearLayout promotionContentLayout;
    private LinearLayout promotionListLayout;
    private LinearLayout giftLayout;
    private LinearLayout giftContent;
    private LinearLayout commentsContainer;
    private LinearLayout contentLayout;
    private LinearLayout pagerIndicator;
    private LinearLayout commentLayout;
    private LinearLayout attributeLayout;
    private LinearLayout productTipsLayout;
    private HorizontalScrollView commentScrollView;
    private LinearLayout productAdLayout;
    private CardView shopCard;
    private CardView promotionCard;
    private TextView nameText;
    private TextView subNameText;
    private TextView priceText;
    private TextView originalPriceText;
    private FlowLayout mixLayout;

    /**
     * Set by the host. When null, comment clicks do nothing.
     */
    private O2OProductDetailFragment.ClickCallback clickCallback;
    private boolean pendingReset;
    private String imageUrl;
    private String productName;
    /**
     * The last successful detail reply. Every bind method reads from it, so they run only after it
     * is set.
     */
    private O2OProductDetailEntity detailEntity;
    private O2OProductDetailComments.ProductDetailComments productComments;
    private TabLayout tabLayout;

    /**
     * Tab order must match the order of sectionViews: the tab at position i scrolls to
     * sectionViews[i], and the scroll listener indexes sectionViews by this array's length.
     */
    private String[] tabTitles = new String[]{"商品", "评论", "详情"};

    /**
     * Only the first adapter, built in setBanners, gets this listener, so placeholderBitmap comes
     * from the preview image.
     */
    private ProductBannerAdapter.OnBitmapLoadListener bitmapListener = new ProductBannerAdapter.OnBitmapLoadListener() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            placeholderBitmap = bitmap;
        }
    };

    /**
     * Opens the picture viewer at the page index the banner view carries as a tag under
     * item_data_one, passing every URL in picUrls plus a default drawable id.
     */
    private View.OnClickListener bannerClickListener = v -> {
        Integer num = (Integer) v.getTag(R.id.item_data_one);
        //启动大图界面
        Intent intent = new Intent(activity, BrowserInterPicActivity.class);
        Bundle b = new Bundle();
        b.putInt("defimage_id", R.drawable.icon_default);
        b.putInt("num", num);
        b.putStringArrayList("picurls", picUrls);
        intent.putExtras(b);
        activity.startActivity(intent);
    };

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: extras must be read before the preview is drawn and before the
        // request uses productId, and views must exist before listeners and data are bound.
        rootView = LayoutInflater.from(activity).inflate(R.layout.o2o_product_detail_fragment, container, false);
        readIntentExtras();
        initViews();
        bindListeners();
        // Starts last so the response callback always finds the views already initialised.
        loadProductDetail();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the launch extras. A missing product_id leaves productId at 0, which later stops both
     * network requests.
     */
    private void readIntentExtras() {
        if (activity.getIntent() != null) {
            productId = activity.getIntent().getLongExtra("product_id", 0);
            imageUrl = activity.getIntent().getStringExtra("image_url");
            productName = activity.getIntent().getStringExtra("name");
            departmentId = activity.getIntent().getIntExtra("depId", 0);
        }
        // The scroll distance over which the tab bar fades from transparent to opaque.
        scrollThreshold = DeviceUtils.dpToPx(activity, 60);
    }

    private void initViews() {
        if (getActivity() != null) {
            // The tab bar belongs to the host activity, not this fragment's layout, so it can be
            // null. Every later use of it is guarded.
            tabLayout = getActivity().findViewById(R.id.mTablayout);
        }
        scrollView = rootView.findViewById(R.id.mScrollView);
        onePageLayout = rootView.findViewById(R.id.ll_o2o_onepage);
        // Inflated without a parent, so the root's XML layout params are dropped. That is why it
        // is added below with explicit MATCH_PARENT/WRAP_CONTENT params.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_o2o_product_detail_content, null);
        adViewPager = contentView.findViewById(R.id.product_ad_vp);
        detailWebView = contentView.findViewById(R.id.ll_o2o_product_detail_content);
        /******************************页面滑动时WebView焦点处理与禁止自动获取焦点*****************************************/
        detailWebView.setFocusable(false);

        productLayout = contentView.findViewById(R.id.ll_o2o_product_detail_product);
        commentsContainer = contentView.findViewById(R.id.cl_o2o_product_detail_comments_lay);
        contentLayout = contentView.findViewById(R.id.ll_o2o_product_detail_content_lay);
        pagerIndicator = contentView.findViewById(R.id.ll_product_pager_indicator);
        nameText = contentView.findViewById(R.id.tv_o2o_product_detail_name);
        subNameText = contentView.findViewById(R.id.tv_o2o_product_detail_sub_name);
        priceText = contentView.findViewById(R.id.tv_o2o_product_detail_price);
        originalPriceText = contentView.findViewById(R.id.tv_o2o_product_detail_original_price);
        mixLayout = contentView.findViewById(R.id.tv_o2o_product_detail_mix_layout);
        shopImage = contentView.findViewById(R.id.iv_o2o_product_detail_shop_img);
        shopNameText = contentView.findViewById(R.id.tv_o2o_product_detail_shop_name);
        shopSloganText = contentView.findViewById(R.id.tv_o2o_product_detail_shop_slogan);
        shopLinkText = contentView.findViewById(R.id.tv_o2o_product_detail_shop_link);
        promotionLayout = contentView.findViewById(R.id.ll_o2o_product_detail_promotion);
        promotionListLayout = contentView.findViewById(R.id.ll_o2o_product_detail_promotion_promotion_layout);
        promotionContentLayout = contentView.findViewById(R.id.ll_o2o_product_detail_promotion_content);
        giftLayout = contentView.findViewById(R.id.ll_o2o_product_detail_promotion_gift_layout);
        giftContent = contentView.findViewById(R.id.rv_o2o_product_detail_gift_content);
        commentsLayout = contentView.findViewById(R.id.cl_o2o_product_detail_comments);
        commentMoreButton = contentView.findViewById(R.id.btn_o2o_product_detail_comment_more);
        commentsCountText = contentView.findViewById(R.id.tv_o2o_product_detail_comments_count);
        commentsRatingText = contentView.findViewById(R.id.tv_o2o_product_detail_comments_rating);
        commentsList = contentView.findViewById(R.id.ll_o2o_product_detail_comments_list);
        shopCard = contentView.findViewById(R.id.cv_o2o_product_detail_shop);
        promotionCard = contentView.findViewById(R.id.cv_o2o_product_detail_promotion_layout);
        commentNullText = contentView.findViewById(R.id.mCommentNullTv);
        commentScrollView = contentView.findViewById(R.id.mCommentScrollView);
        commentLayout = contentView.findViewById(R.id.mCommentLL);
        attributeLayout = contentView.findViewById(R.id.mAttributeLay);
        productTipsLayout = contentView.findViewById(R.id.mProductTips);
        productAdLayout = contentView.findViewById(R.id.mProductAd);
        // Clears the container first so it never holds more than one copy of the content body.
        onePageLayout.removeAllViews();
        onePageLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Wires the tabs, listeners and preview content. It runs before any data arrives, so the shop
     * and promotion cards start hidden and appear only once a response shows them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        if (tabLayout != null) {
            for (String title : tabTitles) {
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }
            // The tab bar starts fully transparent; the scroll listener raises its alpha as the
            // page scrolls down.
            tabLayout.setAlpha(0);
        }
        adViewPager.addOnPageChangeListener(this);
        commentMoreButton.setOnClickListener(this);
        shopLinkText.setOnClickListener(this);
        // Shows the intent's name and a single-image banner right away; bindProductInfo and
        // bindTraitsAndBanners replace both once the detail arrives.
        nameText.setText(productName);
        if (!TextUtils.isEmpty(imageUrl)) {
            List<String> images = new ArrayList<>();
            images.add(imageUrl);
            setBanners(images);
        }
        shopCard.setVisibility(View.GONE);
        promotionCard.setVisibility(View.GONE);
        shopImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added in the same order as tabTitles: product, comments, details.
        sectionViews.add(productLayout);
        sectionViews.add(commentsContainer);
        sectionViews.add(contentLayout);

        // Registered on the one-page container and removed on its first layout callback.
        onePageLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }

        // The touch listener marks user-driven scrolls and the scroll callbacks react to them, so
        // both must be set on the same scroll view.
        scrollView.setOnTouchListener(touchListener);
        scrollView.setCallbacks(scrollListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_o2o_product_detail_comment_more:
            // The comment adapter is given this fragment as its click listener, so this id reaches
            // onClick from inside comment rows.
            case R.id.mProductCommentImgLay:
                if (getClickCallback() != null) {
                    // Always passes the comment-more button, whatever view was tapped, so the host
                    // sees one kind of event for all comment clicks.
                    getClickCallback().onClick(commentMoreButton);
                }
                break;
            case R.id.tv_o2o_product_detail_shop_link:
                Navigator.openStore((Context) activity, departmentId);
                break;
        }
    }

    /**
     * Rebuilds both lists from the given URLs. A null list yields an empty carousel and no dots.
     */
    private void setBanners(List<String> images) {
        banners.clear();
        picUrls.clear();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                picUrls.add(images.get(i));
                ProductBannerData item = new ProductBannerData();
                item.imgUrl = images.get(i);
                item.type = 0;
                banners.add(item);
            }
        }

        // This first adapter reports loaded bitmaps through bitmapListener; the adapter built
        // later in bindTraitsAndBanners does not.
        bannerAdapter = new ProductBannerAdapter(activity);
        bannerAdapter.setBitmapListener(bitmapListener);
        bannerAdapter.setClickListener(bannerClickListener);
        bannerAdapter.setItems(banners);
        adViewPager.setAdapter(bannerAdapter);

        if (banners.size() > 0) {
            setupIndicators(banners.size());
        }
    }


    /**
     * 加载商品详情数据
     */
    private void loadProductDetail() {
        // Skips the request when no valid id was passed, leaving only the preview content on
        // screen.
        if (productId <= 0) {
            return;
        }

        ProductDetailRequest detailRequest = new ProductDetailRequest(productId, departmentId);
        ApiRequest<O2OProductDetailEntity> request = new ApiRequest<>(detailRequest);
        request.setActivity(activity);
        // Registers the request under the host activity's hash code before sending it.
        CallbackRegistry.addJsonCallback(activity.hashCode(), detailRequest);
        ResultCallback<O2OProductDetailEntity> detailResultCallback = new ResultCallback<O2OProductDetailEntity>() {
            @Override
            public void onUIResult(RootResult<O2OProductDetailEntity> result) {
                // Treats the reply as good only when it is non-null, mSuccess equals 1 and data is
                // present. Otherwise it shows the server message or a generic error toast.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    detailEntity = result.mData;
                    // Posts the entity on the event bus before binding it, so other subscribers
                    // get it even if binding stops early.
                    EventBus.post(detailEntity);
                    bindProductDetail();
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int error, String desc) {
                // A transport error shows the empty state instead of a toast.
                onEmptyShown();
            }
        };
        request.request(detailResultCallback, O2OProductDetailEntity.class);
    }

    /**
     * Runs on each successful detail reply. The comment request goes out first so it runs while
     * the rest of the page binds; the product is then recorded in browsing history.
     */
    private void bindProductDetail() {
        if (detailEntity == null) {
            return;
        }
        loadComments();
        bindTraitsAndBanners();
        bindProductInfo();
        bindPromotions();
        bindAttributesAndTips();
        // 记录到浏览历史
        BrowserHistory.recordProduct(String.valueOf(productId));
    }

    /**
     * 加载评论数据
     */
    private void loadComments() {
        // Same guard as the detail request. In practice this is only reached after that request
        // succeeded.
        if (productId <= 0) {
            return;
        }

        ProductCommentsRequest commentsRequest = new ProductCommentsRequest(productId, departmentId);
        ApiRequest<O2OProductDetailComments> request = new ApiRequest<>(commentsRequest);
        request.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), commentsRequest);

        ResultCallback<O2OProductDetailComments> detailResultCallback = new ResultCallback<O2OProductDetailComments>() {
            @Override
            public void onUIResult(RootResult<O2OProductDetailComments> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    // Keeps only the nested comment block. A null block makes bindComments return
                    // without touching the views.
                    productComments = result.mData.mProductDetailComments;
                    bindComments();
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int error, String desc) {
                onEmptyShown();
            }
        };

        request.request(detailResultCallback, O2OProductDetailComments.class);
    }

    /**
     * Fills the store card, comment list, score rows and summary. Without a store record the whole
     * card stays hidden, comments included, even if comments were returned.
     */
    private void bindComments() {
        if (productComments == null) {
            return;
        }
        if (productComments.mStoreDetailVO == null) {
            shopCard.setVisibility(View.GONE);
        } else {
            shopCard.setVisibility(View.VISIBLE);
            // Replaces the intent's department with the store id, which the shop link and
            // promotion rows then use.
            departmentId = productComments.mStoreDetailVO.mStoreId;
            if (pendingReset) {
                pendingReset = false;
            }
            // 头像
            ImageDisplayHelper.displayImageWithDefaultIcon(shopImage, productComments.mStoreDetailVO.mStoreImg);
            shopNameText.setText(productComments.mStoreDetailVO.mStoreName);
            shopSloganText.setText(productComments.mStoreDetailVO.mAddress);
            // 评论
            // 1. 有评论
            // 2. 无评论
            // 3. 无评论分
            ProductCommentAdapter adapter = new ProductCommentAdapter(context);
            commentsList.setAdapter(adapter);
            // Image clicks inside comment rows come back to onClick.
            adapter.setClickListener(this);
            // No comments hides the list and the score area and shows the empty-comments text
            // instead; a non-empty list hides that text.
            if (productComments.mCommentVOs == null || productComments.mCommentVOs.size() == 0) {
                commentNullText.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                commentScrollView.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
            } else {
                commentNullText.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                commentScrollView.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
                adapter.setComments(productComments.mCommentVOs);
            }
            // 评分
            if (productComments.mStoreDetailVO.mStoreScores != null) {
                // Clears earlier rows so a second reply does not duplicate them. A null score list
                // leaves the area as it is.
                commentLayout.removeAllViews();
                if (productComments.mStoreDetailVO.mStoreScores.size() > 0) {
                    for (int i = 0; i < productComments.mStoreDetailVO.mStoreScores.size(); i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_store_scores, commentLayout, false);
                        TextView name = view.findViewById(R.id.mServiceName);
                        TextView count = view.findViewById(R.id.mServiceFraction);
                        name.setText(String.format("%s:", productComments.mStoreDetailVO.mStoreScores.get(i).mName));
                        count.setText(String.valueOf((StringUtils.round(productComments.mStoreDetailVO.mStoreScores.get(i).mScore, 1))));
                        // 移除最后一条分割线
                        if (i == productComments.mStoreDetailVO.mStoreScores.size() - 1)
                            view.findViewById(R.id.line).setVisibility(View.GONE);
                        commentLayout.addView(view);
                    }
                } else {
                    // An empty but non-null score list hides the score scroller.
                    commentScrollView.setVisibility(View.GONE);
                }
            }
            // 评论总数与好评率
            commentsCountText.setText(getString(R.string.o2o_prodct_detail_comment_count, String.valueOf(productComments.mCommentCount)));
            commentsRatingText.setText(getString(R.string.o2o_prodct_detail_praise, productComments.mNicePercent));
            // Tapping any comment row also reports the comment-more button to the host, the same
            // as the More button.
            commentsList.setOnItemClickListener((parent, view, position, id) -> {
                if (getClickCallback() != null) {
                    getClickCallback().onClick(commentMoreButton);
                }
            });
        }
    }

    /**
     * Returns before touching any view when the product block is missing, leaving the preview name
     * in place.
     */
    private void bindProductInfo() {
        if (detailEntity.ProductInfo==null){return;}
        nameText.setText(detailEntity.ProductInfo.productName);
        if (TextUtils.isEmpty(detailEntity.ProductInfo.advTitle)) {
            subNameText.setVisibility(View.GONE);
        } else {
            subNameText.setText(detailEntity.ProductInfo.advTitle);
            subNameText.setVisibility(View.VISIBLE);
        }
        // xlsPrice is shown struck through as the original price; currentPrice is shown in red as
        // the selling price.
        String targetPrice = PriceFormatter.formatRmb(detailEntity.ProductInfo.xlsPrice.doubleValue());
        priceText.setTextColor(getResources().getColor(R.color.red_fc));
        priceText.setText(PriceFormatter.formatRmb(detailEntity.ProductInfo.currentPrice.doubleValue()));
        originalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setText(targetPrice);
    }

    /**
     * Builds one row per promotion and collects every promotion's attached gifts into one list
     * shown below them. With no promotions the card stays hidden.
     */
    private void bindPromotions() {
        if (detailEntity.PromoInfos != null && detailEntity.PromoInfos.size() > 0) {
            List<O2OProductDetailEntity.AttachmentProducts> giftList = new ArrayList<>();
            promotionListLayout.setVisibility(View.VISIBLE);
            for (O2OProductDetailEntity.PromoInfos promo : detailEntity.PromoInfos) {
                // Gifts from all promotions are merged, so two promotions with two gifts each give
                // four gift rows.
                if (promo.attachmentProducts != null && promo.attachmentProducts.size() > 0) {
                    giftList.addAll(promo.attachmentProducts);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_promotion_layout, promotionContentLayout, false);
                TextView promotionTag = view.findViewById(R.id.tv_product_detail_promotion_tag);
                TextView promotionName = view.findViewById(R.id.tv_product_detail_promotion_name);
                LinearLayout jumpLayout_promotion = view.findViewById(R.id.mO2OGotoPromos);
                LinearLayout jumpLayout_promotionInfos = view.findViewById(R.id.mO2OGotoPromoInfos);
                promotionTag.setText(promo.promoName);
                promotionName.setText(promo.promoDesc);
                // Only promotions with activity details show the detail link and accept clicks;
                // the others get a disabled row.
                if (promo.mExistActivityDetail) {
                    jumpLayout_promotionInfos.setVisibility(View.VISIBLE);
                    jumpLayout_promotion.setEnabled(true);
                } else {
                    jumpLayout_promotionInfos.setVisibility(View.GONE);
                    jumpLayout_promotion.setEnabled(false);
                }

                // The lambda keeps this promo's id but reads the departmentId field at click time,
                // so a later store id from the comments is used.
                jumpLayout_promotion.setOnClickListener(v -> {
                    Navigator.openPromotion(activity, departmentId, promo.promoId);
                });


                promotionContentLayout.addView(view);
            }
            if (giftList.size() > 0) {
                giftLayout.setVisibility(View.VISIBLE);
                for (O2OProductDetailEntity.AttachmentProducts product : giftList) {
                    // Rows are appended without clearing giftContent, and promotion rows likewise,
                    // so each binding adds to what is already shown.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_gift_layout, giftContent, false);
                    ImageView giftImage = view.findViewById(R.id.tv_product_detail_gift_img);
                    TextView giftName = view.findViewById(R.id.tv_product_detail_gift_name);
                    TextView giftCount = view.findViewById(R.id.tv_product_detail_gift_count);
                    // A gift with no image path hides its image view rather than showing a
                    // placeholder.
                    if (TextUtils.isEmpty(product.imgPath)) {
                        giftImage.setVisibility(View.GONE);
                    } else {
                        giftImage.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.displayImageWithDefaults(giftImage, product.imgPath);
                    }
                    giftName.setText(product.productName);
                    // Formats the quantity with a leading x, so a num of 2 shows as x2.
                    giftCount.setText(String.format(Locale.CHINA, "x%d", product.num));
                    giftContent.addView(view);
                }
            } else {
                giftLayout.setVisibility(View.GONE);
            }
            promotionCard.setVisibility(View.VISIBLE);
        } else {
            promotionCard.setVisibility(View.GONE);
        }
    }

    /**
     * Adds attribute rows, tip images, clickable ad images and the HTML description. Each section
     * is shown only when its list is non-empty, and rows are appended without clearing first.
     */
    private void bindAttributesAndTips() {
        // 商品属性信息
        if (detailEntity.mProductAttribute != null && detailEntity.mProductAttribute.size() > 0) {
            attributeLayout.setVisibility(View.VISIBLE);
            for (O2OProductDetailEntity.ProductAttribute productAttribute : detailEntity.mProductAttribute) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_attribute, attributeLayout, false);
                TextView name = view.findViewById(R.id.mAttributeName);
                TextView content = view.findViewById(R.id.mAttributeValue);
                name.setText(productAttribute.mAttributeName);
                content.setText(productAttribute.mAttributeValue);
                attributeLayout.addView(view);
            }
        }

        // 商品提示信息
        if (detailEntity.mProductTips != null && detailEntity.mProductTips.mItemList != null && detailEntity.mProductTips.mItemList.size() > 0) {
            productTipsLayout.setVisibility(View.VISIBLE);
            for (O2OProductDetailEntity.ItemList itemList : detailEntity.mProductTips.mItemList) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_tips, productTipsLayout, false);
                ImageView imageView = view.findViewById(R.id.mProductTipsImg);
                ImageDisplayHelper.displayImageWithDefaults(imageView, itemList.mItemimagepath);
                // Sizes each tip image to the screen width while keeping the server-given aspect
                // ratio.
                adjustImageHeight(imageView, itemList.mImgHeight, itemList.mImgWidth);
                productTipsLayout.addView(view);
            }
        }

        // 商品广告信息
        if (detailEntity.mDetailAd != null && detailEntity.mDetailAd.mItemList != null && detailEntity.mDetailAd.mItemList.size() > 0) {
            productAdLayout.setVisibility(View.VISIBLE);
            for (O2OProductDetailEntity.ItemList itemList : detailEntity.mDetailAd.mItemList) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_tips, productAdLayout, false);
                ImageView imageView = view.findViewById(R.id.mProductTipsImg);
                ImageDisplayHelper.displayImageWithDefaults(imageView, itemList.mItemimagepath);
                adjustImageHeight(imageView, itemList.mImgHeight, itemList.mImgWidth);
                productAdLayout.addView(view);
                // Ads with no link do nothing. Links that CommonUtils.isHttpUrl accepts open in a
                // web page; any other non-empty link goes to the scheme handler.
                imageView.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(itemList.mItemnavigationurl)) {
                        if (CommonUtils.isHttpUrl(itemList.mItemnavigationurl)) {
                            Navigator.openWebPage(activity, itemList.mItemnavigationurl, "", false);
                        } else {
                            Navigator.openSchemeUrl(activity, itemList.mItemnavigationurl);
                        }
                    }
                });
            }
        }
        // 图文详情
        if (detailEntity.ProductInfo != null && !TextUtils.isEmpty(detailEntity.ProductInfo.proDetail)) {
            // The description is wrapped in a centred div with a style that stretches every image
            // to full width and scales its height, so wide images fit the screen.
            String head_v = "<div style=\"text-align: center;\">";
            String head = "<style type=\"text/css\"> img{ width:100%; height:auto;} </style>";
            String sEnd = "</div>";
            // Loaded with a null base URL as UTF-8 HTML, so relative links in the description have
            // no base to resolve against.
            detailWebView.loadDataWithBaseURL(null, head_v + head + detailEntity.ProductInfo.proDetail + sEnd, "text/html", "utf-8", null);
            // Focus is disabled again after loading so the WebView does not take focus and move
            // the outer scroll position.
            detailWebView.setFocusable(false);
        }
    }

    // 通过屏幕宽度和图片宽高比算出图片高度
    private void adjustImageHeight(View view, int imageHeight, int imageWidth) {
        // When no window manager is returned the view keeps the height it was inflated with.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Height is screen width times image height over image width. For a 1080 px screen and
            // a 750×500 image: 1080×500/750 = 720 px.
            params.height = Math.round((float) (width * imageHeight) / imageWidth);
            view.setLayoutParams(params);
        }
    }

    /**
     * Adds selling-point images, then replaces the preview carousel with the product's rotating
     * images.
     */
    private void bindTraitsAndBanners() {
        // 卖点
        if (detailEntity.mDetailTrait != null && detailEntity.mDetailTrait.mItemList != null && detailEntity.mDetailTrait.mItemList.size() > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            // Each selling-point image gets zero width and weight 1, so n images share the row
            // equally.
            LinearLayout.LayoutParams params_traits = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            for (int i = 0; i < detailEntity.mDetailTrait.mItemList.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_o2o_product_detail_trait, promotionLayout, false);
                ImageView traitImage = view.findViewById(R.id.mO2ODetailTraitImg);
                ImageDisplayHelper.displayImageWithDefaults(traitImage, detailEntity.mDetailTrait.mItemList.get(i).mItemimagepath);
                promotionLayout.addView(view, params_traits);
            }
        }

        // 轮播图数据绑定
        if (detailEntity.ProductInfo == null || detailEntity.ProductInfo.rotImgSrcList == null) {
            // Without a rotating-image list the preview banner from the intent stays in place.
            return;
        }
        banners.clear();
        picUrls.clear();
        for (int i = 0; i < detailEntity.ProductInfo.rotImgSrcList.size(); i++) {
            picUrls.add(detailEntity.ProductInfo.rotImgSrcList.get(i));
            ProductBannerData item = new ProductBannerData();
            item.imgUrl = detailEntity.ProductInfo.rotImgSrcList.get(i);
            item.type = 0;
            banners.add(item);
        }
        bannerAdapter = new ProductBannerAdapter(activity);
        // Seeds the new adapter with the bitmap the preview adapter loaded, which is null if it
        // had not loaded yet.
        bannerAdapter.setPlaceholder(placeholderBitmap);
        bannerAdapter.setClickListener(bannerClickListener);
        bannerAdapter.setItems(banners);
        adViewPager.setAdapter(bannerAdapter);
        if (banners.size() > 0) {
            setupIndicators(banners.size());
        }
    }

    /**
     * Always clears the old dots, then draws new ones only when there is more than one page; a
     * single image gets no dots.
     */
    private void setupIndicators(int count) {
        pagerIndicator.removeAllViews();
        if (count > 1) {
            this.indicators.clear();
            ImageView indicator;
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(5f), CommonUtils.dpToPx(5f));
                // The 5 dp dot size is converted, but these margins are passed as raw pixels.
                params.setMargins(10, 10, 10, 20);
                indicator = new ImageView(activity);
                indicator.setLayoutParams(params);

                // The first dot starts highlighted to match the pager's initial page 0.
                if (i == 0) {
                    indicator.setImageResource(R.drawable.page_indicator_focused);
                } else {
                    indicator.setImageResource(R.drawable.page_indicator);
                }

                this.indicators.add(indicator);
                pagerIndicator.addView(indicator);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the pager listener and destroys the WebView when the fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adViewPager.removeOnPageChangeListener(this);

        detailWebView.destroy();
        detailWebView.removeAllViews();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (indicators != null) {
            // Wraps the page position onto the dot count: with 3 dots, position 7 highlights dot
            // 1.
            int selected = position % indicators.size();
            for (int i = 0; i < indicators.size(); i++) {
                if (selected != i) {
                    indicators.get(i).setImageResource(R.drawable.page_indicator);
                } else {
                    indicators.get(i).setImageResource(R.drawable.page_indicator_focused);
                }
            }
        }
    }

    /**
     * Read on each comment click, so the host can set or replace it at any time.
     */
    public O2OProductDetailFragment.ClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(O2OProductDetailFragment.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * A fixed name that identifies this page.
     */
    @Override
    public String getPageName() {
        return "O2OProductDetailFragment";
    }

    /**
     * Set in readIntentExtras to 60 dp in pixels; at density 3 that is 180 px.
     */
    private int scrollThreshold;
    /**
     * The outer scroll view that holds every section; tab taps scroll it and its callbacks drive
     * the tab bar.
     */
    private CustomScrollView scrollView;
    private LinearLayout onePageLayout;
    private ConstraintLayout commentsLayout;
    /**
     * Filled in bindListeners with three sections whose indexes match the tab positions.
     */
    private List<LinearLayout> sectionViews = new ArrayList<>();
    /**
     * True from a finger-down until the next tab tap. While false, scrolling neither moves the
     * banner nor changes the selected tab.
     */
    private boolean userScrolling;
    /**
     * The tab last marked by scrolling. It starts at 0, so a first scroll into section 0 causes no
     * tab update.
     */
    private int currentTabIndex = 0;

    /**
     * Runs once: on the first layout pass it unregisters itself and does nothing more.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    };

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Clears the user-scroll flag so the scroll caused by a tab tap does not itself select
            // tabs as it passes other sections.
            userScrolling = false;
            int index = tab.getPosition();
            // Uses the section's top inside the scroll content as the scroll target; this is only
            // correct after layout has run.
            int top = sectionViews.get(index).getTop();
            /****************************************滑动到指定位置点************************************************/
            scrollView.smoothScrollTo(0, top);
            // Resets the banner's offset, because the scroll listener stops updating it while
            // userScrolling is false.
            adViewPager.setTranslationY(0);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Any finger-down on the scroll view counts as user scrolling again after a tab tap.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    userScrolling = true;
            }
            // Returns false so the scroll view still handles the touch and scrolls as usual.
            return false;
        }
    };

    private CustomScrollView.ScrollListener scrollListener = new CustomScrollView.ScrollListener() {
        @Override
        public void onScroll(int l, int t, int oldl, int oldt) {
            if (userScrolling) {
                // Moves the banner down by half the scroll offset: at t = 300 it shifts 150 px, so
                // it appears to scroll at half speed.
                adViewPager.setTranslationY(t / 2f);
                /***************************************设置滚动到指定位置时自动选中TableLayout的选项****************************************/
                for (int i = tabTitles.length - 1; i >= 0; i--) {
                    if (t > sectionViews.get(i).getTop()) {
                        selectTab(i);
                        break;
                    }
                }
            }
            if (tabLayout != null) {
                // Fades the tab bar in linearly over the threshold: with a 180 px threshold, t =
                // 90 gives alpha 0.5, and t = 0 hides it. A negative t leaves alpha unchanged.
                if (t <= scrollThreshold && t > 0) {
                    float scale = (float) t / scrollThreshold;
                    tabLayout.setAlpha(scale);
                } else if (t > scrollThreshold) {
                    tabLayout.setAlpha(1);
                } else if (t == 0) {
                    tabLayout.setAlpha(0);
                }
            }
        }
    };

    /**
     * Moves the tab strip's indicator only when the index changes, so scrolling within one section
     * does not update it on every pixel.
     */
    private void selectTab(int index) {
        if (currentTabIndex != index && tabLayout != null) {
            tabLayout.setScrollPosition(index, 0, true);
        }
        currentTabIndex = index;
    }

    /**
     * Implemented by the host to handle comment clicks; the view passed in is always the
     * comment-more button.
     */
    public interface ClickCallback {
        void onClick(View view);
    }

    /**
     * Three int constants kept only in source, not at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        /**
         * 初始状态
         */
        int TYPE_INIT = 0x0;

        /**
         * 保存状态
         */
        int TYPE_SAVE = 0x1;

        /**
         * 取消状态
         */
        int TYPE_CANCEL = 0x2;
    }

}
