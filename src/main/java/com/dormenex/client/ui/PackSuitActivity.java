/*
 * Shows a paged, pull-to-refresh list of bundle packages for one promotion and lets the user add a
 * whole bundle to the cart or open a product's detail page. onCreate reads the promotion id, wires
 * the list and adapter, then requests the first page; onRefresh and onLoadMore adjust currentPage
 * and call loadPackages with an action code. The network callback stores the response in result
 * and posts message 1, or posts message 2 on any failure. The handler then either merges the page
 * into mPackageBuylist or rolls currentPage back to previousPage. AddToCart joins a bundle's
 * product ids and prices into productIds and priceIds, which addItemsToCart then sends.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.ApiRequest;
import com.dormenex.api.request.AddPackageToCartApi;
import com.dormenex.api.request.PackageBuyApi;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.result.CartResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.YouPickResultInfo;
import com.dormenex.api.result.PackSuitResult.PromoProInfo;
import com.dormenex.api.result.PackSuitResult.ProInfo;
import com.dormenex.client.adapter.PackSuitAdapter;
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

public class PackSuitActivity extends BaseActivity implements View.OnClickListener, PackSuitAdapter.PackSuitListener, XListView.XListViewListener {
    private TextView titleView;
    private ImageView backButton;
    private XListView listView;
    /**
     * Only overrides promotionId when the extra is present; otherwise the field initializer value
     * stays in use.
     */
    private void readIntentExtras(){
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("promotionId"))
                promotionId=bundle.getInt("promotionId");
        }
    }
    private void initViews(){
        backButton=(ImageView) findViewById(R.id.titlebar_left_imageview);
        titleView=(TextView) findViewById(R.id.titlebar_text);
        titleView.setText(getResources().getString(R.string.activity));
        listView=(XListView) findViewById(R.id.xlx_ps);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // mPackageBuylist is still null at this point; the handler creates the list on the first
        // successful page and passes it to the adapter through setProducts.
        adapter = new PackSuitAdapter(activity,mPackageBuylist);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void loadPackages(final int action) {
        // When offline, the adapter and the list are emptied and message 2 is sent, so the page
        // number is rolled back and any running refresh or load-more indicator stops, just as for
        // a failed request.
        if (!checkNetwork(false)) {
            adapter.setProducts((ArrayList<PromoProInfo>) null);
            if (mPackageBuylist != null) {
                mPackageBuylist.clear();
            }
            showEmptyState();
            handler.sendEmptyMessage(2);
        } else {
            ApiRequest<JSONObject> api = new PackageBuyApi(promotionId, packageBuyType, currentPage, pageSize);
            CallbackRegistry.addJsonCallback(activity.hashCode(), api);

            com.dormenex.api.net.ApiRequest<YouPickResultInfo> jsonWarpperApi = new com.dormenex.api.net.ApiRequest<YouPickResultInfo>(
                    api);
            jsonWarpperApi.request(new ResultCallback<YouPickResultInfo>() {
                @Override
                public void onUIResult(RootResult<YouPickResultInfo> data) {
                    if (RootResult.isCommunicationOk(data)) {
                        if (isFinishing()) {
                            return;
                        }
                        if (RootResult.isBusinessOk(data)) {
                            // result must be assigned before the message is sent, because the
                            // handler reads this field rather than anything carried in the
                            // message.
                            result=data.mData;
                            Message message = Message.obtain();
                            message.what = 1;
                            // arg1 carries the caller's action code (0 on first load, 3 on
                            // refresh, 4 on load-more); only 3 makes the handler drop the existing
                            // rows.
                            message.arg1 = action;
                            handler.sendMessage(message);
                        } else {
                            if (data != null)
                                ToastUtils.show(RootResult.getErrorMessage(data));
                            // A business-level error shows the server's message and then rolls
                            // back like any other failure; a communication failure below does the
                            // same without a toast.
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onUIError(int errorCode, String errorMsg) {
                    ToastUtils.show(R.string.error_timeout);
                    handler.sendEmptyMessage(2);
                }
            }, YouPickResultInfo.class);
        }
    }
        
    private PackSuitAdapter adapter;
	private int promotionId=26095;
	private String packageBuyType="packageBuy";
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Page number to restore when a request fails; onRefresh and onLoadMore save currentPage here
     * before changing it.
     */
    private int previousPage = 1;


	private YouPickResultInfo result;
    int counter = 0;
    /**
     * Created during construction, so it delivers messages on the thread that built the activity;
     * messages handled once the activity is finishing are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                case 1:
                    ArrayList<PromoProInfo> listInfos = result.mPackageBuylist;
                    if (mPackageBuylist == null)
                    {
                        mPackageBuylist = new ArrayList<PromoProInfo>();
                    }
                    
                    // 下拉刷新时先清空原有数据
                    if (msg.arg1 == 3)
                    {
                        mPackageBuylist.clear();
                    }
                    
                    // A page without a list still calls setProducts and stops the indicators, so
                    // loading ends even when no rows arrive.
                    if (listInfos != null) {
                        mPackageBuylist.addAll(listInfos);
                    }
                    adapter.setProducts(mPackageBuylist);
                    finishRefresh();
                    break;
                case 2:
                    dismissLoadingDialog();
                    // Example: load-more from page 2 sets currentPage to 3; if that request fails,
                    // currentPage returns to 2 so the next load-more asks for page 3 again.
                    currentPage = previousPage;
                    finishRefresh();
                    break;
                default:
                    break;
                }
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_suit);
        readIntentExtras();
        initViews();
        bindListeners();
        loadPackages(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left_imageview:
            finishCurrentActivity(this);
            break;
        default:
            break;
        }
    }
    
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getString(R.string.just_now));
    }
    @Override
    public void onRefresh() {
        previousPage = currentPage;
        currentPage = 1;
        loadPackages(3);
    }

    @Override
    public void onLoadMore() {
        previousPage = currentPage;
        int desPageindex = currentPage + 1;
        // Example: with mPageCount 3 and currentPage 3 the target 4 exceeds the count, so no
        // request is sent; before any successful response the count is treated as 0 and every
        // load-more stops here.
        if(desPageindex>(result ==null?0:result.mPageCount) ){
            ToastUtils.show(getString(R.string.xlistview_footer_hint_nomore_data));
            finishRefresh();
            return;
        }
        currentPage = desPageindex;
        loadPackages(4);
    }

	/**
	 * Both arguments are ignored; the adapter is simply given the current list again.
	 */
	public void ChangeShowType(int position,boolean isCheck) {
		adapter.setProducts(mPackageBuylist);
	}
	
	/**
	 * AddToCart fills these two fields and then calls addItemsToCart, which reads them.
	 */
	private String productIds;
	private String priceIds;
	private int quantity=1;
	public ArrayList<PromoProInfo> mPackageBuylist;
	private int sourceType=1;
	
	@Override
	public void AddToCart(int position) {
		PromoProInfo packageBuyInfo=mPackageBuylist.get(position);
		StringBuffer buffer = new StringBuffer();
		StringBuffer priceBuffer = new StringBuffer();
		// Example: products with ids 11 and 12 and prices 5 and 7 yield ",11,12" and ",5,7"; the
		// substring calls drop the leading comma to give "11,12" and "5,7".
		for(int i=0;i<packageBuyInfo.mProductList.size();i++){
            buffer.append(",").append(packageBuyInfo.mProductList.get(i).mProductId);
            priceBuffer.append(",").append(packageBuyInfo.mProductList.get(i).mPrice);
		}
		if (buffer.toString().contains(",")) {
            productIds = buffer.substring(1, buffer.length());
        }
		if (priceBuffer.toString().contains(",")) {
            priceIds = priceBuffer.substring(1, priceBuffer.length());
        }
        addItemsToCart();
	}
	
	private void addItemsToCart() {
        if (!TextUtils.isEmpty(productIds)) {
            if (productIds.contains(",")) {
                String[] splitIds = productIds.split(",");// ids是String的数组,里面存放着多个商品的id
                JSONArray jsonArray = new JSONArray(); // 添加的所有商品的json的array
                for (int i = 0; i < splitIds.length; i++) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("item", splitIds[i]);
                        param.put("quantity", String.valueOf(quantity));
                    } catch (JSONException e) {
                    }
                    jsonArray.put(param);
                }
            }
            // Tracking runs only when productIds is non-empty and reports the comma-joined ids and
            // prices with the fixed quantity.
            TrackUtils.trackAddToCart(activity, productIds, priceIds, quantity + "");
        }
        // 网络请求
        ApiRequest<JSONObject> api = new AddPackageToCartApi(productIds,promotionId,quantity,"packageBuy",sourceType);
        CallbackRegistry.addJsonCallback(activity.hashCode(), api);

        com.dormenex.api.net.ApiRequest<CartResult> warpperApi = new com.dormenex.api.net.ApiRequest<CartResult>(api);
        warpperApi.request(new ResultCallback<CartResult>() {
            @Override
            public void onUIResult(RootResult<CartResult> data) {
                // A communication failure shows nothing here; unlike the list load, there is no
                // page state to restore.
                if (RootResult.isCommunicationOk(data)) {

                    if (RootResult.isBusinessOk(data)) {
                        if (data.mData != null) {
                            // The returned product count is passed on through
                            // CommonUtils.postStatusEvent before the success toast.
                            CommonUtils.postStatusEvent(data.mData.mProductNum);
                        }
                        ToastUtils.show(getString(R.string.add_cart_success));
                    } else {
                    	if(data!=null)
                    		ToastUtils.show(RootResult.getErrorMessage(data));
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                ToastUtils.show(R.string.error_timeout);
            }
        },CartResult.class);
    }

	@Override
	public void JumpDetail(ProInfo info) {
		Navigator.toProductDetail(this, info.mProductId,
                info.mProductName,info.mImgUrl);
	}

    @Override
    protected String getPageName() {
        return "cart_activities";
    }
}
