/*
 * Shows search results as a paged list in one of two modes, chosen by an intent flag: a product
 * list with plus and minus cart buttons and a cart bar, or a store list whose rows open a store or
 * a product. Each new keyword or sort change clears the list, resets the page index to 1 and
 * requests page 1. Scrolling to the end requests the next page, and each page is appended to the
 * list the adapter holds. In product mode, every cart change is sent to the server, then the cart
 * is fetched again, the row counts are synced and a PriceInfo is posted on the EventBus; the cart
 * observer turns that event into the badge, the total and the pay button. sortOrder, keyword,
 * mPageIndex and the list fields are shared by the click handlers, observers and network
 * callbacks.
 */
package com.dormenex.client.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CartInfoRequest;
import com.dormenex.api.request.ListProduct;
import com.dormenex.api.request.QuickCart;
import com.dormenex.api.request.SiteSearch;
import com.dormenex.api.request.UpdateProductNum;
import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.api.result.O2OSearchProductListInfoResult;
import com.dormenex.api.result.O2OShopAddCardResult;
import com.dormenex.api.result.O2OShopCartCountResult;
import com.dormenex.api.result.O2OshopSearchListInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ShopListAdapter;
import com.dormenex.client.adapter.ShopProductAdapter;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.PriceInfo;
import com.dormenex.client.observer.bean.StatisticsSource;
import com.dormenex.client.observer.bean.UrlHolder;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.O2OShopCartDialog;
import com.elderio.ui.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * Receives the list's refresh and load-more callbacks, and handles taps on every fixed view of the
 * screen in one onClick switch keyed by view id.
 */
public class O2OSearchProductListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{
	
	/**
	 * Sort codes passed unchanged as the sortOrder argument of the store and product requests; in
	 * product mode the left sort button compares against DOWN_SALE_VOLUME_SHOP to skip a reload.
	 */
	public static final String UP_DISTANCE = "1:1";
	public static final String DOWN_PRICE = "2:0";
	public static final String UP_PRICE = "2:1";
	public static final String DOWN_SALE_VOLUME_SHOP = "1:0";
	public static final String DOWN_SALE_VOLUME = "2:0";

