/*
 * Lists one shop department's products for a category in a RecyclerView inside a
 * SmartRefreshLayout, with plus and minus buttons that change each product's cart quantity. A
 * load-more footer fetches further pages of ten. onActivityCreated registers three observers and,
 * when arguments exist, reads the department, category and orderBy and builds the adapter;
 * onResume then reloads from page 1. Every successful page load or quantity change is followed by
 * a cart-count request, whose reply writes cart quantities onto the rows and posts a PriceInfo
 * total on the EventBus. loadNextPage advances pageIndex before requesting, and restorePageIndex
 * rolls it back on failure.
 */
package com.dormenex.client.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.request.ListProduct;
import com.dormenex.api.request.QuickCart;
import com.dormenex.api.request.UpdateProductNum;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.result.O2OShopAddCardResult;
import com.dormenex.api.result.O2OShopCartCountResult;
import com.dormenex.api.result.O2OshopSearchListInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ProductListAdapter2;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.PriceInfo;
import com.dormenex.client.observer.bean.TitleHolder;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/** 店铺首页商品页fragment */
public class ShopProductFragment extends BaseFragment {

	/**
	 * Read from the "departmentId" argument and sent with every product, quantity and cart-count
	 * request.
	 */
	private int departmentId;
	private String categoryId, categoryName;
	/**
	 * One-based number of the last page requested; onResume and a search reset it to 1, and
	 * loadNextPage advances it.
	 */
	public int pageIndex = 1;
	/**
	 * Starts from the "orderBy" argument, is replaced by a search title, and is sent with every
	 * page request.
	 */
	private String orderBy;
	private View rootView;
	private SmartRefreshLayout refreshLayout;
	private ProductListAdapter2 adapter;
	private ArrayList<O2OshopSearchListInfoResult.ProductList> productList;
    private RecyclerView recyclerView;
	private LinearLayout emptyView;
	/**
	 * Set in onPause and cleared when a first page is shown. While it is set, showProducts appends
	 * nothing, so a later page that arrives after a pause, before the page-1 reload is shown, is
	 * dropped.
	 */
	private boolean ignoreResults;

    /**
     * 购物车商品数量观察者
     */
    private TypedObserver<O2OShopCartCountResult> cartCountObserver = new TypedObserver() {
		@Override
		public void notify(Object data) {
			handleCartCount((O2OShopCartCountResult) data);
		}

		// A cart-count result from the bus is applied like a reply to loadCartCount: quantities go
		// onto the rows and a total is posted.
		public void handleCartCount(O2OShopCartCountResult result) {
			if (result != null) {
				updateCartCounts(result);
			}
		}

		@Override
		public Class<O2OShopCartCountResult> getType() {
			return O2OShopCartCountResult.class;
		}
	};

    /**
     * 单个商品数量观察者
     */
	private TypedObserver<PriceInfo> cartUpdateObserver = new TypedObserver() {
		@Override
		public void notify(Object data) {
			handleProductUpdate((PriceInfo) data);
		}

		// A PriceInfo from the bus updates a single row's quantity through updateProductCount.
		public void handleProductUpdate(PriceInfo priceInfo) {
			if (priceInfo != null) {
				updateProductCount(priceInfo);
			}
		}
		@Override
		public Class<PriceInfo> getType() {
			return PriceInfo.class;
		}
	};

    /**
     * 搜索功能，获取搜索框内的关键字
     */
	private TypedObserver<TitleHolder> searchObserver = new TypedObserver() {
		@Override
		public void notify(Object data) {
			handleSearch((TitleHolder) data);
		}

		public void handleSearch(TitleHolder holder) {
			// Only a non-empty title starts a new search. The title becomes orderBy, paging
			// restarts at 1, the list is emptied and handed to the adapter again, and page 1 is
			// requested with the loading dialog.
			if (holder != null && !TextUtils.isEmpty(holder.title)) {
				orderBy = holder.title;
				pageIndex = 1;
				if (productList != null) {
					productList.clear();
				}
				if (adapter != null) {
					adapter.setProducts(productList);
				}
				loadProducts(1, pageIndex);
				// scrollToPosition only brings the first row into view;
				// scrollToPositionWithOffset(0, 0) then aligns its top with the list's top edge.
				recyclerView.scrollToPosition(0);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
			}

		}

		@Override
		public Class<TitleHolder> getType() {
			return TitleHolder.class;
		}

	};

