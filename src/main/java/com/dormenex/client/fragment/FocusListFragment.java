/*
 * Lists the users that someone follows, page by page, with pull-to-refresh and load-more, and lets
 * the viewer unfollow a user. The Self argument chooses between the viewer's own list and the list
 * of the user in uid; only the viewer's own list shows the goto button, which posts a
 * GoTalentRegion event. page holds the page being requested and loadedPage the last one that
 * succeeded. onRefresh and onLoadMore move page before calling loadFocus, and failed loads roll it
 * back. Successful replies go through handleResult. Unfollowing asks for confirmation, sends an
 * AttentionRequest, drops the row locally and tells a CommunityPersonCenterActivity host to
 * refresh its counts.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.request.AttentionListTask;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.FocusListDataResult;
import com.dormenex.api.result.FocusListDataResult.FocusList;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.FocusAdapter;
import com.dormenex.client.bean.GoTalentRegion;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.ui.CommunityPersonCenterActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FocusListFragment extends BaseFragment implements View.OnClickListener,
		XListView.XListViewListener {

	private XListView listView;
	private FocusAdapter adapter;
	private List<FocusList> focusList = new ArrayList<FocusList>();
	/**
	 * Page of the request in flight; starts at 1 and returns to loadedPage when a load fails.
	 */
	private int page = 1;
	// Page of the last reply that carried data
	private int loadedPage = 0;
	private LinearLayout emptyLayout;
	private boolean self;
	private String uid;
	private TextView gotoButton;

	public static FocusListFragment newInstance(final boolean tSelf,
			final String tuid) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("Self", tSelf);
		bundle.putString("uid", tuid);
		FocusListFragment fragment = new FocusListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		// Reuses the fans list layout, taking its own empty layout and goto button from it.
		final View view = inflater.inflate(R.layout.fragment_fans_list,
				container, false);
		// initViews must run before setupList, because it reads self, which the adapter needs, and
		// binds the views setupList attaches.
		initViews(view);
		setupList();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load goes through onRefresh, so page is reset to 1 before requesting.
		onRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getPageName() {
		return "FocusListFragment";
	}

	private void initViews(final View view) {
		Bundle bundle = getArguments();
		// Arguments are read here rather than in setupList because the goto button's visibility
		// depends on self; a missing uid becomes an empty string.
		if (bundle != null) {
			self = bundle.getBoolean("Self", false);
			uid = bundle.getString("uid", "");
		}

		listView = (XListView) view.findViewById(R.id.chat_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.no_focuslist_layout);
		gotoButton = (TextView) view.findViewById(R.id.gotoBtn);
		// Kept hidden until the list shows it as its empty view.
		emptyLayout.setVisibility(View.GONE);
		gotoButton.setOnClickListener(this);
		// Only the viewer's own list shows the goto button.
		gotoButton.setVisibility(self ? View.VISIBLE : View.GONE);
	}

	private void setupList() {
		adapter = new FocusAdapter(activity, focusList, self);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setEmptyView(emptyLayout);
	}

	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void loadFocus(final int page) {
		// The viewer's own list is requested without a uid. The parameter shadows the page field,
		// so the callbacks reach the field as FocusListFragment.this.page.
		AttentionListTask task = self ? new AttentionListTask(page)
				: new AttentionListTask(page, uid);

		ApiRequest request = new ApiRequest<>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<FocusListDataResult>() {

			@Override
			public void onUIError(final int statusCode, final String error) {
				finishLoading();
				// Goes back to the last page that loaded, so a failed load-more can be retried for
				// the same page, for example going back from 3 to 2.
				FocusListFragment.this.page = loadedPage;

			}

			@Override
			public void onUIResult(final RootResult<FocusListDataResult> result) {
				finishLoading();
				if (RootResult.isBusinessOk(result)) {
					// Recording the page only on success is what lets failed loads roll back to
					// it.
					loadedPage = FocusListFragment.this.page;
					handleResult(result.mData);
				} else {
					// A reply that is not a business success is handled like an error: page rolls
					// back and the server message is shown.
					FocusListFragment.this.page = loadedPage;
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}
		}, FocusListDataResult.class);
	}

	@Override
	public void onClick(final View v) {
		// Each clickable row view carries its FocusList under the item_data tag; the goto button
		// needs none.
		final FocusList focus = (FocusList) v.getTag(R.id.item_data);
		switch (v.getId()) {
		case R.id.cancelBtn:
			if (focus != null) {
				// The user name goes through CommonUtils.identity before it reaches the dialog's
				// click handler.
				showCancelDialog(
						focus.mUserId,
						CommonUtils.identity(focus.mUserName),
						focus);
			}
			break;
		case R.id.gotoBtn:
			EventBus.post(new GoTalentRegion());
			break;
		case R.id.item_focus_layout:
			// A user id of 0 opens no profile.
			if (focus != null && focus.mUserId != 0) {
				Navigator.openUserHome(activity, focus.mUserId);
			}
			break;
		}

	}

	private void showCancelDialog(final int userId, final String userName,
			final FocusList item) {

		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(R.string.community_focus_info);
		// The first button runs cancelFocus; the second has no listener.
		dialog.setButtonTexts(new int[] { R.string.community_cancel_focus,
				R.string.community_focus_ok });
		dialog.setButtonListeners(new android.view.View.OnClickListener[] {
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelFocus(userId, userName, item);

					}
				}, null });
		dialog.show();
	}

	public void refreshPersonCenter() {
		// Outside a CommunityPersonCenterActivity host this does nothing.
		if (activity instanceof CommunityPersonCenterActivity) {
			((CommunityPersonCenterActivity) activity)
					.refreshFollowsAndFans();
		}
	}

	private void cancelFocus(final int userId, final String userName,
			final FocusList item) {
		// Built with null as the first argument, the user id as a string and false as the last
		// argument.
		AttentionRequest task = new AttentionRequest(null,
				String.valueOf(userId), false);
		ApiRequest request = new ApiRequest<>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<EmptyResult>() {

			@Override
			public void onUIError(final int statusCode, final String error) {

			}

			@Override
			public void onUIResult(final RootResult<EmptyResult> result) {
				// Success is judged with isCommunicationOk here, unlike isBusinessOk in loadFocus;
				// the row is then removed locally without reloading the list.
				if (RootResult.isCommunicationOk(result)) {
					adapter.removeFocus(item);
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
		loadFocus(page);
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request; a failure sets it back so the same page is asked
		// for again.
		page++;
		loadFocus(page);
	}

	private void handleResult(final FocusListDataResult ret) {
		// Page 1 replaces all rows; later pages append to them.
		if (page == 1) {
			focusList.clear();
		}
		if (CommonUtils.isNotEmpty(ret)
				&& CommonUtils.isNotEmpty(ret.mDataList)
				&& ret.mDataList.size() > 0) {
			focusList.addAll(ret.mDataList);
		}
		if (CommonUtils.isNotEmpty(ret)
				&& CommonUtils.isNotEmpty(ret.mDataList)) {

			// For example, page 1 with mTotalPage 2 keeps load-more on, while page 2 turns it off;
			// a missing or empty mDataList leaves the setting as it was.
			if (page < ret.mTotalPage) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		// The adapter is handed the same list it was built with, then redrawn.
		adapter.setFocusList(focusList);
		adapter.notifyDataSetChanged();

	}

}