	/**刷新页码*/
	public int mPageIndex = 1;//页码
	private ImageView backButton;
	private LinearLayout toolbar;
	private LinearLayout emptyView;
	private LinearLayout sortLayout;
	private LinearLayout leftSortLayout;
	private TextView leftSortText;
	private ImageView leftSortUpIcon;
	private ImageView leftSortDownIcon;
	private LinearLayout rightSortLayout;
	private TextView rightSortText;
	private ImageView sortRightUpIcon;
	private ImageView sortRightDownIcon;
	private XListView listView;
	private ImageButton goTopButton;
	private LinearLayout searchBar;
	private TextView searchText;
	private View headerView;
	/**
	 * Current sort code sent with every list request; only the select and toggle methods below
	 * assign it, and each branch of onCreate calls one of them before the first load.
	 */
	private String sortOrder;
	/**
	 * Search text taken from the intent and later replaced by the two search observers; when it is
	 * null or empty, the search bar shows the hint instead of the text.
	 */
	private String keyword;
	/**
	 * Set once in readExtras; for the whole life of the screen it decides which list, adapter,
	 * sort labels and observers are used.
	 */
	private boolean isFromMainShop;//是否是从电商进入该页面
	/**
	 * Read from the intent with 0 as the default; sent with the product list, cart update, cart
	 * count and cart info requests, and passed to product detail and settlement in product mode.
	 */
	private int departmentId;
	private ShopListAdapter shopAdapter;
	private ShopProductAdapter productAdapter;
	/**
	 * The last started show and hide animations; each method cancels the other's running set, so
	 * only one animation moves the toolbar at a time.
	 */
	private AnimatorSet showToolbarAnimator;
	private AnimatorSet hideToolbarAnimator;
	/**
	 * Backing lists handed to the adapters; on every reset they are replaced by a new list that is
	 * handed to the adapter again, and each loaded page is appended to them.
	 */
	private List<O2OSearchProductListInfoResult.ShopInfo> shopList;
	private List<O2OshopSearchListInfoResult.ProductList> productList;
	private FrameLayout cartLayout;
	private ImageView cartBackground;
	private TextView cartCountText;
	private TextView cartTotalPriceText;
	private TextView cartPayText;
	/**
	 * Label from the last PriceInfo; when it is non-empty, the pay button shows it as a toast
	 * instead of opening settlement.
	 */
	private String cartWarning;
	/**延迟加载所用的Handler，销毁时清除未执行的任务*/
	private final Handler delayHandler = new Handler();
	/**点击的次数，为了控制控制是上排序还是下排序*/
	public int mCountClick = 0;//（默认）价格    排序的点击次数
	/**
	 * Order matters. Views are looked up first, and the list header is added before
	 * initAdapter sets an adapter. isFromMainShop must be read from the intent before the
	 * adapter and the sort row are chosen. Product mode sorts by sales volume and price and shows
	 * the cart bar; store mode sorts by distance and sales volume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_activity_search_list);
		findViews();
		setupListView();
		readExtras();
		initAdapter();
		if(isFromMainShop){
			EventBus.register(searchObserver);
			EventBus.register(cartCountObserver);
			leftSortText.setText(getString(R.string.o2o_search_list_sales_volume_sort));
			rightSortText.setText(getString(R.string.o2o_search_list_price_sort));
			sortLayout.setVisibility(View.VISIBLE);
			selectDefaultSort();
			// Product mode starts with page 1, the default sales sort and the blocking loading
			// dialog (loadType 1).
			loadProducts(1, mPageIndex, sortOrder, keyword);
		}else{
			EventBus.register(keywordObserver);
			leftSortText.setText(getString(R.string.o2o_search_list_distance_sort));
			rightSortText.setText(getString(R.string.o2o_search_list_sales_volume_sort));
			if(!TextUtils.isEmpty(String.valueOf(com.dormenex.client.session.UserSession.getClickedStoreId())) && String.valueOf(com.dormenex.client.session.UserSession.getClickedStoreId()).equals(com.dormenex.client.session.UserSession.getSelectedStoreId())){//所点击的门店是当前所选门店此时进行距离排序
				sortLayout.setVisibility(View.VISIBLE);
				selectDistanceSort();
			}else{//所点击的门店不是当前所选门店显示销量排序，不显示距离排序
				sortLayout.setVisibility(View.GONE);
				selectSalesSort();
			}
			// The store-mode sort row stays hidden when the clicked store differs from the
			// selected one; keywordObserver later reads that visibility to choose between distance
			// and sales sort.
			loadShops(1, mPageIndex, sortOrder, keyword);
		}
		// The two PriceInfo observers are registered in both modes, unlike the search observers
		// and the cart count observer.
		EventBus.register(cartObserver);
		EventBus.register(cartItemObserver);
		// Gives the blank list header the toolbar's measured height, so the first list row starts
		// below the toolbar.
		setHeaderHeight();
	}


	/**
	 * 从界面中获取元素
	 */
	private void findViews() {
		backButton = (ImageView) findViewById(R.id.o2o_search_list_back);
		toolbar = (LinearLayout) findViewById(R.id.o2o_search_list_toorbar);
		emptyView = (LinearLayout) findViewById(R.id.ll_goods_empty);
		sortLayout = (LinearLayout) findViewById(R.id.o2o_search_list_sort_lay);
		leftSortLayout = (LinearLayout) findViewById(R.id.o2o_search_list_leftsort_lay);
		leftSortText = (TextView) findViewById(R.id.o2o_search_list_leftsort_tv);
		leftSortUpIcon = (ImageView) findViewById(R.id.o2o_search_list_leftsort_up);
		leftSortDownIcon = (ImageView) findViewById(R.id.o2o_search_list_leftsort_down);
		rightSortLayout = (LinearLayout) findViewById(R.id.o2o_search_list_rightsort_lay);
		rightSortText = (TextView) findViewById(R.id.o2o_search_list_rightsort_tv);
		sortRightUpIcon = (ImageView) findViewById(R.id.o2o_search_list_rightsort_up);
		sortRightDownIcon = (ImageView) findViewById(R.id.o2o_search_list_rightsort_down);
		searchText = (TextView) findViewById(R.id.tv_goods_search);
		listView = (XListView) findViewById(R.id.mProductXlistview);
		goTopButton = (ImageButton) findViewById(R.id.mGoTopImageButton);
		searchBar = (LinearLayout) findViewById(R.id.mSearchConLL);
		cartLayout = (FrameLayout) findViewById(R.id.fl_o2o_shop_cart);
		cartBackground = (ImageView) findViewById(R.id.o2o_shop_cart_bg);
		cartTotalPriceText = (TextView) findViewById(R.id.o2o_shop_cart_total_price_search_list);
		cartPayText = (TextView) findViewById(R.id.o2o_shop_cart_pay_search_list);
		cartCountText =  (TextView) findViewById(R.id.o2o_shop_cart_count_search_list);
	}

	/**
	 * 从intent中获取链接带来的参数
	 */
	private void readExtras() {
		// Without an intent, the fields keep their defaults: store mode, a null keyword and
		// department 0.
		if (getIntent() != null) {
			isFromMainShop = getIntent().getBooleanExtra("isFormMainShop", false);
			keyword = getIntent().getStringExtra("keyWord");
			if(!TextUtils.isEmpty(keyword)){
				searchText.setText(keyword);
			}else{
				searchText.setHint(getString(R.string.goods_search));
			}
			departmentId = getIntent().getIntExtra("departmentId", 0);
		}
		// Listeners are attached whether or not an intent was present; the cart bar is shown only
		// in product mode.
		searchBar.setOnClickListener(this);
		goTopButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		leftSortLayout.setOnClickListener(this);
		rightSortLayout.setOnClickListener(this);
		cartPayText.setOnClickListener(this);
		cartTotalPriceText.setOnClickListener(this);
		cartLayout.setVisibility(isFromMainShop ? View.VISIBLE : View.GONE);
	}


	/**
	 * 列表的设置
	 */
	private void setupListView() {
		// A plain View serves as a spacer header; setHeaderHeight sets its height later.
		headerView = new View(appContext);
		listView.addHeaderView(headerView);
		listView.setEmptyView(null);
		// Pull-to-refresh is off, so onRefresh is not reached by pulling; load-more is on until a
		// short or empty page turns it off.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.showNoMore(false);
		listView.setNoMoreText(R.string.xlistview_footer_hint_nomore_search);
		listView.setOnScrollListener(scrollListener);
		listView.setXListViewListener(this);
	}

