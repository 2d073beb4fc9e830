/*
 * Bottom sheet for switching a product's specification and choosing a quantity before adding it to
 * the cart or asking for an arrival reminder. It starts from the given product detail and draws
 * the related specifications as tags. Tapping a tag fetches the new product's detail and delivery
 * stock, then redraws the image, name, prices and action button. The first product id and the
 * selected id are kept side by side, so closing can report whether the specification changed.
 * Every close through dismiss posts a ProductDetailEvent, and the add-cart path posts a
 * ProductDetailRequest before it.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ArrivalNoticeRequest;
import com.dormenex.api.request.IntendingDeliveryTimeTask;
import com.dormenex.api.request.ProductDetail;
import com.dormenex.api.result.DeliveryTimeResult;
import com.dormenex.api.result.ProArriveRemindResult;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.ProductDetailEvent;
import com.dormenex.client.observer.bean.ProductDetailRequest;
import com.dormenex.client.ui.BrowserInterPicActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.LoadingDialogManager;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.client.widget.tagView.TagView;
import com.dormenex.log.Logger;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：规格切换Dialog
 */
@SuppressWarnings("ResourceType")
public class SwitchProductDialog extends BaseDialog implements View.OnClickListener, NumberController.ControllerListener, TagListView.OnTagClickListener {

    private Activity activity;
    private ProductDetailResult product;
    private ArrayList<String> imageUrls;
    /**
     * Holds the latest reminder result dialog. Each result replaces it with a new instance.
     */
    private ConfirmDialog messageDialog;
    //----------- View  ----------------
    private ImageView closeButton,productImage;
    private TextView productName,priceOne, priceTwo, priceThree, priceThreeInfo,addCartButton ,relatedTitle;
    private ImageView priceOneIcon, priceTwoIcon;
    private List<TagItem> relatedTagItems;
    private TagListView relatedTagList;
    private NumberController numberController;
    private Drawable selectedBackground;

    //----------- Data ------------
    private int initialNumber;
    /**
     * Applied as the controller's upper bound only when above zero. Zero or a negative value
     * leaves the controller's range untouched.
     */
    private int buyLimit;
    /**
     * Both start at the passed product's id. selectedProId moves with tag taps and reloads, and
     * comparing the two tells listeners whether the specification changed.
     */
    private int initialProId,selectedProId;
    /**
     * Passed as the page argument of the quantity-click tracking event.
     */
    private String pageTag;

    /**
     * 构造方法
     */
    public SwitchProductDialog(Activity context, ProductDetailResult product, int number, int buylimit, String pageTag) {
        super(context, R.style.App_Dialog);
        this.activity = context;
        this.product = product;
        this.initialProId = this.selectedProId = product.mProId;
        this.initialNumber = number;
        this.buyLimit = buylimit;
        this.pageTag = pageTag;

        // Views are built before data is bound, because bindData writes into the widgets looked up
        // in initViews.
        initViews();
        bindData();
    }

    private void initViews() {
        setContentView(R.layout.dialog_switch_product);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        // One drawable is shared by every selected tag. Unselected tags get a null background.
        selectedBackground = activity.getBaseContext().getResources().getDrawable(R.drawable.bg_product_switch_selected);

        productImage = (ImageView) this.findViewById(R.id.iv_switch_product_img);
        productName = (TextView) this.findViewById(R.id.tv_switch_product_name);
        priceOne = (TextView) this.findViewById(R.id.tv_switch_product_price_one);
        priceTwo = (TextView) this.findViewById(R.id.tv_switch_product_price_two);
        priceThree = (TextView) this.findViewById(R.id.tv_switch_product_price_three);
        priceOneIcon = (ImageView) this.findViewById(R.id.iv_switch_product_price_one_icon);
        priceTwoIcon = (ImageView) this.findViewById(R.id.iv_switch_product_price_two_icon);
        priceThreeInfo = (TextView) this.findViewById(R.id.tv_switch_product_price_three_info);
        relatedTagList = (TagListView) this.findViewById(R.id.tl_switch_product_list);
        relatedTitle = (TextView) this.findViewById(R.id.tv_switch_product_list_title);
        addCartButton = (TextView) this.findViewById(R.id.tv_switch_product_add_cart);
        closeButton = (ImageView) this.findViewById(R.id.iv_switch_product_close);
        numberController = (NumberController) this.findViewById(R.id.item_cart_number_controller);

        addCartButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        numberController.setNumberChangeListener(this);
        numberController.setOnClickListener(this);
        productImage.setOnClickListener(this);
        // Strikes through the third price, which is labelled as an original or promotional price
        // by updatePrice.
        priceThree.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }


