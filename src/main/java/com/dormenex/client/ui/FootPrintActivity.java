/*
 * Shows a paged list of previously viewed products, taking the product ids from BrowserHistory 20
 * per page and fetching their details with ProductBrowseHistoryTask. loadFootPrints sends the
 * request, and the success callback stores the response in footPrintResult. It then posts message
 * 1 to handler, which merges the products into the adapter's list. The mode argument travels in
 * msg.arg1: 6 is the first load and shows the loading dialog, 4 appends a page, and 3 replaces the
 * list. onRefresh, onLoadMore and onNetworkStateChanged move currentPage and save the old value in
 * previousPage before reloading.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ProductBrowseHistoryTask;
import com.dormenex.api.result.FootPrintResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.FootPrintAdapter;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.BrowserHistory;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹
 */
public class FootPrintActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener{

	private ImageView backImage;

	private Button goMainButton;

	private XListView listView;
	private FootPrintAdapter adapter;
	/**
	 * The list handed to FootPrintAdapter in initAdapter; the handler edits this same instance in
	 * place and then calls notifyDataSetChanged.
	 */
	private List<FootPrintResult.ProductData> products;
	private View emptyView;
	/**
	 * Latest successful response, written by the network callback and read by the handler when it
	 * receives message 1.
	 */
	private FootPrintResult footPrintResult;

	private View cleanView;

	/**
	 * Page in effect before the last refresh, load-more or network change; message 2 in the
	 * handler restores currentPage from it.
	 */
	private int previousPage = 1 ;
	private int currentPage = 1;
	/**
	 * Computed once when the activity object is created; nothing in this class reassigns it.
	 */
	private int maxPage=BrowserHistory.getPageCount(20);//定义最大页，20为每页查询的商品数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_foot_print);

			findViews();

			setupListeners();

