/*
 * Shows one side of an order's coupon choice, either usable or unusable coupons as set by the type
 * argument, and reloads the whole choice from the server each time a coupon row is clicked.
 * newInstance packs the order flags into arguments, onCreateView binds the views, reads the
 * arguments and wires the adapter, and onActivityCreated starts the first load. Each successful
 * reply refills the shared coupons list and stores the server's id string in ids for the next
 * request. Every reply also posts a CouponListEvent, so other listeners can see the new counts.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.request.CouponListTask;
import com.dormenex.api.result.OrderCouponInfo;
import com.dormenex.api.result.OrderCouponInfo.CouponItem;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CouponAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.CouponListEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CouponChoiceFragment extends BaseFragment implements
		CouponAdapter.CouponClickListener {

	private XListView couponList;

	private CouponAdapter adapter;
	private List<CouponItem> coupons;

	private int useCashBack;
	private int useAllowance;
	private int buyImmediately;
	private String preSellProduct;
	/**
	 * Selects the rows shown: 1 lists usable coupons, 2 unusable ones, and any other value,
	 * including the -1 default, fills no rows.
	 */
	private int type;
	private View emptyView;
	/**
	 * Coupon id string sent with each load; it starts from the "Ids" argument and is replaced by
	 * mId from each successful reply.
	 */
	private String ids;
	private TextView descText;

	/**
	 * Stores each value under its own key; initArguments reads them back, with -1 as the default
	 * for any missing int.
	 */
	public static CouponChoiceFragment newInstance(String choiceIds,
                                                   int isUseCashBack, int isUseAllowance, int isBuyImmediately,
                                                   int type, String preSellProduct) {

		CouponChoiceFragment fragment = new CouponChoiceFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("Ids", choiceIds);
		bundle.putInt("isUseCashBack", isUseCashBack);
		bundle.putInt("isUseAllowance", isUseAllowance);
		bundle.putInt("isBuyImmediately", isBuyImmediately);
		bundle.putString("preSellProduct", preSellProduct);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_coupon_choice, container, false);

		// initViews has to run first because initArguments writes descText, and initArguments must
		// come before setupList because it creates the adapter and coupons list that setupList
		// attaches.
		initViews(v);

		initArguments();
		setupList();

		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load sends 0 as both the bonus id and the checked flag, so it only asks for
		// the current state.
		loadCoupons(ids, 0, 0, useCashBack, useAllowance, buyImmediately,
				preSellProduct);
	}

	@Override
	public String getPageName() {
		return "CouponChoiceFragment";
	}

	private void initViews(View v) {
		couponList = (XListView) v.findViewById(R.id.user_coupon_list);
		emptyView = v.findViewById(R.id.no_coupon_layout);
		descText = (TextView) v.findViewById(R.id.tv_tip_desc);

	}

	private void initArguments() {
		Bundle arg = getArguments();
		if (arg != null) {
			// Missing int arguments become -1; with no Bundle at all the fields stay 0 and ids
			// stays null, which loadCoupons sends as an empty string.
			type = arg.getInt("type", -1);
			useCashBack = arg.getInt("isUseCashBack", -1);
			useAllowance = arg.getInt("isUseAllowance", -1);
			buyImmediately = arg.getInt("isBuyImmediately", -1);
			ids = arg.getString("Ids");
			preSellProduct = arg.getString("preSellProduct");
		}

		// Only type 1 gets the not_usable_coupon tip; every other type gets not_disabled_coupon.
		descText.setText(type == 1 ? getString(R.string.not_usable_coupon)
				: getString(R.string.not_disabled_coupon));
		coupons = new ArrayList<OrderCouponInfo.CouponItem>();
		adapter = new CouponAdapter(context, type);
	}

	private void setupList() {
		// Pull refresh and load-more are both off, so reloads come only from onActivityCreated and
		// row clicks.
		couponList.setPullRefreshEnable(false);
		couponList.setPullLoadEnable(false);
		couponList.setEmptyView(emptyView);
		adapter.setOnCouponClickListener(this);
		adapter.setCoupons(coupons);
		couponList.setAdapter(adapter);
	}

	/**
	 * 
	 * @param couponIds
	 *            可用优惠券的ids
	 * @param checkBonusId
	 *            改变的优惠券Id
	 * @param checked
	 *            1：选中 0:不选中
	 */
	public void loadCoupons(String couponIds, int checkBonusId, int checked,
			int isUseCashBack, int isUseAllowance, int isBuyImmediately,
			String preSellProduct) {
		showLoading();
		if (couponIds == null) {
			couponIds = "";
		}

		CouponListTask task = new CouponListTask(couponIds, checkBonusId,
				checked, isUseCashBack, isUseAllowance, isBuyImmediately,
				preSellProduct);
		// Registers the task under the hash code of the fragment's context before the request is
		// sent.
		CallbackRegistry.addJsonCallback(context.hashCode(), task);
		ApiRequest request = new ApiRequest<>(task);
		request.request(new ResultCallback<OrderCouponInfo>() {

			@Override
			public void onUIResult(RootResult<OrderCouponInfo> result) {
				hideLoading();
				// The list is emptied before the result is checked, so it stays empty when the
				// reply is not a business success.
				coupons.clear();
				CouponListEvent event = new CouponListEvent();
				event.title = "";
				if (RootResult.isBusinessOk(result)) {
					// Saving mId here makes the next click send the server's latest id string.
					ids = result.mData.mId;
					if (type == 1 && result.mData.mAvailableList != null) {
						coupons.addAll(result.mData.mAvailableList);
					} else if (type == 2 && result.mData.mDisAvailableList != null) {
						coupons.addAll(result.mData.mDisAvailableList);
					}
					adapter.setCoupons(coupons);
					// For example, with 3 usable and 2 unusable coupons the event gets page 3,
					// total 2 and the unusable list as coupons; a missing list counts as 0.
					event.title = result.mData.mId;
					event.coupons = result.mData.mDisAvailableList;
					event.page = result.mData.mAvailableList != null ? result.mData.mAvailableList
							.size() : 0;
					event.total = result.mData.mDisAvailableList != null ? result.mData.mDisAvailableList
							.size() : 0;
				}
				// Posted whatever the outcome; a reply that is not a business success yields an
				// event whose title stays empty.
				EventBus.post(event);
			}

			@Override
			public void onUIError(int statusCode, String error) {
				// Errors only end the loading state; no event is posted.
				hideLoading();
			}

		}, OrderCouponInfo.class);
	}

	@Override
	public void onClick(View clickView) {
		if (activity == null || clickView == null)
			return;

		// The row's checkbox carries its CouponItem as tag; rows without a checkbox or tag are
		// ignored.
		CheckBox checkBox = (CheckBox) clickView
				.findViewById(R.id.item_mine_coupon_checkbox);
		if (checkBox == null || checkBox.getTag() == null) {
			return;
		}
		CouponItem item = (CouponItem) checkBox.getTag();

		// A box found checked sends 0 and an unchecked one sends 1, the checked flag that
		// loadCoupons passes on.
		int type = checkBox.isChecked() ? 0 : 1;

		if (item != null) {
			loadCoupons(ids, item.mBonusId, type, useCashBack, useAllowance,
					buyImmediately, preSellProduct);
		}

	}

	/**
	 * Only the unusable-coupon page (type 2) takes an outside list; it replaces the field, so the
	 * next load clears and refills the list passed in.
	 */
	public void setCoupons(List<CouponItem> coupons) {
		if (type == 2 && coupons != null) {
			this.coupons = coupons;
			adapter.setCoupons(this.coupons);
		}

	}
}
