/*
 * Loads one "pick N" package for a promotion and lets the user tick products from it, then adds
 * the ticked ones to the cart. onCreate sets up the views and listeners, reads the promotion id
 * from the intent and requests the first page. A successful response replaces packageBuyList and
 * builds a new adapter, and only the first package in that list is ever shown or read. Each
 * checkbox change recounts the ticked items and makes the confirm button clickable only when the
 * count equals the package limit. Pressing confirm joins the ticked ids with commas and sends them
 * to the add-to-cart endpoint. Pull-refresh and load-more are both turned off here, and
 * currentPage and previousPage hold the paging state between the list callbacks and the error
 * handler.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.ApiRequest;
import com.dormenex.api.request.AddPackageToCartApi;
import com.dormenex.api.request.PackageBuyApi;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.result.CartResult;
import com.dormenex.api.result.PackSuitResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.YouPickResultInfo;
import com.dormenex.client.adapter.PackageBuyAdapter;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.TrackUtils;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.toast.ToastUtils;
import com.elderio.ui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetYouChooseActivity extends BaseActivity implements
		View.OnClickListener, PackageBuyAdapter.OnCheckListener, XListView.XListViewListener {

	private ImageView titleLeftImage;
	private TextView titleText;
	private Button confirmButton;
	private XListView lycListView;
	private LinearLayout emptyView;

	private YouPickResultInfo pickInfo; 
	private PackageBuyAdapter adapter;
	private ArrayList<PackSuitResult.PromoProInfo> packageBuyList;
	private TextView pickTitleText;
	/**
	 * Used when the intent carries no promotionId extra.
	 */
	private int promotionId = 26055;
	private String type = "youPick";

	/**
	 * Starts at 0 and is sent unchanged with the first request.
	 */
	private int currentPage;
	private int previousPage = 1; //加载失败时用于恢复的页码
	private int pageSize = 10;
	private int limitNum;
	private int quantity = 1;
	private String itemType = "product";
	private int cartSource = 1;
	/**
	 * Rebuilt on every submitCart call to collect the ticked product ids and prices.
	 */
	private StringBuffer idsBuffer;
	private StringBuffer pricesBuffer;
	/**
	 * Comma-joined ids and prices of the ticked products, filled in by submitCart.
	 */
	private String selectedIds;
	private String prices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_let_you_choose);

		initViews();
		bindListeners();
		// Runs before loadPage so that the first request uses the promotion id from the intent.
		initExtras();
		loadPage(0);
	}

	private void initExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("promotionId")) {
			promotionId = bundle.getInt("promotionId");
		}
	}

	private void initViews() {
		titleLeftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		pickTitleText = (TextView)findViewById(R.id.text_you_pick_title);
		titleText.setText(getResources().getString(R.string.activity));
		confirmButton = (Button) findViewById(R.id.mChooseConfirmBtn);
		// Stays unclickable until CheckBoxListener sees exactly limitNum ticked items.
		confirmButton.setClickable(false);

		lycListView = (XListView) findViewById(R.id.mLycXListView);
		emptyView = (LinearLayout) findViewById(R.id.linear_activity_empty);
		pickInfo = new YouPickResultInfo();

		packageBuyList = new ArrayList<PackSuitResult.PromoProInfo>();
		setupNetworkErrorView(lycListView, emptyView);

		lycListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is used as an index into the first package's product list,
				// which is the same list the adapter shows.
				PackSuitResult.ProInfo info = packageBuyList.get(0).mProductList
						.get(position);
				Navigator.openProductDetail(LetYouChooseActivity.this, info.mProductId,
						info.mProductName, info.mImgUrl);
			}
		});
	}

	private void bindListeners() {
		titleLeftImage.setOnClickListener(this);
		
		lycListView.setPullRefreshEnable(false);
		lycListView.setPullLoadEnable(false);
		
		lycListView.setXListViewListener(this);
		confirmButton.setOnClickListener(this);
		confirmButton.setClickable(false);
	}

	/**
	 * With no network, clears any existing adapter and shows the empty view. Otherwise it requests
	 * currentPage of the package list with pageSize rows.
	 */
	private void loadPage(final int action) {
		if (!checkNetwork(false)) {
			if (adapter != null) {
				adapter.setData(null);
			}
			showEmptyState();
		} else {
			ApiRequest<JSONObject> api = new PackageBuyApi(promotionId, type,
					currentPage, pageSize);
			CallbackRegistry.addJsonCallback(activity.hashCode(), api);
			com.dormenex.api.net.ApiRequest<YouPickResultInfo> jsonWarpperApi = new com.dormenex.api.net.ApiRequest<YouPickResultInfo>(
					api);
			jsonWarpperApi.request(new ResultCallback<YouPickResultInfo>() {

				@Override
				public void onUIResult(RootResult<YouPickResultInfo> data) {
					// Drops results that arrive after the activity has started finishing. A
					// communication failure is ignored silently.
					if (RootResult.isCommunicationOk(data) && !isFinishing()) {
                        if (RootResult.isBusinessOk(data)) {
	                            pickInfo = data.mData;
	                            // A null or empty package list leaves the previous adapter and
	                            // limit unchanged.
	                            if (pickInfo.mPackageBuylist != null && !pickInfo.mPackageBuylist.isEmpty()) {
	                            	packageBuyList = pickInfo.mPackageBuylist;
	                            	limitNum = pickInfo.mPackageBuylist.get(0).mLimitNum;
	                            	// The counter starts at zero of the limit, so a limit of 3
	                            	// shows "确定(0/3)".
	                            	confirmButton.setText("确定(0/"+limitNum+")");

	                            	pickTitleText.setText(pickInfo.mPackageBuylist.get(0).mTitle);
	                            	adapter = new PackageBuyAdapter(LetYouChooseActivity.this, packageBuyList);
	                                adapter.setOnCheckListener(LetYouChooseActivity.this);
	                                lycListView.setAdapter(adapter);
	                            }                    	                          
						} else if(data != null){
						    ToastUtils.show(RootResult.getErrorMessage(data));
						}

					}
				}

				@Override
				public void onUIError(int errorCode, String errorMsg) {
					// Network errors go through the handler as MSG_LOAD_FAIL, which puts
					// previousPage back and stops the list indicators.
					Message msg = Message.obtain();
		            msg.what = MSG_LOAD_FAIL;
		            handler.sendMessage(msg);
				}
			}, YouPickResultInfo.class);

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mChooseConfirmBtn:
			submitCart();
			break;
		case R.id.titlebar_left_imageview:
			finishCurrentActivity(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected String getPageName() {
		return "cart_activities";
	}
	
	/**
	 * 点击确定提交购物车
	 */
	private void submitCart() {
		// Each ticked item is written with a leading comma and the first character is then
		// dropped. For example, ticked ids 11 and 42 give ",11,42", which becomes "11,42".
		ArrayList<PackSuitResult.ProInfo> mProductList = packageBuyList.get(0).mProductList;
		idsBuffer = new StringBuffer();
		pricesBuffer= new StringBuffer();
		for (int i=0;i<mProductList.size();i++) {
			if(mProductList.get(i).mIsCheck) {
				idsBuffer.append(","+mProductList.get(i).mProductId);
				pricesBuffer.append(","+mProductList.get(i).mPrice);
			}
		}
		// The leading comma is removed only when at least one item was appended.
		if (idsBuffer.toString().contains(",")) {
			selectedIds = idsBuffer.substring(1, idsBuffer.length());
		}
		if (pricesBuffer.toString().contains(",")) {
			prices = pricesBuffer.substring(1, pricesBuffer.length());
		}
		if (!TextUtils.isEmpty(selectedIds)) {
			if (selectedIds.contains(",")) {
				String[] split = selectedIds.split(",");
				JSONArray jsonArray = new JSONArray(); 
				for (int i=0;i<split.length;i++) {
					JSONObject param = new JSONObject(); 
					try {
						param.put("item", split[i]);
						param.put("quantity", String.valueOf(quantity));
					} catch (JSONException e) {
					}
					jsonArray.put(param);
				}
			}
			
			// Tracking runs only when at least one id was selected.
			TrackUtils.trackAddToCart(activity, selectedIds, prices, String.valueOf(quantity));
			
		}
		// Sends the joined ids with the promotion id, quantity 1, type "youPick" and cart source
		// 1.
		ApiRequest<JSONObject> api = new AddPackageToCartApi(
				selectedIds, promotionId, quantity, type, cartSource);
		CallbackRegistry.addJsonCallback(activity.hashCode(), api);
		com.dormenex.api.net.ApiRequest<CartResult> warpperApi = new com.dormenex.api.net.ApiRequest<CartResult>(
				api);
		warpperApi.request(new ResultCallback<CartResult>() {

			@Override
			public void onUIResult(RootResult<CartResult> data) {
				if (data != null) {
                    if (RootResult.isBusinessOk(data)) {
                        if (data.mData != null) {
                            // Sends the cart item count returned by the server to
                            // CommonUtils.postStatusEvent.
                            CommonUtils.postStatusEvent(data.mData.mProductNum);
                        }
                           ToastUtils.show(getString(R.string.add_cart_success));
					} else if(data != null){
					    ToastUtils.show(RootResult.getErrorMessage(data));
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) { 
				ToastUtils.show(R.string.error_timeout);
			}
		}, CartResult.class);
	}

	
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAIL = 2;
    /**
     * Handles load results on the main thread. Messages that arrive while the activity is
     * finishing are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
         
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
             
            switch(msg.what) {
                case MSG_LOAD_SUCCESS:
                    finishLoading();
                    break;
                case MSG_LOAD_FAIL:
                    //如果是某个页上拉下拉失败，恢复xlistView旧的页码，正在退出的时候不需要处理下面的逻辑
                    currentPage = previousPage;
                    finishLoading();
                    ToastUtils.show(R.string.error_timeout);
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Stops both pull indicators and sets the shown refresh time to the "just now" string.
     */
    private void finishLoading() {
        lycListView.stopRefresh();
        lycListView.stopLoadMore();
        lycListView.setRefreshTime(getString(R.string.just_now));
    }
    

		@Override
	    public void onRefresh() {
	        // Keeps the old page so that a failed reload can restore it, then reloads from page 1.
	        previousPage = currentPage;
	        currentPage = 1;
	        loadPage(3);
	    }

	    @Override
	    public void onLoadMore() {
	        previousPage = currentPage;
	        int desPageindex = currentPage + 1;
	        // Stops when the next page would go past the server's page count, and uses a bound of
	        // 0 if pickInfo is null. For example, with currentPage 2 and mPageCount 2, page 3 is
	        // over the bound, so no request is sent.
	        if(desPageindex > (pickInfo == null ? 0 : pickInfo.mPageCount)){
	            ToastUtils.show("");
	            finishLoading();
	        }else{
	            currentPage = desPageindex;
	            loadPage(4);
	        }
	    }
	

	@Override
	public void CheckBoxListener(boolean isCheck) {
		ArrayList<PackSuitResult.ProInfo> mProductList = packageBuyList.get(0).mProductList;
		int mCount = 0;
		for (int i = 0; i<mProductList.size();i++) {
			if(mProductList.get(i).mIsCheck) {
				mCount++;
			}
		}
		confirmButton.setText("确定("+mCount+"/"+limitNum+")");
		if (mCount == limitNum) {
			confirmButton.setClickable(true);
			confirmButton.setBackgroundColor(getResources().getColor(R.color.red_fc));
		} else {
			confirmButton.setClickable(false);
			confirmButton.setBackgroundColor(getResources().getColor(R.color.gray_e2));
		}
		adapter.notifyDataSetChanged();
	}
}