	/**
	 * 适配器设置
	 */
	private void initAdapter() {
		// Only the current mode's list and adapter are created here.
		if(isFromMainShop){
			productList = new ArrayList<O2OshopSearchListInfoResult.ProductList>();
			productAdapter = new ShopProductAdapter(appContext);
			listView.setAdapter(productAdapter);
			productAdapter.setItemClickListener(productClickListener);
			productAdapter.setMinusClickListener(removeFromCartListener);
			productAdapter.setPlusClickListener(addToCartListener);
			productAdapter.setProducts(productList);
		}else{
			shopList = new ArrayList<O2OSearchProductListInfoResult.ShopInfo>();
			shopAdapter = new ShopListAdapter(appContext);
			listView.setAdapter(shopAdapter);
			shopAdapter.setProductClickListener(productClickListener);
			shopAdapter.setShopClickListener(shopClickListener);
			shopAdapter.setShops(shopList);
		}
	}

	/**
	 * 将列表头部的高度设为工具栏的高度
	 */
	private void setHeaderHeight() {
		// Before the header is laid out it has no LayoutParams, so new AbsListView params are
		// created; otherwise only the height of the existing params is changed.
		if (headerView.getLayoutParams() == null) {
			headerView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, measureToolbarHeight()));
		} else {
			headerView.getLayoutParams().height = measureToolbarHeight();
		}
	}

	/**
	 * 测量工具栏的高度
	 * @return 工具栏的高度
	 */
	private int measureToolbarHeight() {
		// An UNSPECIFIED spec of size 0 lets the toolbar report its natural height without a size
		// limit from the parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		toolbar.measure(w, h);
		return toolbar.getMeasuredHeight();
	}

	/**
	 * 加载门店信息
	 * @param loadType 为1时显示加载框
	 * @param pageIndex
	 * @param sortOrderS
	 * @param keyword
	 */
	private void loadShops(int loadType, final int pageIndex, final String sortOrderS, String keyword) {
		// loadType 1 shows the blocking loading dialog; refresh and load-more pass -1, so no
		// dialog is shown.
		if(loadType == 1){	
			showLoadingDialog();
		}
		// Requests pageIndex with a page size of 10, the sort code and the keyword.
		SiteSearch sitesearch = new SiteSearch(pageIndex, 10, sortOrderS,keyword);
		// Registers the request in CallbackRegistry under this activity's hash code.
		CallbackRegistry.addJsonCallback(activity.hashCode(), sitesearch);
		ApiRequest<O2OSearchProductListInfoResult> apiRequest = new ApiRequest<O2OSearchProductListInfoResult>(sitesearch);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OSearchProductListInfoResult>() {

			@Override
			public void onUIResult(RootResult<O2OSearchProductListInfoResult> rootResult) {
				dismissLoadingDialog();
				// The dialog and the list's progress states are stopped before the result is
				// checked, so a failed business result still ends them and leaves the list
				// unchanged.
				finishRefresh();
				if (RootResult.isCommunicationOk(rootResult) && RootResult.isBusinessOk(rootResult)) {
					appendShops(rootResult);
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				finishRefresh();
				dismissLoadingDialog();
				// Rolls back only a failed load-more that is still the latest page. If load-more
				// moved to page 3 and failed, mPageIndex returns to 2 and the next load-more asks
				// for page 3 again. A failure of page 1, or of a page that a reset has replaced,
				// leaves the index alone.
				if (pageIndex > 1 && pageIndex == mPageIndex) {
					mPageIndex--;
				}
			}
		}, O2OSearchProductListInfoResult.class);
	}
	
	/**
	 * 加载商品信息
	 * @param loadType 为1时显示加载框
	 * @param pageIndex
	 * @param sortOrderP
	 * @param keyword
	 */
	private void loadProducts(int loadType, final int pageIndex, final String sortOrderP, String keyword) {
		if(loadType == 1){
			showLoadingDialog();
		}
		// Asks for pageIndex in pages of 10 within departmentId, with the current sort code and
		// keyword.
		ListProduct listProduct = new ListProduct(departmentId, pageIndex, 10,
				sortOrderP, keyword, "", "");
		CallbackRegistry.addJsonCallback(activity.hashCode(),listProduct);
		ApiRequest<O2OshopSearchListInfoResult> apiRequest = new ApiRequest<O2OshopSearchListInfoResult>(listProduct);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OshopSearchListInfoResult>() {

			@Override
			public void onUIResult(RootResult<O2OshopSearchListInfoResult> rootResult) {
				dismissLoadingDialog();
				finishRefresh();
				if (RootResult.isCommunicationOk(rootResult)&& RootResult.isBusinessOk(rootResult)) {
					appendProducts(rootResult);
					// After each successful page the cart is fetched again, so the new rows show
					// their in-cart counts.
					loadCartCount(departmentId);
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				finishRefresh();
				dismissLoadingDialog();
				if (pageIndex > 1 && pageIndex == mPageIndex) {
					mPageIndex--;
				}
			}
		}, O2OshopSearchListInfoResult.class);
	}

	/**
	 * 更新购物车数据
	 * @param priceInfo
	 */
	private void updateCartSummary(PriceInfo priceInfo) {
		// quantity decides the badge; price decides the total, the cart background and whether pay
		// is enabled.
		cartWarning = priceInfo.label;
		
		if (priceInfo.quantity > 0) {
			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText(String.valueOf(priceInfo.quantity));
		} else {
			cartBackground.setImageResource(R.drawable.bg_shop_main_cart);
			cartCountText.setVisibility(View.GONE);
		}
		
		// A null price, or a price of zero or less, hides the total and disables pay. Every price
		// branch sets the background, so the price, not the quantity, decides which cart image
		// ends up showing. Example: quantity 2 and price 0 show the badge "2" with a hidden total,
		// pay disabled and the plain background.
		if (priceInfo.price != null) {
			if (priceInfo.price.doubleValue() > 0) {
				cartTotalPriceText.setVisibility(View.VISIBLE);
				cartTotalPriceText.setText(PriceFormatter.formatRmbSymbolSmallDecimal(priceInfo.price));
				cartBackground.setImageResource(R.drawable.bg_shop_main_carts);
				cartPayText.setEnabled(true);
			} else {
				cartTotalPriceText.setVisibility(View.GONE);
				cartBackground.setImageResource(R.drawable.bg_shop_main_cart);
				cartPayText.setEnabled(false);
			}
		} else {
			cartTotalPriceText.setVisibility(View.GONE);
			cartBackground.setImageResource(R.drawable.bg_shop_main_cart);
			cartPayText.setEnabled(false);
		}
	}

	/**
	 * 渲染门店信息
	 * @param rootResult
	 */
	private void appendShops(RootResult<O2OSearchProductListInfoResult> rootResult) {
		// Only a non-empty page is appended. An empty or null page keeps the current list, shows
		// the empty view only if nothing was loaded before, and turns load-more off.
		if(rootResult.mData.mShopList != null && rootResult.mData.mShopList.size() > 0){
			shopList.addAll(rootResult.mData.mShopList);
			if(shopList == null || shopList.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			// End-of-list test: with a server page size of 10, page 2 holding 15 stores gives
			// 15/10 = 1, and 2 > 1, so the footer shows no more; 20 stores give 2, and load-more
			// stays on. A page size of 0 or less is replaced by 3.
			if (mPageIndex > (shopList.size() / (rootResult.mData.mPageSize > 0 ? rootResult.mData.mPageSize : 3))) {
				listView.showNoMore(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.showNoMore(false);
				listView.setPullLoadEnable(true);
			}
		}else{
			if(shopList == null || shopList.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			listView.showNoMore(false);
			listView.setPullLoadEnable(false);
		}
	}

	/**
	 * 加载商品信息
	 * @param rootResult
	 */
	private void appendProducts(RootResult<O2OshopSearchListInfoResult> rootResult) {
		if(rootResult.mData.mProductList != null && rootResult.mData.mProductList.size() > 0){
			productList.addAll(rootResult.mData.mProductList);
			if(productList == null || productList.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			// Same test with a fixed page size of 10: page 1 with 7 products gives 7/10 = 0, and 1
			// > 0, so load-more ends; page 1 with 10 products gives 1, so it stays on.
			if (mPageIndex > (productList.size() / 10)) {
				listView.showNoMore(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.showNoMore(false);
				listView.setPullLoadEnable(true);
			}
		}else{
			if(productList == null || productList.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
			listView.showNoMore(false);
			listView.setPullLoadEnable(false);
		}
	}


	/**
	 *
	 * 添加商品到购物车变化
	 *
	 * @param priceInfo
	 */
	private void applyCartChange(PriceInfo priceInfo) {
		// In store mode productList is never created, so this event changes nothing there.
		if ( productList != null ) {
			for (O2OshopSearchListInfoResult.ProductList product : productList) {
				// The first product whose id equals the event's kind takes status as its count;
				// the adapter is refreshed even when no product matched.
				if (priceInfo.kind == product.mProductId) {
					product.mCount = priceInfo.status;
					break;
				}
			}
			productAdapter.notifyDataSetChanged();
		}
	}

	private void showToolbar() {
		// A running hide is cancelled so the show can start from the toolbar's current offset; a
		// show that is already running is left to finish.
		if ( hideToolbarAnimator != null && hideToolbarAnimator.isRunning() ) {
			hideToolbarAnimator.cancel();
		}
		if ( showToolbarAnimator != null && showToolbarAnimator.isRunning() ) {
			return;
		}
		showToolbarAnimator = new AnimatorSet();
		// Animates translationY from the current offset back to 0 over 300 ms.
		Animator animator = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getTranslationY(), 0);
		List<Animator> animations = new ArrayList<Animator>();
		animations.add(animator);
		showToolbarAnimator.setDuration(300);
		showToolbarAnimator.playTogether(animations);
		showToolbarAnimator.start();
	}
	
	private void hideToolbar() {
		if ( showToolbarAnimator != null && showToolbarAnimator.isRunning() ) {
			showToolbarAnimator.cancel();
		}
		if ( hideToolbarAnimator != null && hideToolbarAnimator.isRunning() ) {
			return;
		}
		hideToolbarAnimator = new AnimatorSet();
		// Moves the toolbar up by its full height, off the top; starting from getTranslationY lets
		// an interrupted show reverse smoothly from where it stopped.
		Animator animator = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getTranslationY(), -toolbar.getHeight());
		List<Animator> animations = new ArrayList<Animator>();
		animations.add(animator);
		hideToolbarAnimator.setDuration(300);
		hideToolbarAnimator.playTogether(animations);
		hideToolbarAnimator.start();
	}
	
	/**
	 *更新搜索商品通知接收者
	*/
	 private TypedObserver<StatisticsSource> keywordObserver=new TypedObserver<StatisticsSource>() {

		@Override
		public void notify(final StatisticsSource value) {
			// Registered only in store mode; null events are ignored, and the event's name field
			// becomes the new keyword.
			if(value != null){
				keyword=value.name;
				 if(!TextUtils.isEmpty(keyword)){
					 searchText.setText(keyword);
				 }else{
					 searchText.setHint(getString(R.string.goods_search));
				 }
					// Distance sort when it is offered, otherwise sales volume.
					if(sortLayout.getVisibility() == View.VISIBLE){
						selectDistanceSort();
					}else{
						selectSalesSort();
					}
					// The adapter gets a new empty list, so old results disappear before the new
					// page arrives.
					shopList = new ArrayList< O2OSearchProductListInfoResult.ShopInfo>();
					if(shopAdapter != null){
                        shopAdapter.setShops(shopList);
		            }
				resetPageIndex();
				// The load runs 500 ms later and reads mPageIndex, sortOrder and keyword at that
				// moment, not when it is posted.
				delayHandler.postDelayed(new Runnable() {
		             @Override
		             public void run() {
				    loadShops(1,mPageIndex,sortOrder,keyword);
		           }}, 500);
			 }
		}
		@Override
		public Class<StatisticsSource> getType() {
			return StatisticsSource.class;
		}
	};
	
	/**
	*更新搜索商品通知接收者
	*/
 private TypedObserver<UrlHolder> searchObserver=new TypedObserver<UrlHolder>() {
	 
	 @Override
	 public void notify(final UrlHolder value) {
	  // Registered only in product mode; the event's url field becomes the keyword. It also clears
	  // the store list, then restores the default sort and the price tap count, resets the page
	  // and clears the product list before the delayed load.
	  if(value != null){
		  	shopList = new ArrayList< O2OSearchProductListInfoResult.ShopInfo>();
        if(shopAdapter != null){
            shopAdapter.setShops(shopList);
        }
		    keyword = value.url;
		    if(!TextUtils.isEmpty(keyword)){
				 searchText.setText(keyword);
			 }else{
				 searchText.setHint(getString(R.string.goods_search));
			 }
			 selectDefaultSort();
			 resetPageIndex();
			 productList = new ArrayList<O2OshopSearchListInfoResult.ProductList>();
				if(productAdapter != null){
                    productAdapter.setProducts(productList);
	            }
			  delayHandler.postDelayed(new Runnable() {
				   @Override
				   public void run() {
				  loadProducts(1,mPageIndex,sortOrder,keyword);
				   }}, 500);
			  }
			 }
		@Override
		public Class<UrlHolder> getType() {
			return UrlHolder.class;
		}
	};

	/**
	 * 更新购物车
	 */
	private TypedObserver<PriceInfo> cartObserver = new TypedObserver<PriceInfo>() {

		@Override
		public void notify(PriceInfo value) {
			// Redraws the cart bar from a PriceInfo event; postCartChange posts one of this type
			// after each cart count result.
			if (value != null) {
				updateCartSummary(value);
			}
		}

		@Override
		public Class<PriceInfo> getType() {
			return PriceInfo.class;
		}
	};

	private TypedObserver<PriceInfo> cartItemObserver = new TypedObserver<PriceInfo>() {

		@Override
		public void notify(PriceInfo value) {
			// Listens to the same PriceInfo type and applies kind and status to a single product
			// row.
			if (value != null) {
				applyCartChange( value );
			}
		}

		@Override
		public Class<PriceInfo> getType() {
			return PriceInfo.class;
		}
	};

	private TypedObserver<O2OShopCartCountResult> cartCountObserver = new TypedObserver<O2OShopCartCountResult>() {

		@Override
		public void notify(O2OShopCartCountResult value) {
			// Product mode only; lets a cart count result posted elsewhere resync the rows and the
			// cart bar through applyCartCount.
			if (value != null) {
				applyCartCount( value );
			}
		}

		@Override
		public Class<O2OShopCartCountResult> getType() {
			return O2OShopCartCountResult.class;
		}
	};
	/**
	 * 门店列表项的点击
	 */
	private View.OnClickListener shopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Row data is read from the view's item_data tag; a missing tag does nothing, and
			// CommonUtils.isClickAllowed(1000L) gates repeated taps.
			O2OSearchProductListInfoResult.ShopInfo shop = (O2OSearchProductListInfoResult.ShopInfo)view.getTag(R.id.item_data);
			
			if (shop != null && CommonUtils.isClickAllowed(1000L)) {
				Navigator.openStore(activity, shop.mStoreId);
			}
		}		
	};

	private View.OnClickListener productClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// The tag type depends on the mode: a product row in product mode, otherwise a product
			// inside a store row, whose own store id is passed where product mode passes
			// departmentId.
			if(isFromMainShop){
				O2OshopSearchListInfoResult.ProductList product = (O2OshopSearchListInfoResult.ProductList) view.getTag(R.id.item_data);
				if (product != null && CommonUtils.isClickAllowed(1000L)) {
					Navigator.openProductDetail(activity, product.mProductId, product.mImagePath, product.mProductName, departmentId);
				}
			}else{
				O2OSearchProductListInfoResult.ShopInfo.ProductInfo product = (O2OSearchProductListInfoResult.ShopInfo.ProductInfo) view.getTag(R.id.item_data);
				if (product != null && CommonUtils.isClickAllowed(1000L)) {
					Navigator.openProductDetail(activity, product.mProductId, product.mImagePath, product.mProductName, product.mStoreId);
				}
			}
		}
	};
	
	private View.OnClickListener addToCartListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			O2OshopSearchListInfoResult.ProductList product =(O2OshopSearchListInfoResult.ProductList)v.getTag(R.id.item_data);
			if (UserSession.isLoggedIn()) {
				// A stock of 0 blocks the increase with a toast. Otherwise the request is built
				// first and the local count is raised afterwards, so addToCart records the old
				// count and can restore it on failure. Example: count 2 sends 3, the row becomes
				// 3, and a failure puts it back to 2.
				if(product.mStock != 0){
					addToCart(departmentId, product.mProductId, product.mCount + 1);
					product.mCount++;
				}else{//设置提示语
					ToastHelper.showText(getString(R.string.o2o_shop_inventory_shortage));
				}
			} else {
				/** 前往登录 */
				Navigator.openLogin(activity, 0);
			}
		}

	};

	private View.OnClickListener removeFromCartListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			O2OshopSearchListInfoResult.ProductList product = (O2OshopSearchListInfoResult.ProductList)v.getTag(R.id.item_data);
			if (UserSession.isLoggedIn()) {
				// Same order for the decrease: the request carries mCount - 1, then the local
				// count drops by one.
				addToCart(departmentId, product.mProductId, product.mCount - 1);
				product.mCount--;
			} else {
				/** 前往登录 */
				Navigator.openLogin(activity, 0);
			}
		}

	};
	
	/**
	 * 上滑隐藏工具栏，下滑显示工具栏
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// First visible index from the previous onScroll call; compared with the new index to tell
		// scrolling down from scrolling up.
		int lastFirstVisibleItem = 1;
		int scrollState = SCROLL_STATE_IDLE;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			View v = view.getChildAt(firstVisibleItem);
			if (firstVisibleItem == 1 && (v == null || v.getTop() == 1)) {
				showToolbar();
			}
			
			// Above index 1, a larger first index than last time hides the toolbar, a smaller one
			// shows it, and an equal one leaves it as is; at index 0 or 1 the toolbar is always
			// shown.
			if (firstVisibleItem > 1) {
				if (firstVisibleItem > lastFirstVisibleItem) {
					hideToolbar();
				}
				if ( firstVisibleItem < lastFirstVisibleItem ) {
					showToolbar();
				}
			} else {
				showToolbar();
			}
			lastFirstVisibleItem = firstVisibleItem;
			
			// The go-top button appears only once the first visible index passes 5.
			if (firstVisibleItem > 5) {
				goTopButton.setVisibility(View.VISIBLE);
			} else {
				goTopButton.setVisibility(View.GONE);	
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Starts again from page 1 without the loading dialog.
		mPageIndex = 1;
        if(isFromMainShop){
	        loadProducts(-1, mPageIndex, sortOrder, keyword);
        }else{
	        loadShops(-1, mPageIndex, sortOrder, keyword);
        }
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; loadShops and loadProducts lower it again if this page fails.
		mPageIndex++;
        if(isFromMainShop){
	        loadProducts(-1, mPageIndex, sortOrder, keyword);
        }else{
	        loadShops(-1, mPageIndex, sortOrder, keyword);
        }
	}
	
	/**
	 * Stops both the refresh and the load-more progress of the list and stamps the refresh time.
	 */
	private void finishRefresh(){
		listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(R.string.just_now);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.o2o_search_list_back:
				finish();
				break;
			case R.id.mSearchConLL:
				if (CommonUtils.isClickAllowed(1000L)) {
					Navigator.openSearch(this,  departmentId, keyword, true,isFromMainShop);
				}
				break;
			case R.id.mGoTopImageButton:
				listView.setSelection(0);
				break;
			case R.id.o2o_search_list_leftsort_lay:
				if(isFromMainShop){
					// In product mode a tap on the sales sort that is already active does nothing,
					// so no reload happens; otherwise the list is cleared and page 1 is reloaded
					// with the dialog.
					if(sortOrder.equals(DOWN_SALE_VOLUME_SHOP)){
						return;
					}
					resetPageIndex();
					selectDefaultSort();
					productList = new ArrayList<O2OshopSearchListInfoResult.ProductList>();
					if(productAdapter != null){
                        productAdapter.setProducts(productList);
		            }
					loadProducts(1,mPageIndex,sortOrder,keyword);
				}else{
					// In store mode a tap on distance sort reloads even when distance sort is
					// already active.
					resetPageIndex();
					selectDistanceSort();
					shopList = new ArrayList<O2OSearchProductListInfoResult.ShopInfo>();
					if(shopAdapter != null){
                        shopAdapter.setShops(shopList);
		            }
			        loadShops(1, mPageIndex, sortOrder, keyword);
				}
				break;
			case R.id.o2o_search_list_rightsort_lay:
				// In product mode each tap flips the price direction through togglePriceSort; in
				// store mode the tap switches to sales sort.
				resetPageIndex();
				if(isFromMainShop){
					togglePriceSort();
					productList = new ArrayList<O2OshopSearchListInfoResult.ProductList>();
					if(productAdapter != null){
                        productAdapter.setProducts(productList);
		            }
					loadProducts(1,mPageIndex,sortOrder,keyword);
				}else{
					selectSalesSort();
					shopList = new ArrayList<O2OSearchProductListInfoResult.ShopInfo>();
					if(shopAdapter != null){
                        shopAdapter.setShops(shopList);
		            }
			        loadShops(1, mPageIndex, sortOrder, keyword);
			}
				break;
			case R.id.o2o_shop_cart_total_price_search_list: {
				// Records the tap, then fetches the cart info and opens it in a dialog.
				TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_fast_cart));
				openCart(departmentId);
			}
				break;
			case R.id.o2o_shop_cart_pay_search_list:
				if (CommonUtils.isClickAllowed(1000L)) {
					if (UserSession.isLoggedIn()) {
						// A non-empty warning from the last cart summary blocks checkout;
						// otherwise settlement opens with departmentId as a string and this screen
						// closes.
						if (!TextUtils.isEmpty( cartWarning )) {
							ToastHelper.showText( cartWarning );
						} else {
							Navigator.openSettlement(activity, String.valueOf(departmentId), true);
							finish();
						}
					} else {
						Navigator.openLogin(activity, 0);
					}
				}
				break;
			default:
				break;
		}
	}

	/**重置页码*/
	private void resetPageIndex() {
		mPageIndex = 1;
	}
	
	/**距离排序*/
	private void selectDistanceSort() {
		// Highlights the left label, greys the right label and hides all four arrows.
		rightSortText.setTextColor(appContext.getResources().getColor(R.color.textview_black));
		sortRightUpIcon.setVisibility(View.GONE);
		sortRightDownIcon.setVisibility(View.GONE);
		leftSortUpIcon.setVisibility(View.GONE);//默认排序下没有上下箭头
		leftSortDownIcon.setVisibility(View.GONE);
		leftSortText.setTextColor(appContext.getResources().getColor(R.color.red_fc));
		sortOrder = UP_DISTANCE;
	}
	
	/**销量排序*/
	private void selectSalesSort(){
		// Highlights the right label and greys the left one; mCountClick is left unchanged.
		leftSortText.setTextColor(appContext.getResources().getColor(R.color.textview_black));
		sortRightUpIcon.setVisibility(View.GONE);
		sortRightDownIcon.setVisibility(View.GONE);
		leftSortUpIcon.setVisibility(View.GONE);//默认排序下没有上下箭头
		leftSortDownIcon.setVisibility(View.GONE);
		rightSortText.setTextColor(appContext.getResources().getColor(R.color.red_fc));
		sortOrder = DOWN_SALE_VOLUME;
	}
	
	/**价格排序*/
	private void togglePriceSort() {
		leftSortText.setTextColor(appContext.getResources().getColor(R.color.textview_black));
		leftSortUpIcon.setVisibility(View.GONE);
		leftSortDownIcon.setVisibility(View.GONE);
		
		// mCountClick counts price taps since the last default sort: tap 1 gives UP_PRICE with the
		// red up arrow, tap 2 gives DOWN_PRICE with the red down arrow, and tap 3 gives UP_PRICE
		// again.
		mCountClick = mCountClick + 1;
		rightSortText.setTextColor(appContext.getResources().getColor(R.color.red_fc));
		if ( mCountClick%2 !=0) {
			sortOrder = UP_PRICE;
			sortRightUpIcon.setImageResource(R.drawable.icon_price_red_up);
			sortRightDownIcon.setImageResource(R.drawable.icon_price_gray_down);
		} else {
			sortOrder = DOWN_PRICE;
			sortRightUpIcon.setImageResource(R.drawable.icon_price_gray_up);
			sortRightDownIcon.setImageResource(R.drawable.icon_price_red_down);
		}
		
	}
	
	/**默认排序*/
	private void selectDefaultSort() {
		// Greys the right label and both price arrows and highlights the left label; resetting
		// mCountClick makes the next price tap start at UP_PRICE.
		rightSortText.setTextColor(appContext.getResources().getColor(R.color.textview_black));
		sortRightUpIcon.setImageResource(R.drawable.icon_price_gray_up);
		sortRightDownIcon.setImageResource(R.drawable.icon_price_gray_down);

		leftSortUpIcon.setVisibility(View.GONE);//默认排序下没有上下箭头
		leftSortDownIcon.setVisibility(View.GONE);
		leftSortText.setTextColor(appContext.getResources().getColor(R.color.red_fc));
		sortOrder = DOWN_SALE_VOLUME_SHOP;
		mCountClick = 0;
	}

	/**
	 * 添加商品到购物车
	 * @param departmentId
	 * @param productId
	 * @param count
	 */
	private void addToCart(int departmentId, int productId, int count) {
		// Finds the product by id to record its count before the caller changes it; if the list
		// lacks that id, found stays null and nothing is restored on failure.
		O2OshopSearchListInfoResult.ProductList found = null;
		if (productList != null) {
			for (O2OshopSearchListInfoResult.ProductList product : productList) {
				if (product.mProductId == productId) {
					found = product;
					break;
				}
			}
		}
		final O2OshopSearchListInfoResult.ProductList changedProduct = found;
		final int previousCount = found != null ? found.mCount : 0;
		showLoadingDialog();
		UpdateProductNum updateProductNum = new UpdateProductNum(departmentId, productId, count);
		ApiRequest<O2OShopAddCardResult> apiRequest=new ApiRequest<O2OShopAddCardResult>(updateProductNum);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OShopAddCardResult>() {
			@Override
			public void onUIResult(RootResult<O2OShopAddCardResult> rootResult) {
				dismissLoadingDialog();
				finishRefresh();
				// Success means mSuccess == 1: the adapter then shows the caller's new count, and
				// the cart is reloaded to sync the totals.
				if (rootResult != null && rootResult.mSuccess == 1) {
					productAdapter.notifyDataSetChanged();
					loadCartCount(O2OSearchProductListActivity.this.departmentId);
				} else {
					// On a business failure or a null result, the recorded count is restored and
					// the server message is shown when a result exists.
					if (changedProduct != null) {
						changedProduct.mCount = previousCount;
					}
					if (rootResult != null) {
						ToastHelper.showText(rootResult.mErrorMsg);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				finishRefresh();
				// A transport error also restores the count and shows the error message.
				if (changedProduct != null) {
					changedProduct.mCount = previousCount;
				}
				ToastHelper.showText(message);
				dismissLoadingDialog();
			}
		},O2OShopAddCardResult.class);
	}

	/**
	 * 加载购物车数量
	 * @param departmentId
	 */
	private void loadCartCount(final int departmentId) {
		// Loads the department's cart counts and totals; no dialog is opened here.
		QuickCart quickCart = new QuickCart(departmentId);
		ApiRequest<O2OShopCartCountResult> apiRequest = new ApiRequest<O2OShopCartCountResult>(quickCart);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OShopCartCountResult>() {
			@Override
			public void onUIResult(RootResult<O2OShopCartCountResult> rootResult) {
				dismissLoadingDialog();
				finishRefresh();
				if (rootResult != null && rootResult.mSuccess == 1) {
					// The data goes through applyCartCount, which syncs the rows and posts the
					// totals.
					applyCartCount(rootResult.mData);
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				finishRefresh();
				ToastHelper.showText(message);
				dismissLoadingDialog();
			}
		},O2OShopCartCountResult.class);
	}
	
	/**
	 * 更新商品的数量
	 * @param cartInfo
	 */
	private void applyCartCount(O2OShopCartCountResult cartInfo) {
		// A null result changes nothing.
		if(cartInfo != null){
			if (cartInfo.mCartList != null) {
				// Each cart entry sets the count of the first product with the same id, and
				// products not in the cart keep their counts; a null cart list instead sets every
				// product count to 0.
				for (O2OShopCartCountResult.CartData cart : cartInfo.mCartList) {
					for(O2OshopSearchListInfoResult.ProductList product : productList){
						if(cart.mProductId == product.mProductId){
							product.mCount = cart.mProductCount;
							break;
						}
					}
				}
			}else{
				for(O2OshopSearchListInfoResult.ProductList product : productList){
					if( product.mCount != 0){
						product.mCount = 0;
					}
				}
			}
			// Refreshes the adapter of the current mode.
			if(isFromMainShop){
				productAdapter.notifyDataSetChanged();
			}else{
				shopAdapter.notifyDataSetChanged();
			}
			
			// Forwards the totals and the warning text as a PriceInfo, so the cart bar updates
			// through cartObserver.
			postCartChange(cartInfo.mTotalPrice, cartInfo.mTotalNum, cartInfo.mPreventToast);
		}
	}
	
	/**
	 * 购物车列表
	 * @param departmentId
	 */
	private void openCart(final int departmentId) {
		// Keeps the dialog up until the cart info arrives: mSuccess == 1 opens the cart dialog
		// with the data, any other result shows its error message, and a transport error only
		// closes the loading dialog.
		showLoadingDialog();
		CartInfoRequest request = new CartInfoRequest(
				departmentId);
		ApiRequest<CartO2oDataResult> apiRequest=new ApiRequest<CartO2oDataResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CartO2oDataResult>() {
			@Override
			public void onUIResult(
					RootResult<CartO2oDataResult> rootResult) {
				dismissLoadingDialog();
				if (rootResult != null) {
					if (rootResult.mSuccess == 1) {
						O2OShopCartDialog.showCart(activity,
								O2OSearchProductListActivity.this.departmentId, rootResult.mData, true);
					} else {
						ToastHelper.showText(rootResult.mErrorMsg);
					}
				}
			}
			@Override
			public void onUIError(int errorCode,
					String message) {
				dismissLoadingDialog();
			}
		},CartO2oDataResult.class);
	}
	
	/**
	 * 发送购物车总价更新的通知
	 * @param totalPrice
	 * @param totalCount
	 * @param preventToast
	 */
	private void postCartChange(BigDecimal totalPrice, int totalCount, String preventToast) {
		// Builds the event from the count result: price from the total price, quantity from the
		// total count and label from the warning text.
		PriceInfo priceInfo = new PriceInfo();
		priceInfo.price = totalPrice;
		priceInfo.quantity = totalCount;
		priceInfo.label = preventToast;
		EventBus.post(priceInfo);
	}

	@Override
	public void onDestroy() {
		// Unregisters all five observers, including those that the current mode never registered,
		// and drops pending delayed loads so none runs after destroy.
		super.onDestroy();
		EventBus.unregister(keywordObserver);
		EventBus.unregister(searchObserver);
		EventBus.unregister(cartObserver);
		EventBus.unregister(cartItemObserver);
		EventBus.unregister(cartCountObserver);
		delayHandler.removeCallbacksAndMessages(null);
	}


	@Override
	protected String getPageName() {
		return null;
	}
}
