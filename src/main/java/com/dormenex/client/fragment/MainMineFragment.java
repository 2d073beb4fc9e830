/*
 * Shows the user's center page as one XListView driven by a MainMineAdapter, holding user info,
 * often-bought products and a recommendation list. onActivityCreated registers a login-state
 * observer, builds the adapter and list, and loads data only when a session token exists.
 * loadUserCenter sends the often-bought request and the user-index request side by side. A
 * successful user-index reply then starts the recommendation request, and the reply to that
 * request stops the pull-refresh indicator. Clicks from the adapter's child views come back to
 * onClick, which dispatches by view id and by the item tag on the view.
 */
package com.dormenex.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.api.request.GuessLikeRequest;
import com.dormenex.api.request.JumpDepartmentIdRequest;
import com.dormenex.api.request.OftenBuyListRequest;
import com.dormenex.api.request.UserIndexRequest;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.result.O2ODepartmentIdResult;
import com.dormenex.api.result.O2OMainMineRecommendResult;
import com.dormenex.api.result.O2OUserCenterOftenBuyListResult;
import com.dormenex.api.result.O2OUserCenterResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.MainMineAdapter;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.ui.UserGoldActivity;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 fragment
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {
	private MainMineAdapter adapter;
	private View rootView;
	/**
	 * Created once in initAdapter and handed to the adapter; showRecommendList clears and refills
	 * this same instance instead of passing a new list, then notifies the adapter.
	 */
	private ArrayList<O2OMainMineRecommendResult.RecommendList> recommendList;
	private XListView listView;

	/**
	 * Reloads the user center whenever a LoginStateEvent with state 1 or 2 arrives; null events
	 * and any other state are ignored. It is registered in onActivityCreated and unregistered in
	 * onDestroy.
	 */
	private TypedObserver<LoginStateEvent> userObserver = new TypedObserver() {
        @Override
        public void notify(Object data) {
            handleLoginState((LoginStateEvent) data);
        }

        public void handleLoginState(LoginStateEvent user) {
            if (user != null && (user.state == 1 || user.state == 2)) {
                loadUserCenter();
            }
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

	@Override
	public String getPageName() {
		return "O2OMy";
	}

	@Override
	public boolean isLazyLoad() {
		return false;
	}

	@Override
	public boolean isVisibleState() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.o2o_fragment_main_mine, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        EventBus.register(userObserver);
		// findViews must run first: initAdapter and setupListView both use listView, which is null
		// until it is looked up here.
		findViews();
		initAdapter();
		setupListView();
		// TextUtils.isEmpty treats both null and "" as no token, so a signed-out user sees the
		// page without any request being made.
		if (!TextUtils.isEmpty(UserSession2.getToken())) {
			// 加载个人中心数据信息
			loadUserCenter();
		}
	}

	private void initAdapter() {
		recommendList = new ArrayList<O2OMainMineRecommendResult.RecommendList>();
		adapter = new MainMineAdapter(activity);
		adapter.setRecommendList(recommendList);
		listView.setAdapter(adapter);
		// The fragment itself is the adapter's click listener, so clicks on the adapter's rows and
		// buttons all land in onClick below.
		adapter.setOnItemClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void findViews() {
		listView = (XListView) rootView.findViewById(R.id.o2o_main_mine_listview);
	}

	private void setupListView() {
		// Pull-to-refresh is allowed only if a token exists when the view is set up; this is
		// evaluated once, here.
		listView.setPullRefreshEnable(!TextUtils.isEmpty(UserSession2.getToken()));
		// Load-more stays off, which is why onLoadMore has no body.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		// Menu entries are matched by view id. Gold, comment center and browsing history go
		// through LoginGate first: the gold entry passes it the target Intent, and the other two
		// pass a callback that opens the page in onComplete.
		switch (v.getId()) {
            case R.id.goto_cus_service://客服
                // Hyphens are stripped from the number before it is dialed.
                DeviceUtils.dialPhone(activity, "4000000000".replaceAll("-", ""));
                break;
            case R.id.mGoldCountLayout://金币
                Intent goldIntent = new Intent(activity, UserGoldActivity.class);
                LoginGate.startLogin(activity, goldIntent);
                break;
            case R.id.goto_address://地址管理
                Navigator.openAddressManager((Context) activity);
                break;
            case R.id.goto_collention://收藏
                Navigator.openFavorites((Context) activity);
                break;
            case R.id.goto_wallet://我的钱包
                Navigator.openWallet((Context) activity);
                break;
            case R.id.mCommentCenter://评论中心
                LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                    @Override
                    public void onComplete() {
                        CommentNavigator.openCommentCenter(activity, 1);
                    }
                });
                break;
            case R.id.mStoredMoneyLayout://账户充值
                Navigator.openRecharge(activity);
                break;
            case R.id.mBrowsingHistory://浏览历史
                LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                    @Override
                    public void onComplete() {
                        Navigator.openBrowsingHistory(activity);
                    }
                });
                break;
            case R.id.galleryItemLayout://常购商品
                // Only a tag that is an OftenBuyProduct opens a product; a missing or different
                // tag makes this case a no-op.
                if (v.getTag(R.id.item_data_one) != null && v.getTag(R.id.item_data_one) instanceof O2OUserCenterOftenBuyListResult.OftenBuyProduct) {
                    O2OUserCenterOftenBuyListResult.OftenBuyProduct item = (O2OUserCenterOftenBuyListResult.OftenBuyProduct) v.getTag(R.id.item_data_one);
                    openOftenBuyProduct(item);
                }
                break;
		}
		// This check runs after the switch for every click, whatever the id. Only views whose
		// item_data tag is a recommendation entry open its link, with the entry's name as title
		// and an empty Bundle of start parameters.
		Object item = v.getTag(R.id.item_data);
		Bundle startParams = new Bundle();
		if (item instanceof O2OMainMineRecommendResult.RecommendList) {
			O2OMainMineRecommendResult.RecommendList m = (O2OMainMineRecommendResult.RecommendList) item;
			Navigator.openLink(activity, m.mLinkUrl, m.mName, startParams);
		}
	}

	/**
	 * 加载个人中心数据
	 */
	private void loadUserCenter() {
		// The often-bought list is requested independently of the user-index call below, so its
		// reply can arrive before or after it and is shown whether or not the user index succeeds.
		loadOftenBuyList();
        UserIndexRequest request = new UserIndexRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<O2OUserCenterResult>(request).request(new ResultCallback<O2OUserCenterResult>() {
            @Override
            public void onUIResult(RootResult<O2OUserCenterResult> rootResult) {
                // Replies can come back after the fragment is detached; returning early keeps the
                // callback from touching the adapter, list view or loading dialog in that case.
                if (!isAdded()) {
                    return;
                }
                MainMineFragment.this.hideLoading();
                // Success needs mSuccess equal to 1 and non-null data, and only then is the
                // recommendation request started; that request's reply stops the refresh
                // indicator. On failure the indicator is stopped here, and the server's message is
                // toasted when there is a result to read it from.
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    showUserCenter(rootResult.mData);
                    loadRecommendList();
                } else {
                    stopListViewLoading();
                    if (rootResult != null) {
                        ToastHelper.showText(rootResult.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                if (isAdded()) {
                    stopListViewLoading();
                    MainMineFragment.this.hideLoading();
                }
            }
        }, O2OUserCenterResult.class);
	}

	/**
	 * 加载常购列表数据信息
	 */
	private void loadOftenBuyList() {
        OftenBuyListRequest request = new OftenBuyListRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<O2OUserCenterOftenBuyListResult>(request).request(new ResultCallback<O2OUserCenterOftenBuyListResult>() {
            @Override
            public void onUIResult(RootResult<O2OUserCenterOftenBuyListResult> rootResult) {
                if (!isAdded()) {
                    return;
                }
                // isBusinessOk decides success; the success branch then reads rootResult.mData
                // directly.
                if (RootResult.isBusinessOk(rootResult)) {
                    showOftenBuyList(rootResult.mData.mOftenBuyProductList);
                } else if (rootResult != null) {
                    ToastHelper.showText(rootResult.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                // An error here only hides the loading dialog; the refresh indicator is left to
                // the user-index chain.
                if (isAdded()){
                    MainMineFragment.this.hideLoading();
                }
            }
        }, O2OUserCenterOftenBuyListResult.class);
	}

	/**
	 * 加载猜你喜欢的列表数据
	 */
	private void loadRecommendList() {
        GuessLikeRequest request = new GuessLikeRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<O2OMainMineRecommendResult>(request).request(new ResultCallback<O2OMainMineRecommendResult>() {
            @Override
            public void onUIResult(RootResult<O2OMainMineRecommendResult> rootResult) {
                if (!isAdded()) {
                    return;
                }
                // The pull-refresh indicator is stopped here, when the last request of the
                // refresh chain returns a result, or earlier when the chain fails.
                stopListViewLoading();
                MainMineFragment.this.hideLoading();
                // Same success test as the user-index reply; on a failed result the message is
                // toasted and the list keeps its previous recommendations.
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    showRecommendList(rootResult.mData);
                } else if (rootResult != null) {
                    ToastHelper.showText(rootResult.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                if (isAdded()) {
                    stopListViewLoading();
                    MainMineFragment.this.hideLoading();
                }
            }
        }, O2OMainMineRecommendResult.class);
	}

	private void showUserCenter(O2OUserCenterResult result) {
		// The adapter is notified even when no info came back, so the list redraws with whatever
		// info it already held.
		if (result != null && result.mUserCenterInfo != null) {
			adapter.setUserCenterInfo(result.mUserCenterInfo);
		}
		adapter.notifyDataSetChanged();
	}

	private void showOftenBuyList(List<O2OUserCenterOftenBuyListResult.OftenBuyProduct> products) {
		// A null or empty list does not replace what the adapter already has, though the adapter
		// is still notified. For example, a refresh returning no products after one that returned
		// three leaves those three in place.
		if (products != null && !products.isEmpty()) {
			adapter.setOftenBuyList(products);
		}
		adapter.notifyDataSetChanged();
	}

	private void showRecommendList(O2OMainMineRecommendResult result) {
		// A non-null list replaces the previous entries in place, so a non-null empty list empties
		// the section while a null one keeps the old entries.
		if (result != null && result.mRecommendList != null) {
			recommendList.clear();
			recommendList.addAll(result.mRecommendList);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageStart() {
		super.onPageStart();
	}

	@Override
	public void onPageStop() {
		super.onPageStop();
	}

	@Override
	public void onBecomeHidden() {
		super.onBecomeHidden();
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reruns the whole loading chain, but only while a token is present.
		if (!TextUtils.isEmpty(UserSession2.getToken())) {
			loadUserCenter();
		}
	}

	@Override
	public void onLoadMore() {
	}

	private void stopListViewLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onDestroy() {
	    // adapter.refresh runs before the base class teardown. The observer is unregistered last,
	    // so login events stop triggering loadUserCenter once the fragment is destroyed.
	    adapter.refresh();
		super.onDestroy();
        EventBus.unregister(userObserver);
	}

	/** 打开常购列表商品 */
	private void openOftenBuyProduct(final O2OUserCenterOftenBuyListResult.OftenBuyProduct product) {
		// The loading dialog covers the department lookup, which has to finish before navigation
		// because both screens opened below take the department id.
		showLoading();
		// The product id is sent as a decimal string.
		JumpDepartmentIdRequest request = new JumpDepartmentIdRequest(String.valueOf(product.productId));
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<O2ODepartmentIdResult>(request).request(new ResultCallback<O2ODepartmentIdResult>() {
            @Override
            public void onUIResult(RootResult<O2ODepartmentIdResult> rootResult) {
                // hideLoading runs before the isAdded check, so the dialog is dismissed even if
                // the fragment has been detached.
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                if (RootResult.isBusinessOk(rootResult)) {
                    // On success the shop screen is opened first and the product detail second,
                    // both for the department id from the reply. The detail also receives the
                    // tapped product's id, image path and name.
                    Navigator.openShop((Context) activity, rootResult.mData.mDepartmentId);
                    Navigator.openProductDetail(activity, product.productId, product.imgPath, product.prodcutName, rootResult.mData.mDepartmentId);
                } else if (rootResult != null) {
                    ToastHelper.showText(rootResult.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int errorCode, String info) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                MainMineFragment.this.hideLoading();
            }
        }, O2ODepartmentIdResult.class);
	}
}
