/*
 * Shows one bundle promotion: it reads promoId and depId from the launching intent, fetches the
 * bundle from the server, and fills the title, price, description, product list and gift list. The
 * user sets a count per product with plus and minus buttons or a number dialog. The sum of all
 * product counts is capped at optionalPackNum, and the add-to-cart button is re-enabled only when
 * that sum reaches it exactly. The chosen gift is held in giftProductId, set from the server's
 * checked flag or from ChangeTab. Adding to cart sends the non-zero counts as a JSON array with
 * the gift id and posts the new cart total on the event bus.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CartAddGroupRequest;
import com.dormenex.api.request.PackPromoDetail;
import com.dormenex.api.result.O2OPromoInfoResult;
import com.dormenex.api.result.O2OShopAddCardResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.O2OPromoAdapter;
import com.dormenex.client.bean.O2OCartNotifyBean;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.elderio.ui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐详情页
 *
 */
public class O2OPromoInfoActivity extends BaseActivity implements View.OnClickListener,O2OPromoAdapter.PromoTabListener {
    private TextView titleView,priceView,addCartButton,descView;

    private ImageView backButton;
    private XListView listView;
    private O2OPromoAdapter adapter;
    private ArrayList<O2OPromoInfoResult.PromoData> products;//套餐商品列表
    private ArrayList<O2OPromoInfoResult.PromoData> gifts;//赠品列表

    private int promoId;
    private int depId;

    /**
     * Number of items the user must pick across all products. It caps the plus button and the
     * number dialog, and it is the exact total enableAddCartWhenFull waits for.
     */
    private int optionalPackNum;
    /**
     * Count and product id of the row last touched by the plus or minus button, recorded even when
     * the count did not change.
     */
    private int selectedCount;
    private long selectedProductId;
    /**
     * Stays 0 until the server marks a gift as checked or ChangeTab reports a pick; it is sent
     * as-is with the add-to-cart request.
     */
    private long giftProductId; //选中的赠品id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.o2o_activity_promoinfo);

        // Both ids fall back to -1 when the extra is missing and are passed unchanged to both
        // requests.
        promoId = getIntent().getIntExtra("promoId",-1);
        depId = getIntent().getIntExtra("depId",-1);

        // Must run before setupViews, which attaches listeners to the views looked up
        // here.
        findViews();
        setupViews();