    private void bindData() {
        relatedTagItems = new ArrayList<TagItem>();
        imageUrls = new ArrayList<String>();

        if (product != null) {
            // The thumbnail comes from the first image's small URL. A missing list, an empty list
            // or a null first item falls back to the default icon.
            if (product.mImageList != null && !product.mImageList.isEmpty() && product.mImageList.get(0) != null) {
                ImageDisplayHelper.displayImageWithDefaultIcon(this.productImage, product.mImageList.get(0).mSmallImage);
            } else {
                this.productImage.setImageResource(R.drawable.icon_default);
            }
            productName.setText(product.mProName);
        }


        if (product.relatedProductsBoList != null && product.relatedProductsBoList.size() > 0) {
            relatedTitle.setVisibility(View.VISIBLE);
            for (ProductDetailResult.RelatedProductsBo bo : product.relatedProductsBoList) {
                TagItem tagItem = new TagItem();
                tagItem.setTagId(bo.productID);

                // Marks the related entry that matches the shown product. Entries already flagged
                // as selected stay selected too.
                if (bo.productID == product.mProId) {
                    bo.isSelected = true;
                }

                tagItem.setBackground(bo.isSelected?selectedBackground:null);
                tagItem.setTextColor(bo.isSelected?activity.getResources().getColor(R.color.red_fc):activity.getResources().getColor(R.color.gray_66));
                // Subtitles of 20 or more characters are cut to the first 19 plus an ellipsis. For
                // example, a 25-character subtitle becomes 19 characters followed by "...", 22 in
                // all.
                tagItem.setText(bo.subTitle.length() < 20 ? bo.subTitle : bo.subTitle.substring(0, 19) + "...");
                relatedTagItems.add(tagItem);
            }
            relatedTagList.setTagViewLayout(R.layout.product_switch_tag);
            relatedTagList.setTags(relatedTagItems);
            relatedTagList.setOnTagClickListener(this);
        } else {
            relatedTitle.setVisibility(View.GONE);
        }

        // Prices are drawn twice. updatePrice lays out all the price views, then
        // updatePriceForCount may overwrite the first price for the starting quantity.
        numberController.setNumber(initialNumber);

        if (buyLimit > 0) {
            numberController.setRange(1, buyLimit);
        }

        updatePrice();
        updatePriceForCount(initialNumber);
        updateAddCartButton(product.mStoreDetail);
    }


