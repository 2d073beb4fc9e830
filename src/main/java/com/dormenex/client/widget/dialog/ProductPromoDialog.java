/*
 * Shows a product in a bottom dialog with its first image, name, price and one row per promotion,
 * plus a quantity counter that starts at 1 and never goes below 1. The constructor registers a
 * cart observer on the EventBus, and dismiss or cancel unregisters it. While the dialog is open,
 * cart notifications update the cart badge. Clicks on customer service, the cart and the
 * add-to-cart button go to the caller's listener with the current count, and each promotion row
 * opens the shop promo page for that promotion's id.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OProductDetailEntity;
import com.dormenex.client.bean.O2OCartNotifyBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

public class ProductPromoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called on every click that reaches onClick, so it must be non-null.
     */
    private OnPromoClickListener    listener;
    private O2OProductDetailEntity.ProductInfo productInfo;
    private ImageView                   promoImage, minusCountImg, plusCountImg;
    private TextView                    titleText, priceText, countText;
    private LinearLayout                promoInfosLayout;
    private LinearLayout customerServiceLayout;
    private ConstraintLayout cartLayout;
    private TextView        cartNumView, putCartButton;
    /**
     * Quantity passed to the listener; the minus button stops at 1 and the plus button has no
     * upper limit.
     */
    private int                         count = 1;
    private Activity                    activity;
    private int shopId;
    private int  cartNum;

    public ProductPromoDialog(Activity activity, int shopId, int cartNum, O2OProductDetailEntity.ProductInfo productInfo, OnPromoClickListener listener) {
        super(activity, R.style.App_Dialog);
        this.activity = activity;
        this.productInfo = productInfo;
        this.cartNum = cartNum;
        this.shopId = shopId;
        this.listener = listener;
        EventBus.register(cartObserver);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The listener always runs first; when the clicked view has the promo-goto id, the shop
        // promo page with id 1 is opened after it.
        listener.onClick(v, count);
        if(v.getId() == R.id.mDialogPromoGoto){
            Navigator.toShopPromo(activity, shopId, 1);
        }
    }

    private void initViews() {
        setContentView(R.layout.o2o_dialog_product_prmo);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside the dialog closes it through cancel, which also unregisters the cart
        // observer.
        setCanceledOnTouchOutside(true);

        customerServiceLayout = (LinearLayout) findViewById(R.id.customer_service);
        cartLayout = (ConstraintLayout)findViewById(R.id.product_detail_cart);
        cartNumView = (TextView) findViewById(R.id.tab_cart_num);
        putCartButton = (TextView) findViewById(R.id.product_put_cart);

        promoImage = (ImageView) findViewById(R.id.mDialogPromoImg);
        titleText = (TextView) findViewById(R.id.mDialogPromoTitle);
        priceText = (TextView) findViewById(R.id.mDialogPromoPrice);
        minusCountImg = (ImageView) findViewById(R.id.mDialogPromoMinusCount);
        countText = (TextView) findViewById(R.id.mDialogPromoCount);
        plusCountImg = (ImageView) findViewById(R.id.mDialogPromoPlusCount);
        promoInfosLayout = (LinearLayout) findViewById(R.id.mDialogPromoInfos);
        minusCountImg.setOnClickListener(minusListener);
        plusCountImg.setOnClickListener(plusListener);
        putCartButton.setEnabled(true);
        putCartButton.setBackgroundResource(R.drawable.selector_button_square_red);
        countText.setText(count + "");
        // The badge starts from the count passed in and later follows cart notifications.
        updateCartNum(cartNum);
        if(productInfo != null) {
            // Only the first image of the list is shown, and only when the list is non-empty.
            if (null != productInfo.rotImgSrcList && productInfo.rotImgSrcList.size() > 0)
                ImageDisplayHelper.displayImageWithDefaultIcon(promoImage, productInfo.rotImgSrcList.get(0));
            titleText.setText(productInfo.productName);
            priceText.setText(PriceFormatter.formatRmbCompact(productInfo.currentPrice.doubleValue()));
            if (null != productInfo.mPromoVOS && productInfo.mPromoVOS.size() > 0) {
                // Old rows are removed so each promotion appears once.
                promoInfosLayout.removeAllViews();
                for (int i = 0; i < productInfo.mPromoVOS.size(); i++) {
                    View item = LayoutInflater.from(activity).inflate(R.layout.item_o2o_product_promoinfos, promoInfosLayout, false);
                    LinearLayout gotoLayout = (LinearLayout) item.findViewById(R.id.mDialogPromoGoto);
                    TextView tipText = (TextView) item.findViewById(R.id.mDialogPromoTip);
                    TextView infoText = (TextView) item.findViewById(R.id.mDialogPromoInfo);
                    tipText.setText(productInfo.mPromoVOS.get(i).promoName);
                    infoText.setText(productInfo.mPromoVOS.get(i).promoDesc);
                    // The anonymous listener needs a final copy of the loop index to find its own
                    // promotion.
                    final int index = i;
                    gotoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.toShopPromo(activity, shopId, productInfo.mPromoVOS.get(index).promoId);
                        }
                    });
                    promoInfosLayout.addView(item);
                }
            }
        }
        customerServiceLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        putCartButton.setOnClickListener(this);
    }

    /**
     * Declared with a raw type, so notify receives an Object and casts it to the cart notification
     * type.
     */
    private TypedObserver<O2OCartNotifyBean> cartObserver = new TypedObserver() {
        @Override
        public void notify(Object data) {
            onCartChanged((O2OCartNotifyBean) data);
        }

        @Override
        public Class<O2OCartNotifyBean> getType() {
            return O2OCartNotifyBean.class;
        }

        public void onCartChanged(O2OCartNotifyBean notifyBean) {
            // A null notification leaves the badge unchanged.
            if (notifyBean != null)
                updateCartNum(notifyBean.number);
        }
    };

    private void updateCartNum(int cartNum) {
        // A count of zero or less hides the badge instead of showing "0".
        if (cartNum > 0) {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(String.valueOf(cartNum));
        } else {
            cartNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters after closing so the observer added in the constructor stops updating this
        // dialog's views.
        EventBus.unregister(cartObserver);
    }

    @Override
    public void cancel() {
        super.cancel();
        EventBus.unregister(cartObserver);
    }

    private View.OnClickListener plusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            count++;
            countText.setText(count + "");
        }
    };

    private View.OnClickListener minusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(count > 1){
                count--;
                countText.setText(count + "");
            }
        }
    };

    public interface OnPromoClickListener{
        /**
         * countSkusCount receives the quantity shown in the counter when the view was clicked.
         */
        void onClick(View v, int countSkusCount);
    }
}
