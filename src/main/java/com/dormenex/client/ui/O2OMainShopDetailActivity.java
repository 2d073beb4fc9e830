/*
 * Shows one store's details for a department id: name, image, delivery time, services, address,
 * phone, monthly sales, per-aspect scores with star ratings, and trait images. onCreate reads
 * departmentId and cartNum from the intent, finds and wires the views, then sends one
 * StoreDetailRequest. The success callback keeps the result in shopDetail and passes it to
 * showShopDetail, which inflates one row per score and per trait. Cart and search taps open other
 * screens for the same department. The cart also needs a logged-in session and sends users to the
 * login screen otherwise.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.StoreDetailRequest;
import com.dormenex.api.result.O2OMainShopDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class O2OMainShopDetailActivity extends BaseActivity implements View.OnClickListener {

   private LinearLayout shopServiceInfoLayout;
   private LinearLayout storeServiceLayout;
   private LinearLayout storeTraitLayout;
   private LinearLayout shopServicesLayout;
	private ImageView shopImage;
	private ImageView backButton;
	private ImageView cartButton;
	private TextView  shopServiceText;
	private TextView cartCountText;
	private LinearLayout searchLayout;
	private TextView  shopNameText;
	private TextView deliverTimeText;
	private TextView addressText;
	private TextView telText;
	private TextView monthSalesText;
	/**
	 * Defaults to 0 when the intent lacks it. The same value goes into the detail request and to
	 * the cart and search screens.
	 */
	private int departmentId;
	/**
	 * Read once for the cart badge in setupViews and not updated afterwards.
	 */
	private int cartNum;
	/**
	 * Holds mData of the last response with mSuccess == 1. It can be null, because it is assigned
	 * before the null check.
	 */
	private O2OMainShopDetailResult shopDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_activity_mian_shop_detail);
		// Without an intent, both departmentId and cartNum stay 0.
		if(getIntent()!=null){
			this.departmentId=getIntent().getIntExtra("departmentId", 0);
			this.cartNum=getIntent().getIntExtra("cartNum", 0);
		}
		// Views must be found first, because setupViews dereferences them. The detail
		// request is sent last.
		findViews();
		setupViews();
		loadShopDetail();

	}

	private void findViews() {
	    shopServiceInfoLayout = (LinearLayout) this.findViewById(R.id.mShopServiceInfo);
       storeServiceLayout = (LinearLayout) this.findViewById(R.id.mStoreDetailServiceLay);
       storeTraitLayout = (LinearLayout) this.findViewById(R.id.mStoreDetailStoreTraitLay);
	    shopImage=(ImageView) this.findViewById(R.id.o2o_main_list_img);
	    backButton=(ImageView) this.findViewById(R.id.o2o_main_shop_back);
	    cartButton=(ImageView)this.findViewById(R.id.o2o_shop_gotocart);
	    cartCountText=(TextView)this.findViewById(R.id.o2o_shop_cart_count);
	    searchLayout=(LinearLayout) this.findViewById(R.id.o2o_main_shop_search_lay);
	    shopServicesLayout=(LinearLayout) this.findViewById(R.id.o2o_main_shop_sevices_lay);
	    shopServiceText=(TextView) this.findViewById(R.id.o2o_main_shop_sevices);
	    shopNameText=(TextView) this.findViewById(R.id.o2o_main_shop_name);
	    deliverTimeText=(TextView) this.findViewById(R.id.o2o_main_shop_time);
	    addressText=(TextView) this.findViewById(R.id.mStoreDetailAddressTv);
	    telText=(TextView) this.findViewById(R.id.mStoreDetailTelTv);
	    monthSalesText=(TextView) this.findViewById(R.id.mStoreDetailMonthSalesTv);
	}
	
	private void loadShopDetail() {
      // The dialog is dismissed on both paths. A failed response toasts its mErrorMsg, a null
      // response toasts the fixed service-error text, and onUIError toasts that same text.
      showLoadingDialog();
		StoreDetailRequest request=new StoreDetailRequest(departmentId);
		 ApiRequest<O2OMainShopDetailResult> apiRequest = new ApiRequest<O2OMainShopDetailResult>(request);
	     apiRequest.request(new ResultCallback<O2OMainShopDetailResult>() {

              @Override
              public void onUIResult(RootResult<O2OMainShopDetailResult> data) {
                  dismissLoadingDialog();
                  if(null!=data && data.mSuccess==1){
                             shopDetail=data.mData;
                       if(null!=shopDetail){
                            showShopDetail(shopDetail);
                       }
             
                  }else{
                    ToastHelper.showText(null!=data?data.mErrorMsg:"服务异常");
                  }
                 
              }

              @Override
              public void onUIError(int errorCode, String errorMsg) {
                  ToastHelper.showText("服务异常");
                  dismissLoadingDialog();
              }
          
          }, O2OMainShopDetailResult.class);


	}
	
	/**
	 * The store block runs only when mStoreDetail is non-null. The trait block below is checked on
	 * its own, so traits can appear without store details.
	 */
	private void showShopDetail(O2OMainShopDetailResult data){
	     if(null!=data.mStoreDetail){
	          shopNameText.setText(data.mStoreDetail.mStoreName);
	          // Clears any drawables set on the name view in the layout.
	          shopNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	          ImageDisplayHelper.displayImageWithDefaultIcon(shopImage, data.mStoreDetail.mStoreImg);
	          // An empty delivery time hides the view, but the formatted text is still set on it.
	          deliverTimeText.setVisibility((TextUtils.isEmpty(data.mStoreDetail.mDeliverTime))?View.GONE:View.VISIBLE);
	          deliverTimeText.setText(getString(R.string.o2o_main_delivery_starttime,data.mStoreDetail.mDeliverTime));
           shopServicesLayout.setVisibility(TextUtils.isEmpty(data.mStoreDetail.mDeliverSevices)?View.GONE:View.VISIBLE);

	          shopServiceText.setText(data.mStoreDetail.mDeliverSevices);
	          addressText.setText(getString(R.string.o2o_shop_main_detail_address,data.mStoreDetail.mAddress));
	          telText.setVisibility((TextUtils.isEmpty(data.mStoreDetail.mServicePhone))?View.GONE:View.VISIBLE);
	          telText.setText(getString(R.string.o2o_shop_main_detail_tel,data.mStoreDetail.mServicePhone));
	          // mMonthSales is turned into a string before it is placed into the format resource.
	          monthSalesText.setText(getString(R.string.o2o_shop_main_detail_monthsales,String.valueOf(data.mStoreDetail.mMonthSales)));
	         
             if (data.mStoreDetail.mStoreScores!=null) {
               // Clearing first means repeated calls replace the score rows instead of appending
               // to them. This happens only when mStoreScores is non-null.
               storeServiceLayout.removeAllViews();
               if(data.mStoreDetail.mStoreScores.size()>0){
                  for (int i = 0;i < data.mStoreDetail.mStoreScores.size();i++) {
                     // The row is inflated against the parent without attaching, so the parent's
                     // layout params apply. It is then added explicitly at the end of the loop.
                     View itemView = LayoutInflater.from(appContext).inflate(R.layout.item_o2o_shop_detail_service, storeServiceLayout, false);
                     final TextView serviceNameView = (TextView) itemView.findViewById(R.id.mServiceName);
                     final TextView serviceScoreView = (TextView) itemView.findViewById(R.id.mServiceFraction);
                     final RatingBar ratingBar = (RatingBar)itemView.findViewById(R.id.mShopRating);

                     serviceNameView.setText(data.mStoreDetail.mStoreScores.get(i).mName);
                     // The text shows the score rounded by StringUtils.round to one decimal place.
                     serviceScoreView.setText(String.valueOf(StringUtils.round(data.mStoreDetail.mStoreScores.get(i).mScore, 1)));
                     // A whole-number score is used as is, and any fractional score becomes its
                     // integer part plus 0.5. So 4.0 stays 4.0, while 4.2 and 4.8 both become 4.5.
                     ratingBar.setRating((data.mStoreDetail.mStoreScores.get(i).mScore - (int) data.mStoreDetail.mStoreScores.get(i).mScore == 0) ? data.mStoreDetail.mStoreScores.get(i).mScore
                               : (int) data.mStoreDetail.mStoreScores.get(i).mScore + 0.5f);//显示半星评论
                     storeServiceLayout.addView(itemView);
                  }
               }
             }
	       
	     }
      //=========特色和服务=======
      if(data.mStoreTrait!=null&&data.mStoreTrait.mItemList!=null&&data.mStoreTrait.mItemList.size()>0){
         // The trait section is shown only when items exist. Otherwise its visibility stays as the
         // layout declares.
         storeTraitLayout.setVisibility(View.VISIBLE);
         for(int i = 0;i<data.mStoreTrait.mItemList.size();i++){
               View itemView = LayoutInflater.from(appContext).inflate(R.layout.item_o2o_product_detail_trait, storeTraitLayout, false);
               ImageView imageView = (ImageView)itemView.findViewById(R.id.mO2ODetailTraitImg);
               View mLineView = itemView.findViewById(R.id.mLine);
               ImageDisplayHelper.displayImageWithDefaults(imageView, data.mStoreTrait.mItemList.get(i).mItemimagepath);
               // The divider is hidden on the last row only. With 3 items, rows 0 and 1 show it
               // and row 2 does not.
               mLineView.setVisibility(i == data.mStoreTrait.mItemList.size()-1?View.GONE:View.VISIBLE);
              storeTraitLayout.addView(itemView);
         }
      }
	}

	private void setupViews() {
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		// Hidden at setup and not shown again anywhere in this class.
		shopServiceInfoLayout.setVisibility(View.GONE);
		// The badge is visible only for a positive count. With 0 it is hidden, though its text is
		// still set to "0".
		cartCountText.setVisibility(cartNum>0?View.VISIBLE:View.GONE);
		cartCountText.setText(cartNum+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.o2o_main_shop_back:
				finish();
				break;
			case R.id.o2o_shop_gotocart:
				// Taps are gated by CommonUtils.isClickAllowed(1000l), and a rejected tap does
				// nothing.
				if (CommonUtils.isClickAllowed(1000l)){
					// A logged-in user goes to the cart for this department. Anyone else is sent
					// to the login screen.
					if (UserSession.isLoggedIn()) {
						Navigator.startO2OCart((Context) activity, departmentId);
					}else{
						Navigator.startLogin(activity, 0);
					}

				}
				break;
			case R.id.o2o_main_shop_search_lay:
				if (CommonUtils.isClickAllowed(1000l))
					Navigator.startO2OSearch(activity,departmentId,true);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected String getPageName() {
		return "O2OMainShopDetailActivity";
	}
}