    @Override
    public void onTagClick(TagView view, TagItem tagItem) {
        // Only ids found in the current product's related list trigger a switch. An unknown id
        // leaves the selection and views unchanged.
        ProductDetailResult .RelatedProductsBo bo = findRelatedProduct(tagItem.getTagId());
        if (bo != null) {
            // Clears every tag, marks the tapped one, then calls setTags again so the list redraws
            // with the new highlight.
            resetTagSelection(relatedTagItems);

            tagItem.setChecked(true);
            tagItem.setBackground(selectedBackground);
            tagItem.setTextColor(activity.getResources().getColor(R.color.red_fc));
            selectedProId = tagItem.getTagId();

            relatedTagList.setTags(relatedTagItems);

            // The product detail callback dismisses this loading indicator on both success and
            // error.
            LoadingDialogManager.showLoading(activity);
            switchProduct(selectedProId);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the quantity opens a number pad dialog and records two tracking events.
            case R.id.item_cart_number_controller:
                //弹出键盘
                showNumberDialog();

                TrackHelper.trackClickWithMeta(activity.getResources().getString(R.string.jiujiu_click_product),
                        activity.getResources().getString(R.string.jiujiu_click_product_number), pageTag);
                StatisticsReporter.trackEventOnly("Details_Page_button-number");
                break;

            case R.id.iv_switch_product_close:
                dismiss();
                break;
            case R.id.iv_switch_product_img:
                // The URLs are rebuilt from the big images on every tap. The browser opens only
                // when at least one URL exists, with 0 passed under "num".
                collectImageUrls();
                if (imageUrls != null&&imageUrls.size()>0) {
                    StatisticsReporter.trackEventOnly("Details_Page_button-picture");
                    Intent browser = new Intent(activity,BrowserInterPicActivity.class);
                    Bundle pic = new Bundle();
                    pic.putInt("defimage_id",R.drawable.icon_default);
                    pic.putInt("num", 0);
                    pic.putStringArrayList("picurls", imageUrls);

                    browser.putExtras(pic);
                    activity.startActivity(browser);
                }
                break;

            case R.id.tv_switch_product_add_cart:
                //到货通知
                if(product.mStoreDetail !=null &&product.mStoreDetail.mCode == 4){
                    requestArrivalReminder();
                    return;
                }
                // Posts the cart request before dismiss, which then posts the close event, so
                // listeners receive the request first.
                notifyProductChanged();


                this.dismiss();
                break;
        }
    }