			// Mode 6 is the only mode that shows the loading dialog; the handler appends only for
			// mode 4 and replaces the list for every other mode.
			loadFootPrints(6);
	}

	/**
	 * 找到所有页面的控件资源
	 */
	private void findViews() {
		backImage = (ImageView) findViewById(R.id.mfoot_printBackImg);
		emptyView = findViewById(R.id.mNofoot_printLinear);
		listView = (XListView) findViewById(R.id.xlistview_foot_print);
		//设为空，不显示空页面，只有在没网络请求访问不到的时候显示
		listView.setEmptyView(null);
		listView.setPullRefreshEnable(true);
		// Load-more starts off; the handler turns it on only after a page loads while currentPage
		// is below maxPage.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setNoMoreText(R.string.phone_vip_product_no_more);

        goMainButton = (Button) findViewById(R.id.mGoToMainBtn);
        cleanView = findViewById(R.id.clean);

        initAdapter();
	}

	/**
	 * 为页面控件设置监听事件
	 */
	private void setupListeners() {
		 backImage.setOnClickListener(this);
		 goMainButton.setOnClickListener(this);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FootPrintResult.ProductData product = (FootPrintResult.ProductData) parent.getAdapter().getItem(position);
				if (1 == product.mIsOnSale) {// 判断下架
					ToastHelper.showText(getString(R.string.offline));
				} else {
					Navigator.toProductDetail(FootPrintActivity.this, product.mProductId, product.mName, product.mImgaeUrl);
				}
			}
		});

        cleanView.setOnClickListener(this);
	}

	/**
	 * 从缓存中读取足迹列表数据
	 */
	private void loadFootPrints(final int mode) {
		// Without a connection the list is emptied, the empty view is attached and no request is
		// sent.
		if (!checkNetworkSilently()) {

			stopRefresh();

			adapter.setProducts(null);
			//无网络时显示空页面视图
			listView.setEmptyView(emptyView);
			return;
		}

		// The empty view stays detached until the handler reattaches it after data arrives.
		listView.setEmptyView(null);

		// 取出产品浏览历史ID
		String pageIds = BrowserHistory.getPageProductIds(currentPage, 20);
		// 如果历史为空，清除全部商品
		if (pageIds == null) {
			adapter.setProducts(null);
			stopRefresh();
			//设置空页面显示
			listView.setEmptyView(emptyView);
			return;
		}
		// 初始加载需要显示等待框
		if (mode == 6) {
			showLoadingDialog();
		}
		// 请求服务器
		ProductBrowseHistoryTask task=new ProductBrowseHistoryTask(pageIds);
		ApiRequest request = new ApiRequest(task);
		request.setActivity(activity);
		request.request(new ResultCallback<FootPrintResult>() {
			@Override
			public void onUIResult(RootResult<FootPrintResult> result) {
				dismissLoadingDialog();
				// Dismissing before this check closes the dialog even when the result is dropped
				// because the activity is finishing.
				if (isFinishing()) {
					return;
				}

				if (RootResult.isCommunicationOk(result)) {
					if (RootResult.isBusinessOk(result)) {
						footPrintResult = result.mData;
						// 显示数据
						Message msg = Message.obtain();
						// The list is not changed here but on the handler; arg1 carries the mode
						// so the handler knows whether to append or replace.
						msg.what = 1;
						msg.arg1 = mode;
						handler.sendMessage(msg);
					}
				} else if (result != null) {
					stopRefresh();
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}

			@Override
			public void onUIError(int req, String method) {
				dismissLoadingDialog();
				stopRefresh();
			}

		},FootPrintResult.class);
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the activity; what 1 shows loaded data and
	 * what 2 rolls the page back.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return false;
			}
			switch (msg.what) {
			case 1:
				dismissLoadingDialog();
				List<FootPrintResult.ProductData> productResultList = footPrintResult.mProductDataList;
				if (products == null) {
					products = new ArrayList<FootPrintResult.ProductData>();
				}

				// Only load-more keeps earlier pages; for example, after pages 1 and 2 are shown,
				// a refresh with mode 3 clears the list and refills it with page 1 only.
				if (4 != msg.arg1) {
					products.clear();
				}

				if (productResultList != null) {
					products.addAll(productResultList);
				}

				// 显示加载更多
                if (currentPage < maxPage)
                    listView.setPullLoadEnable(true);
                else
                    listView.setPullLoadEnable(false);

				adapter.notifyDataSetChanged();
				//有网络时设置listView的空页面
				listView.setEmptyView(emptyView);

				stopRefresh();
				break;
			case 2:
				dismissLoadingDialog();
				// Rolls back to the page saved by onRefresh, onLoadMore or onNetworkStateChanged.
				currentPage = previousPage;
				stopRefresh();
				break;

			}
			return false;
		}
	});
	
	/**
	 * 初始化数据
	 */
	private void initAdapter() {
		products = new ArrayList<FootPrintResult.ProductData>();
		adapter = new FootPrintAdapter(appContext, products);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.mfoot_printBackImg:
        	finishCurrentActivity(this);
             break;
	     case R.id.mGoToMainBtn:  // 返回首页
	    	 Navigator.toMainTab(this, TabType.HOME);
	    	 break;
         case R.id.clean://清空足迹将数据全部清除
			 TrackHelper.trackClick(getString(R.string.jiujiu_click_footprint), getString(R.string.jiujiu_click_mine_footprint_empty));
			 clearFootPrints();
			 break;
		 default:
			break;
		 }
	}

    /**
     * 清空缓存中的足迹
     */
    private void clearFootPrints(){
		BrowserHistory.clearHistory();
		ToastHelper.showText(getString(R.string.foot_print_goods_clean_success));

		// Reloads at the current currentPage with mode 3, without resetting it to 1.
		loadFootPrints(3);
    }

    @Override
	protected void onRetry() {
		super.onRetry();

		loadFootPrints(3);
	}

	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getString(R.string.just_now));
	}

	@Override
	public void onRefresh() {
		// Saving the old page lets message 2 undo the reset.
		previousPage = currentPage ;
		currentPage = 1;
		loadFootPrints(3);
	}

	@Override
	public void onLoadMore() {
		previousPage = currentPage;
		
		// Example: with maxPage 3 and currentPage 3, temp is 4, so load-more is switched off, no
		// request is sent and currentPage stays 3.
		int temp = currentPage + 1;
		
		if(temp > maxPage){
			listView.setPullLoadEnable(false);

			stopRefresh();
		}else{
			currentPage = temp;
			
			loadFootPrints(4);
		}
	}

	@Override
	protected void onNetworkStateChanged(boolean connected) {
		super.onNetworkStateChanged(connected);

		previousPage = currentPage ;
		currentPage = 1;
		loadFootPrints(3);
	}

	@Override
	protected String getPageName() {
		return FootPrintActivity.class.getSimpleName();
	}
}