        loadPromoInfo(depId,promoId);
    }

    @Override
    protected String getPageName() {
        return null;

    }

    private void findViews()
    {
        titleView=(TextView)findViewById(R.id.mPromoTitle);
        backButton = (ImageView) findViewById(R.id.mPromoInfoBack);
        listView = (XListView) findViewById(R.id.mPromoInfoXL);
        priceView = (TextView)findViewById(R.id.mPromoPrice);
        addCartButton = (TextView)findViewById(R.id.mPromoAddCart);
    }

    private void setupViews()
    {
        backButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);

        listView.setEmptyView(null);
        // Pull refresh and load more are off because the whole bundle arrives in one response.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setNoMoreText(R.string.phone_vip_product_no_more);

        View headerView = LayoutInflater.from(appContext).inflate(R.layout.o2o_promo_info_header, listView,false);
        descView=(TextView)headerView.findViewById(R.id.mPromoInfoDesc);
        listView.addHeaderView(headerView);

        // These lists are handed to the adapter once and are later refilled in place by
        // bindPromoInfo, so reassigning them would leave the adapter showing the old instances.
        products = new ArrayList<O2OPromoInfoResult.PromoData>();
        gifts = new ArrayList<O2OPromoInfoResult.PromoData>();

        adapter = new O2OPromoAdapter(activity);
        adapter.setPromoData(products, gifts);

        listView.setAdapter(adapter);

        adapter.setMinusClickListener(minusListener);
        adapter.setPlusClickListener(plusListener);

        adapter.setTabListener(this);
        // Row clicks come back to this activity's onClick, which tells the product row and the
        // count layout apart by view id.
        adapter.setItemClickListener(this);
    }

    private void loadPromoInfo(int depId,int promoId)
    {
        PackPromoDetail packPromoDetail = new PackPromoDetail(depId, promoId);
        CallbackRegistry.addJsonCallback(this.activity.hashCode(), packPromoDetail);

        new ApiRequest<O2OPromoInfoResult>(packPromoDetail).request(new ResultCallback<O2OPromoInfoResult>() {
            @Override
            public void onUIResult(RootResult<O2OPromoInfoResult> rootResult) {
                // Data is bound only when the success flag is 1 and data is present; any other
                // non-null result shows the server's message, while a null result or onUIError
                // changes nothing on screen.
                if(rootResult!=null&&rootResult.mSuccess==1&&rootResult.mData!=null){
                    bindPromoInfo(rootResult.mData);
                }else if (rootResult!=null){
                    ToastHelper.showText(rootResult.mErrorMsg);
                }
            }
            @Override
            public void onUIError(int code, String message) {

            }
        }, O2OPromoInfoResult.class);
    }

    private void bindPromoInfo(O2OPromoInfoResult result)
    {
        if (result!=null){
            optionalPackNum=result.mOptionalPackNum;
            titleView.setText(result.mTitle);
            priceView.setText(PriceFormatter.formatRmbCompact(result.mPackBuyPrice.doubleValue()));
            descView.setText(result.mDesc);
            // Buy type 2 greys out and disables the add-cart button; the same type is handed to
            // the adapter through setMode below.
            if (result.mPackBuyType==2){
                addCartButton.setEnabled(false);
                addCartButton.setBackgroundResource(R.color.gray_99);
            }
            if (null!=result.mProductsData){
                products.clear();
                products.addAll(result.mProductsData);
            }

            if (null!=result.mGiftsData){//赠送商品
                gifts.clear();
                gifts.addAll(result.mGiftsData);

                // If several gifts come back checked, the last one in list order wins.
                for (O2OPromoInfoResult.PromoData giftsdata:gifts){
                    if (giftsdata.mChecked){
                        giftProductId=giftsdata.mProductID;
                    }
                }

            }

            adapter.setMode(result.mPackBuyType);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mPromoInfoBack:
                finish();
                break;
            case R.id.mChangeCountLay://显示dialog
                final Object tag = v.getTag(R.id.item_data);
                // The tag is the PromoData of the row whose count layout was tapped.
                showNumberPicker(tag);
                break;
            case  R.id.mPromoProduct://商品点击
                final O2OPromoInfoResult.PromoData proData=(O2OPromoInfoResult.PromoData) v.getTag(R.id.item_data);
                // Taps within a one-second window are dropped, so a double tap opens the detail
                // page only once.
                if ( CommonUtils.isClickAllowed(1000L)){
                    Navigator.openProductDetail(activity, proData.mProductID, proData.mImgSrc, proData.mName);
                }
                break;
            case R.id.mPromoAddCart://加入购物车
                addPackToCart();
            default:
                break;
        }
    }

    /**
     * Works out the most this row may hold, given what the other rows already use. Example:
     * optionalPackNum 5, this row 2, others 1 gives N 3 and maxCount 5 - (3 - 2) = 4. The dialog
     * opens only while N is below optionalPackNum, so once the bundle is full the user must press
     * minus first. When maxCount is not positive, no range is set.
     */
    private void showNumberPicker(final Object tag){
        int current;
        int N; //商品List所有商品数量
        if(null!=tag && tag instanceof O2OPromoInfoResult.PromoData){
            current = ((O2OPromoInfoResult.PromoData) tag).mCount;
            N=0;
            for (O2OPromoInfoResult.PromoData promoData:products){
                N=N+promoData.mCount;
            }
        }else{
            current=0;
            N=0;
        }
        int maxCount = optionalPackNum-(N-current);
        if(N<optionalPackNum){ //已选数量未达到套餐可选数量
            final NumberDialog dialog = new NumberDialog(activity);
            dialog.setNumber(current);
            if(maxCount > 0){
                dialog.setRange(0, maxCount);
            }
            // Only the second button has a listener. It copies the count stored in the clicked
            // view's tag into the row and then rechecks whether the bundle is full.
            dialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = (Integer) v.getTag(R.id.item_data);
                    if(null != tag && tag instanceof O2OPromoInfoResult.PromoData){
                        ((O2OPromoInfoResult.PromoData) tag).mCount = count;
                        adapter.notifyDataSetChanged();
                        enableAddCartWhenFull();

                    }
                }
            }});
            dialog.show();
        }
    }

    private View.OnClickListener plusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final O2OPromoInfoResult.PromoData tag = (O2OPromoInfoResult.PromoData) v.getTag(R.id.item_data);
            //所有商品累加数量达到套餐可选数量时，商品数不能+
            int N=0; //商品List所有商品数量
            if (null!=products){
                for (O2OPromoInfoResult.PromoData promoData:products){
                    N=N+promoData.mCount;
                }
            }
            if (N<optionalPackNum){
                tag.mCount++;
            }
            enableAddCartWhenFull();
            adapter.notifyDataSetChanged();
            selectedCount = tag.mCount;
            selectedProductId = tag.mProductID;
        }
    };

    private View.OnClickListener minusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final O2OPromoInfoResult.PromoData tag = (O2OPromoInfoResult.PromoData) v.getTag(R.id.item_data);
            // Counts never drop below zero; a tap on a zero row only refreshes the list.
            if(tag.mCount > 0){
                tag.mCount--;
                // Any decrement disables the button. Only enableAddCartWhenFull turns it back on.
                addCartButton.setEnabled(false);
                addCartButton.setBackgroundResource(R.color.gray_99);
            }
            adapter.notifyDataSetChanged();
            selectedCount = tag.mCount;
            selectedProductId = tag.mProductID;
        }
    };

    /**
     * Adds up row counts in list order and checks after each row, so the button turns on as soon
     * as the running total equals optionalPackNum. Example: counts 2, 1, 0 with cap 3 match after
     * the second row. This method only ever enables the button; disabling happens in the minus
     * listener and in bindPromoInfo.
     */
    private void enableAddCartWhenFull()
    {
        int N=0;
        for (O2OPromoInfoResult.PromoData promoData:products){
            N=N+promoData.mCount;
            if (N==optionalPackNum){
                addCartButton.setEnabled(true);
                addCartButton.setBackgroundResource(R.color.red_fc);
            }
        }

    }

    /**
     * Builds one {productId, num} object per product but appends only rows with a non-zero count.
     * Example: counts 2, 0, 1 produce a two-element array. That array is sent as a string together
     * with depId, promoId and giftProductId.
     */
    private void addPackToCart()
    {
        try {
            JSONArray array=new JSONArray();
            for (O2OPromoInfoResult.PromoData data:products){
                JSONObject object=new JSONObject();
                object.put("productId",data.mProductID);
                object.put("num",data.mCount);
                if (data.mCount!=0){
                    array.put(object);
                }
            }
            // The loading dialog opens only after the JSON has been built, so a JSONException from
            // put leaves no dialog open and sends no request.
            showLoadingDialog();
            //选中的赠品id
            CartAddGroupRequest addGroupRequest = new CartAddGroupRequest(depId,promoId,giftProductId,array.toString());
            CallbackRegistry.addJsonCallback(this.activity.hashCode(), addGroupRequest);
            ApiRequest<O2OShopAddCardResult> apiRequest = new ApiRequest<O2OShopAddCardResult>(addGroupRequest);
            apiRequest.setActivity(activity);
            apiRequest.request(new ResultCallback<O2OShopAddCardResult>() {
                @Override
                public void onUIResult(RootResult<O2OShopAddCardResult> rootResult) {
                    // Once the activity is finishing, the callback does no UI work at all.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    if (RootResult.isBusinessOk(rootResult)) {
                        ToastHelper.showResIdShort(R.string.addcart_exchange_success_title);
                        // The new cart total is broadcast so that listeners on the event bus can
                        // update their cart count.
                        EventBus.post(new O2OCartNotifyBean(rootResult.mData.mTotalNum));
                    } else {
                        // Any result that is not business-ok shows a generic error instead of the
                        // server's message.
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
                @Override
                public void onUIError(int code, String error) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                }
            }, O2OShopAddCardResult.class);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void ChangeTab(O2OPromoInfoResult.PromoData promoData) {
        giftProductId=promoData.mProductID;
    }
}