    public void switchProduct(int proId) {
        loadProductDetail(proId);
        // Both requests are started at once, and whichever answer arrives last sets the action
        // button.
        loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(proId));
    }

    public void loadProductDetail(int proId) {
        ProductDetail request = new ProductDetail(proId);
        ApiRequest<ProductDetailResult> task = new ApiRequest(request);
        task.setActivity(activity);
        // Registers the request under the activity's hash code, the same value posted as the event
        // position in notifyProductChanged.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        task.request(new ResultCallback<ProductDetailResult>() {

            @Override
            public void onUIResult(RootResult<ProductDetailResult> result) {
                // Loading is dismissed before the showing check, so the indicator closes even if
                // the sheet was dismissed while waiting. A closed sheet then ignores the result.
                LoadingDialogManager.dismissLoading();
                if (!isShowing()) {
                    return;
                }

                if (RootResult.isBusinessOk(result)) {
                    // The fetched detail replaces product, so later price, cart and reminder
                    // actions use the switched specification.
                    product = result.mData;
                    refreshViews();
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                LoadingDialogManager.dismissLoading();
            }
        }, ProductDetailResult.class);
    }

    public void loadDeliveryTime(String districtId, String proId) {
        IntendingDeliveryTimeTask request = new IntendingDeliveryTimeTask(districtId, proId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<DeliveryTimeResult> task = new ApiRequest(request);
        task.setActivity(activity);
        task.request(new ResultCallback<DeliveryTimeResult>() {

            @Override
            public void onUIResult(RootResult<DeliveryTimeResult> result) {
                if (!isShowing()) {
                    return;
                }

                if (RootResult.isBusinessOk(result)) {
                    // The stock state from the delivery query overrides the one drawn from the
                    // product detail.
                    updateAddCartButton(result.mData.mStoreDetail);
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                if (!isShowing()) {
                    return;
                }
            }
        }, DeliveryTimeResult.class);
    }


    public void refreshViews() {
        // Re-syncs the selected id with the loaded product and resets the quantity to 1. The
        // related tags are not rebuilt, so the tag list from the first product remains.
        this.selectedProId = this.product.mProId;
        this.numberController.setNumber(1);
        if (product.mImageList != null && !product.mImageList.isEmpty() && product.mImageList.get(0) != null) {
            ImageDisplayHelper.displayImageWithDefaultIcon(this.productImage, product.mImageList.get(0).mSmallImage);
        } else {
            this.productImage.setImageResource(R.drawable.icon_default);
        }
        productName.setText(product.mProName);

        if (product.mLimitNum > 0) {
            // Uses setBuyLimit here, while bindData used setRange with the constructor's limit. A
            // limit of zero or less keeps the previous setting.
            this.numberController.setBuyLimit(this.product.mLimitNum);
        }

        updatePrice();
        updateAddCartButton(this.product.mStoreDetail);
    }


    public void updateAddCartButton(ProductDetailResult.StoreDetail store) {
        // The background is reset to red on each call, so an earlier yellow reminder state does
        // not carry over when the stock changes.
        addCartButton.setBackgroundResource(R.color.red_fc);

        // Code 1 enables the button only when the server supplies button text; without text it is
        // disabled with the not-for-sale label. A null store or any code other than 1 or 4
        // disables the button.
        if (store != null && store.mCode == 1) {
            if (store != null && !TextUtils.isEmpty(store.mText)) {
                addCartButton.setEnabled(true);
                addCartButton.setText(store.mText);
            } else {
                addCartButton.setEnabled(false);
                addCartButton.setText(this.activity.getResources().getString(R.string.product_detail_sale_no));
            }
        } else if (store != null && store.mCode == 4) {
            if (store != null && !TextUtils.isEmpty(store.mText)) {
                addCartButton.setText(store.mText);
            } else {
                addCartButton.setText(this.activity.getResources().getString(R.string.product_detail_arrival_reminder));
            }
            addCartButton.setEnabled(true);
            addCartButton.setBackgroundResource(R.color.yellow_ffb);
            addCartButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            addCartButton.setEnabled(false);
            if (store != null && !TextUtils.isEmpty(store.mText)) {
                addCartButton.setText(store.mText);
            } else {
                addCartButton.setText(this.activity.getResources().getString(R.string.product_detail_sale_no));
            }
        }
    }

    public int getNumber2() {
        if (numberController == null) {
            return 1;
        }

        int num = numberController.getNumber();
        // Never less than 1. A controller value of 0, or a missing controller, both yield 1.
        return (num < 1) ? 1 : num;
    }

    private void showNumberDialog() {
        int num = numberController.getNumber();
        NumberDialog numberDialog = new NumberDialog(activity);
        numberDialog.setNumber(num);

        // Index 0 takes no listener. Index 1 is the confirm button, which reads the chosen Integer
        // from the view's item_data tag and applies it with setValue(num, true).
        numberDialog.setButtonListeners(new View.OnClickListener[]{
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确定键
                        int num = (Integer) (v.getTag(R.id.item_data));
                        numberController.setValue(num
                                , true);
                    }
                }
        });
        numberDialog.show();
    }


    public void updatePrice() {
        // The first price is red by default. Club members see it in black with the club icon.
        priceOne.setTextColor(activity.getResources().getColor(R.color.red_fc));
        // With a club price, members see the club price first. The struck-through slot shows the
        // mobile exclusive price if positive, otherwise the promotion price if positive.
        // Non-members see the unit price for one item first and the club price second. Without a
        // club price, only the unit price shows, plus the struck promotion price when
        // mShowProPrice is set and that price is positive.
        if (product.mClubPrice != null) {
            if (product.isClub) {
                priceOne.setText(PriceFormatter.formatRmbDecimalSpan(this.product.mClubPrice.doubleValue()));
                priceOne.setTextColor(activity.getResources().getColor(R.color.black_25));
                priceOneIcon.setVisibility(View.VISIBLE);

                if (product.mMobileExclusivePrice > 0) {
                    priceThree.setText(PriceFormatter.formatRmbSymbolSmall(this.product.mMobileExclusivePrice));
                    priceThree.setVisibility(View.VISIBLE);
                    priceThreeInfo.setVisibility(View.VISIBLE);
                    priceThreeInfo.setText(this.activity.getResources().getString(R.string.product_original_promotion_price));
                } else if (product.mProPrice > 0) {
                    priceThree.setText(PriceFormatter.formatRmbSymbolSmall(this.product.mProPrice));
                    priceThree.setVisibility(View.VISIBLE);
                    priceThreeInfo.setVisibility(View.VISIBLE);
                    priceThreeInfo.setText(this.activity.getResources().getString(R.string.product_original_price));
                } else {
                    priceThree.setVisibility(View.GONE);
                    priceThreeInfo.setVisibility(View.GONE);
                }
                priceTwo.setVisibility(View.GONE);
                priceTwoIcon.setVisibility(View.GONE);
            } else {
                // 显示原价
                priceOne.setVisibility(View.VISIBLE);
                priceOne.setText(PriceFormatter.formatRmbDecimalSpan(ProductDetailResult.PriceHelper.getPrice(this.product, 1)));
                priceOneIcon.setVisibility(View.GONE);
                priceTwo.setVisibility(View.VISIBLE);
                priceTwoIcon.setVisibility(View.VISIBLE);
                // 显示俱乐部价格
                priceTwo.setText(PriceFormatter.formatRmbSymbolSmall(product.mClubPrice.doubleValue()));

                priceThree.setVisibility(View.GONE);
                priceThreeInfo.setVisibility(View.GONE);
            }
        } else {

            priceThree.setVisibility(View.VISIBLE);
            priceThreeInfo.setVisibility(View.VISIBLE);
            priceTwo.setVisibility(View.GONE);
            priceTwoIcon.setVisibility(View.GONE);
            priceOneIcon.setVisibility(View.GONE);
            // 非俱乐部价格
            if(product.mShowProPrice){
                if (product.mProPrice > 0) {
                    priceThree.setText(PriceFormatter.formatRmbSymbolSmall(this.product.mProPrice));
                    priceThree.setVisibility(View.VISIBLE);
                    priceThreeInfo.setVisibility(View.VISIBLE);
                    priceThreeInfo.setText(this.activity.getResources().getString(R.string.product_original_price));
                } else{
                    priceThree.setVisibility(View.GONE);
                    priceThreeInfo.setVisibility(View.GONE);
                }
            }else {
                priceThree.setVisibility(View.GONE);
                priceThreeInfo.setVisibility(View.GONE);
            }



            priceOne.setVisibility(View.VISIBLE);
            priceOne.setText(PriceFormatter.formatRmbDecimalSpan(ProductDetailResult.PriceHelper.getPrice(product, 1)));
        }
    }


    @Override
    public void onChanged(NumberController generator, int oldValue, int newValue, boolean fromUser) {
        updatePriceForCount(newValue);
    }

    private void updatePriceForCount(int count) {
        // Club members with a positive club price always see that price, whatever the count.
        // Otherwise only the buy-more promotion type recomputes the first price, through
        // PriceHelper.getPrice with the count, for example getPrice(product, 3) for 3 items. Other
        // products keep the price set by updatePrice.
        if (product != null && product.isClub && product.mClubPrice != null && product.mClubPrice.doubleValue() > 0) {
            priceOne.setText(PriceFormatter.formatRmbDecimalSpan(product.mClubPrice.doubleValue()));
            priceOne.setTextColor(activity.getResources().getColor(R.color.black_25));
        } else if (product != null && "A_BUYMORECONCESSION".equals(product.mClassAPromotionType)) {
            priceOne.setText(PriceFormatter.formatRmbDecimalSpan(ProductDetailResult.PriceHelper.getPrice(product, count)));
        }
    }


    /* ----------------------内部使用方法------------------------ */
    private void resetTagSelection(List<TagItem> tagItems) {
        for (TagItem tagItem : tagItems) {
            tagItem.setChecked(false);
            tagItem.setBackground((Drawable)null);
            tagItem.setTextColor(activity.getResources().getColor(R.color.gray_66));
        }
    }

    private void collectImageUrls() {
        // Cleared first so that repeated taps and product switches do not pile up URLs.
        imageUrls.clear();
        if (product.mImageList != null) {
            for (ProductDetailResult.ImageItem item : product.mImageList) {
                imageUrls.add(item.mBigImage);
            }
        }
    }



    /*--------------------Application logic -----------------------*/
    private ProductDetailResult.RelatedProductsBo findRelatedProduct(int productId) {
        if (product != null && product.relatedProductsBoList != null) {
            for (ProductDetailResult.RelatedProductsBo bo : product.relatedProductsBoList) {
                if (bo.productID == productId) {
                    return bo;
                }
            }
        }

        return null;
    }

    /**
     * 发送加入购物车事件，规格变化时附带新商品详情
     */
    public void notifyProductChanged() {
        ProductDetailRequest request = new ProductDetailRequest();
        // The new detail is attached only when the selected id differs from the first one.
        // Otherwise listeners get just the count.
        request.count = getNumber2();
        if(initialProId != selectedProId){
            request.detail = this.product;
        }
        request.position = activity.hashCode();
        EventBus.post(request);
    }

    /**
     * 关闭时发送当前规格、数量以及规格是否变化
     */
    private void postProductEvent() {
        // The boolean flags whether the specification changed. Both branches pass the same id,
        // count and current product.
        EventBus.post(selectedProId == initialProId
                ? new ProductDetailEvent(selectedProId, getNumber2(), false, product)
                : new ProductDetailEvent(selectedProId, getNumber2(), true, product));
    }

    /*--------------------Dialog interface---------------------*/
    @Override
    public void dismiss() {
        // Posting after super.dismiss means the close event fires on every path that reaches
        // dismiss. This includes the close button, the add-cart action and touches outside, since
        // cancel also dismisses.
        super.dismiss();
        postProductEvent();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onInputIllegal() {
        //非法
    }

    @Override
    public void onMinLimit(boolean isMin) {

    }

    @Override
    public void onMaxLimit(boolean isMax) {
        // Toasts only when the maximum is reached, not when the value leaves it.
        if (isMax) {
            ToastHelper.showResIdShort(R.string.cart_item_max_limit);
        }
    }

    @Override
    public void onBuyLimit(boolean limit) {
        // Shows the buy-limit toast on every call, whatever the flag.
        ToastHelper.showResIdShort(R.string.cart_item_buy_limit);

    }

    /**
     *  申请商品到货提醒
     */
    private void requestArrivalReminder() {
        // Guests are sent to the login screen, and no request is made.
        if (!UserSession.isLoggedIn()) {
            Navigator.toLogin(activity, 0);
        } else {
            LoadingDialogManager.showLoading(activity);
            Logger.e("mAttrsId", "传参-mProId---" + product.mProId);
            ArrivalNoticeRequest request = new ArrivalNoticeRequest(product.mProId);
            ApiRequest<ProArriveRemindResult> task = new ApiRequest(request);
            task.setActivity(activity);
            task.request(new ResultCallback<ProArriveRemindResult>() {

                @Override
                public void onUIResult(RootResult<ProArriveRemindResult> result) {
                    LoadingDialogManager.dismissLoading();
                    // mSuccess 1 with data shows the success dialog. Error code "2" shows its
                    // message in a dialog, other errors appear as a toast, and a null result gives
                    // the generic unknown-error toast.
                    if (result != null && result.mSuccess == 1) {
                        if (result.mData != null) {
                            showReminderSuccess(result.mData.mTitle, result.mData.mInfo);
                        }
                    } else {
                        if (result != null) {
                            if (result.mErrorCode.equals("2")) {
                                showReminderError(result.mErrorMsg);
                            } else {
                                ToastHelper.showText(result.mErrorMsg);
                            }
                        } else {
                            ToastHelper.showResIdShort(R.string.error_unknow);
                        }
                    }
                }

                @Override
                public void onUIError(int errCode, String errMsg) {
                    // Network errors only close the loading indicator.
                    LoadingDialogManager.dismissLoading();
                }
            }, ProArriveRemindResult.class);
        }
    }

    private void showReminderSuccess(String title, String msg){
        messageDialog = new ConfirmDialog(activity);
        messageDialog.setTitleIcon(R.drawable.success_icon);
        messageDialog.setTitleText(title);
        messageDialog.setMessage(msg);
        messageDialog.setButtonTexts(new int[]{R.string.expenses_detail_sure});
        messageDialog.setButtonListeners((View.OnClickListener[]) null);
        messageDialog.show();
    }

    private void showReminderError(String title){
        // The error variant shows the message alone, with no title or icon.
        messageDialog = new ConfirmDialog(activity);
        messageDialog.setMessage(title);
        messageDialog.setButtonTexts(new int[]{R.string.expenses_detail_sure});
        messageDialog.setButtonListeners((View.OnClickListener[]) null);
        messageDialog.show();
    }
}
