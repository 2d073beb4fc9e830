/*
 * Lets the user pick up to six products for a community post and returns them in the result intent
 * under selected_pro_list. Three fragments share one container, and showFragment hides the current
 * one and shows or adds the next: typed-word suggestions, search results and the selected-products
 * view. selectedList and the thumbnail row in bottomLayout are kept in step by onProSelected and
 * removeSelectedPro, and products passed in at launch are replayed through them. Typed text
 * fetches suggestions from the server, and confirmed keywords are saved to a local history table
 * on a background thread.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AssociateHistorySearch;
import com.dormenex.api.request.RemoveHistorySearchTask;
import com.dormenex.api.result.AutoWordResult;
import com.dormenex.api.result.AutoWordResult.AutoComWord;
import com.dormenex.api.result.DeleteWordResult;
import com.dormenex.api.result.ProductListInfoResult.ProductInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.dbbean.HistorySearch;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.CommunityAddProFragment;
import com.dormenex.client.fragment.CommunityProductSearchFragment;
import com.dormenex.client.fragment.CommunitySearchAutoCompleteFragment;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.CustomeEditView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.db.DbManager;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发表时：添加商品界面.
 * 
 */
public class CommunityAddProActivity extends BaseActivity implements OnClickListener {
	/**
	 * Fragment now visible; showFragment compares against it to skip redundant transactions and
	 * hides it before switching.
	 */
	private BaseFragment currentFragment;
	private CommunitySearchAutoCompleteFragment autoWordFragment;
	private CommunityProductSearchFragment searchResultFragment;
	private CommunityAddProFragment selectedFragment;
	private List<BaseFragment> fragments;
	private LinearLayout bottomLayout;
	private ConfirmDialog confirmDialog;

	private View backView;
	private View searchButton;
	private View doneView;
	private CustomeEditView searchEditView;
	private TextView selectedNumView;

	/**
	 * Last suggestion response, kept so a deleted history word can be removed from the shown list
	 * without fetching again.
	 */
	private AutoWordResult autoWordResult;

	/**
	 * Products passed in by the caller; its size sets the remaining room named in the over-limit
	 * warning.
	 */
	private ArrayList<ProductInfo> initialList = new ArrayList<ProductInfo>();
	/**
	 * Current selection in the order chosen; each entry has one thumbnail in bottomLayout tagged
	 * with the same product.
	 */
	private ArrayList<ProductInfo> selectedList = new ArrayList<ProductInfo>();

