/*
 * Lists a user's fans page by page, with pull-to-refresh and load-more, and lets the viewer remove
 * a fan. The Self argument chooses between the viewer's own list and the list of the user in uid.
 * page holds the page being requested and loadedPage the last one that succeeded. onRefresh and
 * onLoadMore move page before calling loadFans, and failed loads roll it back. Successful replies
 * go through handleResult, which replaces or appends rows. Removing a fan asks for confirmation,
 * sends a request, drops the row locally and tells a CommunityPersonCenterActivity host to refresh
 * its counts.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.request.FansListTask;
import com.dormenex.api.request.RemoveFansTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.FocusListDataResult;
import com.dormenex.api.result.FocusListDataResult.FocusList;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.FansAdapter;
import com.dormenex.client.ui.CommunityPersonCenterActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FansListFragment extends BaseFragment implements View.OnClickListener,
		XListView.XListViewListener {

	private XListView listView;
	private FansAdapter adapter;
	private List<FocusList> fansList = new ArrayList<FocusList>();
	/**
	 * Page of the request in flight; starts at 1 and returns to loadedPage when a load fails.
	 */
	private int page = 1;
	// Page of the last reply that carried data
	private int loadedPage = 0;
	private LinearLayout emptyLayout;
	private boolean self;
	private String uid;

	public static FansListFragment newInstance(boolean tSelf, String tuid) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("Self", tSelf);
		bundle.putString("uid", tuid);
		FansListFragment fragment = new FansListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fans_list, container,
				false);
		// initViews must run before setupList, which hands listView and emptyLayout to the list
		// setup.
		initViews(view);
		setupList();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load asks for page 1.
		loadFans(page);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getPageName() {
		return "FansListFragment";
	}

	private void initViews(final View view) {
		listView = (XListView) view.findViewById(R.id.chat_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		emptyLayout = (LinearLayout) view.findViewById(R.id.no_fanslist_layout);
		// Kept hidden until the list shows it as its empty view.
		emptyLayout.setVisibility(View.GONE);
	}

	private void setupList() {
		Bundle bundle = getArguments();
		// self has to be read before the adapter is built, because FansAdapter takes it; a missing
		// uid becomes an empty string.
		if (bundle != null) {
			self = bundle.getBoolean("Self", false);
			uid = bundle.getString("uid", "");
		}

		adapter = new FansAdapter(activity, fansList, self);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setEmptyView(emptyLayout);
	}

	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void loadFans(final int page) {
		// The viewer's own list is requested without a uid. The parameter shadows the page field,
		// so the callbacks reach the field as FansListFragment.this.page.
		FansListTask task = self ? new FansListTask(page)
				: new FansListTask(page, uid);
		ApiRequest request = new ApiRequest<>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<FocusListDataResult>() {

			@Override
			public void onUIError(final int statusCode, final String error) {
				finishLoading();
				// Rolls the page back to the last page that loaded, so the next load-more asks for
				// the page after it. For example, if loading page 3 fails, page returns to 2 and the
				// next load-more retries 3; if a refresh fails after 3 pages, page returns to 3.
				FansListFragment.this.page = loadedPage;
			}

			@Override
			public void onUIResult(final RootResult<FocusListDataResult> result) {
				finishLoading();
				if (RootResult.isBusinessOk(result)) {
					// Recording the page only on success is what lets failed loads roll back to
					// it.
					loadedPage = FansListFragment.this.page;
					handleResult(result.mData);
				} else {
					// A reply that is not a business success is handled like an error: page rolls
					// back and the server message is shown.
					FansListFragment.this.page = loadedPage;
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}
		}, FocusListDataResult.class);
	}

	@Override
	public void onClick(final View v) {
		// Each clickable row view carries its FocusList under the item_data tag.
		final FocusList focus = (FocusList) v.getTag(R.id.item_data);
		switch (v.getId()) {
		case R.id.removeBtn:
			if (focus != null) {
				showMoveDialog(focus.mUserId, focus);
			}
			break;
		case R.id.item_fans_layout:
			// A user id of 0 opens no profile.
			if (focus != null && focus.mUserId != 0) {
				Navigator.openUserHome(activity, focus.mUserId);
			}
			break;
		}

	}

	private void showMoveDialog(final int userId, final FocusList item) {

		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(R.string.community_fans_info);
		// The first button runs moveFans; the second has no listener.
		dialog.setButtonTexts(new int[] { R.string.community_movefans,
				R.string.community_focus_ok });
		dialog.setButtonListeners(new android.view.View.OnClickListener[] {
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moveFans(userId, item);

					}
				}, null });
		dialog.show();
	}

	private void moveFans(final int userId, final FocusList item) {

		// The request is built from item.mUserId.
		RemoveFansTask task = new RemoveFansTask(item.mUserId);
		ApiRequest request = new ApiRequest<>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<EmptyResult>() {

			@Override
			public void onUIError(final int statusCode, final String error) {

			}

			@Override
			public void onUIResult(final RootResult<EmptyResult> result) {
				// Success is judged with isCommunicationOk here, unlike isBusinessOk in loadFans;
				// the row is then removed locally without reloading the list.
				if (RootResult.isCommunicationOk(result)) {
					adapter.removeFans(item);
					adapter.notifyDataSetChanged();
					refreshPersonCenter();
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}
		}, EmptyResult.class);

	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes handleResult clear the old rows.
		page = 1;
		loadFans(page);
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request; a failure sets it back so the same page is asked
		// for again.
		page++;
		loadFans(page);
	}

	private void handleResult(final FocusListDataResult ret) {

		// Page 1 replaces all rows; later pages append to them.
		if (page == 1) {
			fansList.clear();
		}

		if (CommonUtils.isNotEmpty(ret)
				&& CommonUtils.isNotEmpty(ret.mDataList)
				&& ret.mDataList.size() > 0) {
			fansList.addAll(ret.mDataList);
		}

		if (CommonUtils.isNotEmpty(ret)
				&& CommonUtils.isNotEmpty(ret.mDataList)) {

			// For example, page 2 with mTotalPage 3 keeps load-more on, while page 3 turns it off;
			// a missing or empty mDataList leaves the setting as it was.
			if (page < ret.mTotalPage) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		adapter.setFansList(fansList);
		adapter.notifyDataSetChanged();

	}

	public void refreshPersonCenter() {
		// Outside a CommunityPersonCenterActivity host this does nothing.
		if (activity instanceof CommunityPersonCenterActivity) {
			((CommunityPersonCenterActivity) activity)
					.refreshFollowsAndFans();
		}
	}
}