    /**
     * item点击监听
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored unless CommonUtils.isClickAllowed(1000L) lets them through. The
            // view's item_data tag must hold the row's product, whose id, image and name open the
            // detail page together with this fragment's departmentId.
            if (CommonUtils.isClickAllowed(1000L)) {
                O2OshopSearchListInfoResult.ProductList item = (O2OshopSearchListInfoResult.ProductList) v.getTag(R.id.item_data);
                Navigator.openProductDetail(activity, item.mProductId, item.mImagePath, item.mProductName, departmentId);
            }
        }
    };

    /**
     * 添加按钮点击监听
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            O2OshopSearchListInfoResult.ProductList item = (O2OshopSearchListInfoResult.ProductList) v.getTag(R.id.item_data);
            if (UserSession.isLoggedIn()) {
                // Products with zero stock only get a shortage toast. Otherwise the new quantity
                // is requested and the local count is raised at once. addToCart reads the count
                // before this increment, so a rejected request restores the pre-click value: a
                // count of 2 sends 3, shows 3, and drops back to 2 on failure.
                if (item.mStock != 0) {
                    addToCart(departmentId, item.mProductId, item.mCount + 1);
                    item.mCount += 1;
                } else {
                    ToastHelper.showText(getString(R.string.o2o_shop_inventory_shortage));
                }
            } else {
                // Signed-out users are sent to login instead, with no quantity change.
                Navigator.openLogin(activity, 0);
            }
        }
    };

    /**
     * 减少按钮点击监听
     */
    private View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            O2OshopSearchListInfoResult.ProductList item = (O2OshopSearchListInfoResult.ProductList) v.getTag(R.id.item_data);
            if (UserSession.isLoggedIn()) {
                // Mirrors the add button without a stock check: a count of 3 sends 2 and shows 2
                // at once, and drops back to 3 if addToCart's request fails.
                addToCart(departmentId, item.mProductId, item.mCount - 1);
                item.mCount -= 1;

            } else {
                Navigator.openLogin(activity, 0);
            }
        }
    };


	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.o2o_fragment_shop_product, container, false);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.mSmartRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mProductXlistview);
        emptyView = (LinearLayout) rootView.findViewById(R.id.mO2OMainShopEmpty);
        // The footer overlays the content instead of pushing it up, and the list stays usable
        // while a page is loading.
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setDisableContentWhenLoading(false);
        initRefresh();
        return rootView;
    }

    private void initRefresh() {
        // Pull-down refresh is turned off, which is why onRefresh below is empty; only the
        // load-more footer is active.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // 上拉加载更多
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
            }
        });
    }

    @SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.register(searchObserver);
		EventBus.register(cartCountObserver);
		EventBus.register(cartUpdateObserver);

		// Without arguments the department and category stay unset and no adapter is built.
		if (getArguments() != null) {
			departmentId = getArguments().getInt("departmentId");
			categoryId = getArguments().getString("categoryId");
			categoryName = getArguments().getString("categoryName");
			orderBy = getArguments().getString("orderBy");

			initRecyclerView();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 so the list is rebuilt. Passing 1 as firstPage only makes
		// the loading dialog appear.
		pageIndex = 1;
		loadProducts(1, pageIndex);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks later pages to be dropped until the page-1 reload started by onResume is shown.
		ignoreResults = true;
	}

	private void initRecyclerView() {
		adapter = new ProductListAdapter2(activity);
		productList = new ArrayList<O2OshopSearchListInfoResult.ProductList>();
		// The adapter receives this list instance, which the fragment later clears and appends to
		// in place before notifying it.
		adapter.setProducts(productList);
		adapter.setItemClickListener(itemClickListener);
		adapter.setMinusListener(minusClickListener);
		adapter.setPlusListener(addClickListener);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	/** 加入购物车 */
	private void addToCart(int departmentId, int productId, int newQuantity) {
		showLoading();
		// The row is looked up by product id so that its count before the change can be restored;
		// if no row matches, restoreCount does nothing.
		O2OshopSearchListInfoResult.ProductList found = null;
		for (O2OshopSearchListInfoResult.ProductList item : productList) {
			if (item.mProductId == productId) {
				found = item;
				break;
			}
		}
		final O2OshopSearchListInfoResult.ProductList target = found;
		final int previousCount = target != null ? target.mCount : 0;
		UpdateProductNum request = new UpdateProductNum(departmentId, productId, newQuantity);
        ApiRequest<UpdateProductNum> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OShopAddCardResult>() {
            @Override
            public void onUIResult(RootResult<O2OShopAddCardResult> rootResult) {
                // Every reply hides the loading dialog and ends the footer animation, whatever its
                // outcome.
                hideLoading();
                finishRefresh();
                if (rootResult != null) {
                    if (rootResult.mSuccess == 1) {
                        // 只需更新界面中的QtyBar
                        adapter.notifyDataSetChanged();
                        // The cart count is read again on success so the rows and the posted total
                        // reflect the server's quantities.
                        loadCartCount(ShopProductFragment.this.departmentId);
                    } else {
                        // A rejected change puts the row back to the count it had when addToCart
                        // was called.
                        restoreCount(target, previousCount);
                        ToastHelper.showText(rootResult.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                restoreCount(target, previousCount);
                finishRefresh();
                ToastHelper.showText(info);
                hideLoading();
            }
        }, O2OShopAddCardResult.class);
	}

	private void restoreCount(O2OshopSearchListInfoResult.ProductList target, int previousCount) {
		if (target != null) {
			target.mCount = previousCount;
			adapter.notifyDataSetChanged();
		}
	}

	private void restorePageIndex(int requestedPage) {
		// Only pages after the first are rolled back, and only while pageIndex still equals the
		// page this request asked for. Example: loadNextPage moves 2 to 3, page 3 fails, and
		// pageIndex returns to 2, so the next load-more asks for 3 again. If a search has reset
		// pageIndex to 1 in the meantime, 3 no longer matches and nothing changes.
		if (requestedPage > 1 && requestedPage == pageIndex) {
			pageIndex -= 1;
		}
	}

	/** 加载购物车商品数量 */
	private void loadCartCount(int departmentId) {
		QuickCart quickCart = new QuickCart(departmentId);
        ApiRequest<QuickCart> apiRequest = new ApiRequest<>(quickCart);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OShopCartCountResult>() {
            @Override
            public void onUIResult(RootResult<O2OShopCartCountResult> rootResult) {
                hideLoading();
                finishRefresh();
                // On success the server's per-product quantities and totals are applied; a failed
                // result leaves the rows unchanged without a toast.
                if (rootResult != null && rootResult.mSuccess == 1) {
                    updateCartCounts(rootResult.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                finishRefresh();
                ToastHelper.showText(info);
                hideLoading();
            }
        }, O2OShopCartCountResult.class);
	}

	/** 更新列表中商品的购物车数量 */
	private void updateCartCounts(O2OShopCartCountResult data) {
		if (data != null) {
			if (data.mCartList != null) {
				// Each cart entry sets the count of the first row with the same product id; rows
				// not named in the cart keep their current count.
				for (O2OShopCartCountResult.CartData cart : data.mCartList) {
					for (O2OshopSearchListInfoResult.ProductList item : productList) {
						if (cart.mProductId == item.mProductId) {
							item.mCount = cart.mProductCount;
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// 清零
				for (O2OshopSearchListInfoResult.ProductList item : productList) {
					// When the reply has no cart list, every row's count is set to 0.
					if (item.mCount != 0) {
						item.mCount = 0;
					}
					adapter.notifyDataSetChanged();
				}
			}

			// Totals are posted whether or not a cart list was present.
			postCartTotal(data.mTotalPrice, data.mTotalNum, data.mPreventToast);
		}
	}

	/** 商品数量改变 */
	private void updateProductCount(PriceInfo p) {
		if (p != null) {
			for (O2OshopSearchListInfoResult.ProductList item : productList) {
				// PriceInfo.kind is matched against the product id and status becomes the new
				// count; only the first matching row changes.
				if (p.kind == item.mProductId) {
					item.mCount = p.status;
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Packs the total price, item number and toast text into one PriceInfo and posts it on the
	 * EventBus.
	 */
	private void postCartTotal(BigDecimal price, int number, String toast) {
		// 控制购物车总额
		PriceInfo total = new PriceInfo();
		total.price = price;
		total.quantity = number;
		total.label = toast;
		EventBus.post(total);
	}

	/** 加载商品列表数据 */
	private void loadProducts(int firstPage, int displayPage) {
		// Only callers passing 1 (onResume and a search) show the loading dialog; loadNextPage
		// passes -1 because the footer already shows progress.
		if (firstPage == 1) {
			showLoading();
		}
		// Pages hold 10 products, and displayPage is the page actually requested.
		ListProduct listProduct = new ListProduct(departmentId, displayPage, 10, orderBy, "", categoryId, categoryName);
		// Captured so that a failed reply rolls back exactly the page this request asked for.
		final int requestedPage = displayPage;
        ApiRequest<ListProduct> apiRequest = new ApiRequest<>(listProduct);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OshopSearchListInfoResult>() {
            @Override
            public void onUIResult(RootResult<O2OshopSearchListInfoResult> rootResult) {
                hideLoading();
                finishRefresh();
                if (rootResult != null) {
                    if (rootResult.mSuccess == 1) {
                        showProducts(rootResult.mData);
                        // The cart count follows each page that is shown, so the new rows get
                        // their cart quantities.
                        loadCartCount(departmentId);
                    } else {
                        restorePageIndex(requestedPage);
                        ToastHelper.showText(rootResult.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                // On a transport error the page is rolled back and a fixed message is shown.
                restorePageIndex(requestedPage);
                ToastHelper.showText("服务异常");
                finishRefresh();
                hideLoading();
            }
        }, O2OshopSearchListInfoResult.class);
	}

	/** 显示商品列表数据 */
	private void showProducts(O2OshopSearchListInfoResult data) {
		if (pageIndex == 1) {
			// A first page replaces the list and clears ignoreResults, so a first page is always
			// shown, even after a pause.
			productList.clear();
			ignoreResults = false;
		}
		if (data != null && data.mProductList != null && !ignoreResults) {
			productList.addAll(data.mProductList);
		}
		adapter.notifyDataSetChanged();

		// Load-more stays on only while the list holds at least pageIndex full pages, using
		// integer division. Page 1 with 10 rows gives 1 > 1, false, so it stays on. Page 1 with 7
		// rows gives 1 > 0 and turns it off, as does page 2 with 15 rows in total, which gives 2 >
		// 1.
		if (pageIndex > productList.size() / 10) {
			refreshLayout.setEnableLoadmore(false);
		} else {
			refreshLayout.setEnableLoadmore(true);
		}
		if (data != null) {
			// The empty view shows when data is null or when page 1 came back with no products;
			// any other result hides it.
			if ((data.mProductList == null || data.mProductList.size() == 0) && pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/** 加载下一页 */
	public void loadNextPage() {
		// The page number is advanced before the request; restorePageIndex undoes this if the
		// request fails.
		pageIndex += 1;
		loadProducts(-1, pageIndex);
	}

	private void finishRefresh() {
		// Ends the footer's load-more animation as successful; it is called after every reply,
		// including failures.
		refreshLayout.finishLoadmore(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observers registered in onActivityCreated, so bus events no longer reach
		// this fragment.
		EventBus.unregister(searchObserver);
		EventBus.unregister(cartCountObserver);
		EventBus.unregister(cartUpdateObserver);

	}
}