	/**
	 * Set false when a suggestion is tapped so the next suggestion response is not shown;
	 * onAutoWordResult sets it back to true after any response.
	 */
	private boolean autoSearchEnabled = true;
	/**
	 * Static, so it is shared by all instances; holds the count computed by the latest
	 * checkAddProCount call.
	 */
	private static int proCount = 0;
	private int initialCount = 0;
	/** 搜索自动补全内容监听器 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text asks the server for suggestions; clearing the box falls back to the
			// search results.
			if (!TextUtils.isEmpty(searchEditView.getAutoCompleteTextView().getText())) {
				searchAutoWord(searchEditView.getAutoCompleteTextView().getText().toString());
			} else {
				showFragment(searchResultFragment);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/** 搜索键盘回车事件监听 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action runs a search with the current text, which, unlike the search
			// button path, is neither trimmed nor checked for empty; returning false leaves the
			// event unconsumed.
			DeviceUtils.hideKeyboard(searchEditView);
			searchResultFragment.setKeyword(searchEditView.getAutoCompleteTextView().getText().toString());
			showFragment(searchResultFragment);
			return false;
		}
	};
	/** 提示的搜索词点击事件（删除搜索过的词、提示词） */
	private OnClickListener wordClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_delete_word:
				// The delete icon carries its word under item_data_one and asks for confirmation;
				// only the second button, the OK one, deletes.
				final AutoComWord word = (AutoComWord) v.getTag(R.id.item_data_one);
				if (word != null) {
					confirmDialog = new ConfirmDialog(activity);
					confirmDialog.setMessage(getString(R.string.confirm_delete_word));
					confirmDialog.setButtonTexts(new String[] {
							getString(R.string.cancel),
							getString(R.string.ok) });
					confirmDialog.setButtonListeners(new OnClickListener[] { new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteSearchWord(word); // 删除历史搜索
						}
					} });
					confirmDialog.show();
				}
				break;
			case R.id.tv_auto_name:
				AutoWordResult.AutoComWord data = (AutoComWord) v.getTag(R.id.item_data);
				if (data != null) {
					String name = data.mName;
					if (TextUtils.isEmpty(name)) { return; }
					// Keeps a suggestion response that arrives after this tap from reopening the
					// suggestion list.
					autoSearchEnabled = false;
					DeviceUtils.hideKeyboard(searchEditView);
					searchEditView.setKeyWord(name);
					searchEditView.clearFocus();
					// Tapped suggestions are saved to history like typed searches.
					saveHistorySearch(name);
					searchResultFragment.setKeyword(name);
					showFragment(searchResultFragment);
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_goods_list_layout);
		// Views and fragments must exist first, since readExtras replays preselected
		// products into bottomLayout and selectedNumView.
		initViews();
		readExtras();
		bindListeners();
		showLoadingDialog();
	}

	/**
	 * 加载布局.
	 */
	private void initViews() {
		autoWordFragment = new CommunitySearchAutoCompleteFragment();
		searchResultFragment = new CommunityProductSearchFragment();
		selectedFragment = new CommunityAddProFragment();
		bottomLayout = (LinearLayout) findViewById(R.id.community_choose_pro_bottom_layout);
		backView = findViewById(R.id.community_search_back);
		searchButton = findViewById(R.id.community_search_pro_bt);
		searchEditView = (CustomeEditView) findViewById(R.id.community_search_edittext);
		selectedNumView = (TextView) findViewById(R.id.community_choose_pro_num);
		doneView = findViewById(R.id.community_pro_select_done);
	}

	/**
	 * 加载数据，已经选择的商品.
	 */
	private void readExtras() {
		// 判断数据
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (getIntent() != null && data.containsKey("selected_pro_list")) {
			initialList = (ArrayList<ProductInfo>) data.getSerializable("selected_pro_list");
			// 如果已经选有商品循环判断
			if (initialList != null) {
				// Each preselected product goes through onProSelected, so it lands in selectedList
				// with a thumbnail as if picked here; ones with mCheckedState false are not added.
				for (ProductInfo info : initialList) {
					onProSelected(info);
				}
			}
		}
		fragments = new ArrayList<BaseFragment>();
		fragments.add(autoWordFragment);
		fragments.add(searchResultFragment);
		fragments.add(selectedFragment);

	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		doneView.setOnClickListener(this);
		searchEditView.setOnClickListener(this);

		autoWordFragment.setItemClickListener(wordClickListener);

		searchEditView.setAutoShowSoftInput(true);
		searchEditView.setAutoComplteWatcher(textWatcher);// 搜索自动补全监听
		searchEditView.setEditorActionListener(editorActionListener);

		autoWordFragment.setItemClickListener(wordClickListener);

		// Showing the suggestion fragment first adds it to the container; showing the selected
		// fragment next hides it, so both are added and the selected view is current.
		showFragment(autoWordFragment); // 显示自动提示词fragment
		showFragment(selectedFragment); // 显示选择模板
	}

	//判断显示那个fragment
	private void showFragment(BaseFragment fragment) {

		if (currentFragment == fragment) { return; }

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// 如果当前显示的有fragment，就隐藏（空的不隐藏）
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		// 赋值给当前的fragment
		currentFragment = fragment;
		//如果已经添加，就显示
		if (currentFragment.isAdded()) {
			// Fragments already added are only shown; new ones are added under their class name,
			// and if the container view is missing nothing is added though currentFragment still
			// changes.
			ft.show(currentFragment);
		} else if (findViewById(R.id.community_add_product_container) != null) {
			//如果没有添加，就加入布局
			ft.add(R.id.community_add_product_container, currentFragment,
					currentFragment.getClass().getName());
		}
		//提交
		ft.commit();

		// Search results refresh their check marks each time they become current, as the selection
		// may have changed while they were hidden.
		if (currentFragment instanceof CommunityProductSearchFragment) {
			searchResultFragment.refreshCheckedState();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_search_back: // 搜索界面返回按钮
			DeviceUtils.hideKeyboard(searchEditView);
			// Back from either search view returns to the selected view; back from the selected
			// view closes the screen.
			if (currentFragment instanceof CommunitySearchAutoCompleteFragment
					|| currentFragment instanceof CommunityProductSearchFragment) { // 是否是搜索界面
				showFragment(selectedFragment);
			} else if (currentFragment instanceof CommunityAddProFragment) {
				finish();
			}
			break;
		case R.id.community_search_edittext: // 搜索界面输入框
			searchEditView.requestFocus();
			showFragment(autoWordFragment);
			break;
		case R.id.community_search_pro_bt: // 搜索界面搜索
			// This path trims the keyword and rejects an empty one before searching.
			String keyword = searchEditView.getAutoCompleteTextView().getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				ToastHelper.showText(getString(R.string.input_commodity_name_please)); // 如果输入框为空弹出提示
				return;
			}
			DeviceUtils.hideKeyboard(searchEditView); // 隐藏键盘
			searchEditView.clearFocus(); // 先把搜索框设置为没有焦点
			saveHistorySearch(keyword);
			searchResultFragment.setKeyword(keyword);
			showFragment(searchResultFragment); // 显示搜索结果
			break;
		case R.id.choose_pro_bottom_item_del: // 底部删除按钮
			// The delete icon's tag is the ProductInfo set in onProSelected.
			ProductInfo productILayoutInfo = (ProductInfo) v.getTag();
			removeSelectedPro(productILayoutInfo);
			if (currentFragment != null) {
				searchResultFragment.deselectProduct(productILayoutInfo); // 搜索界面的取消选中
			}
			if (currentFragment != null) {
				selectedFragment.addProduct(productILayoutInfo); //在自己的界面取消选中
			}
			break;
		case R.id.community_pro_select_done: // 点击完成
			// Returns the whole current selection, including products passed in, to the caller.
			Intent itent = new Intent();
			itent.putExtra("selected_pro_list", selectedList);
			setResult(RESULT_OK, itent);
			finish();
			break;
		}
	}

	/**
	 * 选择商品总数.
	 */
	public boolean checkAddProCount(boolean isAdd) {
		// Counts what the list would hold after the change: with 6 selected and isAdd true it is
		// 7, so a warning shows and false is returned; removing from 0 gives -1, which still
		// returns true.
		initialCount = initialList.size();
		proCount = selectedList.size();
		if (isAdd) {
			proCount++;
		} else {
			proCount--;
		}
		if (proCount >= 0 && proCount < 7) {
			return true;
		} else if (proCount > 6) {
			if (initialCount == 0) {
				// The number passed to the message is 6 when nothing was passed in, else 6 minus
				// that count, e.g. 4 when 2 were passed in.
				ToastHelper.showText(getString(R.string.community_add_img_pro_msg, 6,
						getString(R.string.community_single_pro)));
			} else if (initialCount > 0) {
				ToastHelper.showText(getString(R.string.community_add_img_pro_msg_now, 6 - initialCount,
						getString(R.string.community_single_pro)));
			}
			return false;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
	}

	/**
	 * 要把加入的项加入到独立的list，必须要判断当前的选中状态.
	 */
	public boolean onProSelected(ProductInfo productILayoutInfo) {

		// A checked product already in selectedList by mProId is rejected with false, so it never
		// gets a second thumbnail.
		if (productILayoutInfo.mCheckedState) {
			for (ProductInfo info : selectedList) {
				if (productILayoutInfo.mProId == info.mProId) { return false; }
			}
		}
		if (productILayoutInfo.mCheckedState) {
			selectedList.add(productILayoutInfo);// 添加到已选列表
			LayoutInflater inflate = LayoutInflater.from(this);
			// The thumbnail row and its delete icon are both tagged with the product so
			// removeSelectedPro and onClick can find it.
			View layout = inflate.inflate(R.layout.community_choose_pro_bottom_item, null);
			ImageDisplayHelper
					.displayImageNoFade(
							(ImageView) layout.findViewById(R.id.choose_pro_bottom_item_img),
							productILayoutInfo.mProBigImg,
							0,
							0);
			View delImag = layout.findViewById(R.id.choose_pro_bottom_item_del);
			delImag.setOnClickListener(this);
			layout.setTag(productILayoutInfo);
			delImag.setTag(productILayoutInfo);
			bottomLayout.addView(layout);
		} else {
			// Unchecked products are taken out of both the list and the thumbnail row.
			removeSelectedPro(productILayoutInfo);
		}

		selectedNumView.setText(getString(R.string.community_already_selected_num,
				selectedList.size()));
		return true;
	}

	/**
	 * 删除已经选中的商品 ，把底部界面图片删除.
	 */
	private void removeSelectedPro(ProductInfo productILayoutInfo) {
		if (productILayoutInfo != null) {
			// Removes only the first thumbnail whose product has the same mProId, then the first
			// matching list entry.
			int childCount = bottomLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = bottomLayout.getChildAt(i);
				ProductInfo info = (ProductInfo) childAt.getTag();
				if (productILayoutInfo.mProId == info.mProId) {
					bottomLayout.removeView(childAt);
					break;
				}
			}

			Iterator<ProductInfo> iterator = selectedList.iterator();
			while (iterator.hasNext()) {
				ProductInfo next = iterator.next();
				if (next.mProId == productILayoutInfo.mProId) {
					iterator.remove();
					// The count label changes here only when a list entry was actually removed.
					selectedNumView.setText(getString(R.string.community_already_selected_num,
							selectedList.size()));
					return;
				}
			}
		}
	}

	public ArrayList<ProductInfo> getSelectedProList() {
		return selectedList;
	}

	public boolean updateProListState(ArrayList<ProductInfo> productList) {
		// Every product checked in productList starts as a candidate to be unchecked.
		ArrayList<ProductInfo> removeList = new ArrayList<ProductInfo>();
		for (ProductInfo pro : productList) {
			if (pro.mCheckedState) {
				removeList.add(pro);
			}
		}
		boolean DataChange = false;
		for (ProductInfo inner : selectedList) {
			for (ProductInfo out : productList) {
				if (inner.mProId == out.mProId) {
					// Products found in selectedList take its check state and stop being
					// candidates.
					out.mCheckedState = inner.mCheckedState;

					if (removeList.contains(out)) {
						removeList.remove(out);
					}
					DataChange = true;
				}
			}
		}

		// 如果移除性列表大于0 就把改项标记为未选中
		if (removeList.size() > 0) {
			// What remains was checked but is not selected, so it is unchecked; e.g. productList
			// checks A and B while selectedList holds only A, so B becomes unchecked and true is
			// returned.
			for (ProductInfo rinfo : removeList) {
				rinfo.mCheckedState = false;
			}
		}
		// True when any product in productList matched the selection, whether or not its state
		// changed.
		return DataChange;
	}

	/** 搜索自动补全词 */
	private void searchAutoWord(String word) {
		AssociateHistorySearch request = new AssociateHistorySearch(word);
		CallbackRegistry.addJsonCallback(this.hashCode(), request);
		ApiRequest<AutoWordResult> apiRequest = new ApiRequest<AutoWordResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<AutoWordResult>() {

			@Override
			public void onUIResult(RootResult<AutoWordResult> rs) {
				if (RootResult.isCommunicationOk(rs)) {
					// Responses arriving while the activity is finishing are dropped.
					if (isFinishing()) { return; }
					if (RootResult.isBusinessOk(rs)) {
						autoWordResult = rs.mData;
						onAutoWordResult(autoWordResult);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String msg) {
			}

		}, AutoWordResult.class);
	}

	/** 处理补全的词的结果 */
	private void onAutoWordResult(AutoWordResult data) {
		// The suggestion list is shown only when the flag allows it and the response holds a list.
		if (autoSearchEnabled) {
			if (data.mResult != null && data.mResult.mList != null) {
				autoWordFragment.showAutoCompleteWords(data.mResult.mList);
				showFragment(autoWordFragment);
			}
		}
		autoSearchEnabled = true;
	}

	/** 保存和裁剪搜索的词 */
	private void saveHistorySearch(final String keyword) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				HistorySearch hishtory = new HistorySearch();
				hishtory.mHisWord = keyword;
				// Deleting the word before inserting it keeps one row per word, now the newest by
				// _id.
				DbManager.deleteByExample(appContext, hishtory);
				DbManager.insert2(AppContext.getContext(), hishtory);
				List<HistorySearch> queryList = DbManager.queryList(AppContext.getContext(),
						HistorySearch.class, "", new String[] {}, "_id desc");
				int size = queryList.size();

				// Rows come newest first by _id; deleting from the end down to index 21 keeps
				// indices 0 to 20, so 25 rows become 21.
				if (size > 20) {
					for (int i = size - 1; i > 20; i--) {
						HistorySearch search = queryList.get(i);
						// The reused example object now holds the older word, so the delete
						// targets that word.
						hishtory.mHisWord = search.mHisWord;
						DbManager.deleteByExample(appContext, hishtory);
					}
				}
			}
		});
	}

	/**
	 * 删除历史搜索词.
	 */
	private void deleteSearchWord(final AutoWordResult.AutoComWord hasSearch) {
		RemoveHistorySearchTask request = new RemoveHistorySearchTask(hasSearch.mName);
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);

		ApiRequest<DeleteWordResult> apiRequest = new ApiRequest<DeleteWordResult>(request);
		apiRequest.setActivity(activity);

		apiRequest.request(new ResultCallback<DeleteWordResult>() {
			@Override
			public void onUIError(int code, String msg) {
			}

			@Override
			public void onUIResult(RootResult<DeleteWordResult> rs) {
				if (isFinishing()) { return; }
				if (!RootResult.isBusinessOk(rs)) { return; }
				// mResult 0 shows a failure toast; 1 removes the word from the cached suggestions,
				// redraws them and deletes it from local history too.
				if (0 == rs.mData.mResult) {
					ToastHelper.showText(getString(R.string.delete_defeat));
				}
				if (1 == rs.mData.mResult) {
					if (autoWordResult != null && autoWordResult.mResult != null
							&& autoWordResult.mResult.mList != null
							&& autoWordResult.mResult.mList.contains(hasSearch)) {
						autoWordResult.mResult.mList.remove(hasSearch);
						autoWordFragment.showAutoCompleteWords(autoWordResult.mResult.mList);
					}
					DbManager.deleteWhere(AppContext.getContext(), HistorySearch.class, "hisWord = ?",
							new String[] {
								hasSearch.mName });
				}
			}
		}, DeleteWordResult.class);
	}

	public void hideSoftKeyboard() {
		DeviceUtils.hideKeyboard(searchEditView);
	}
	
	@Override
	protected String getPageName() {
		return "";
	}
	
	@Override
	public boolean isNeedStartStatis() {
		return false;
	}

	@Override
	public boolean isNeedEndStatis() {
		return false;
	}
}
