/*
 * Shows a product's comments under a row of filter tags and lets a logged-in user praise a
 * comment. Product and department ids come from the host activity's intent. loadCommentTabs
 * fetches the labels that showTags draws and collapses. loadComments fetches one page for the
 * selected tabType, and showComments merges it into the comments list. Refresh, load-more, a tag
 * click and a login state change all call loadComments with a type code that decides whether the
 * loading page shows and whether rows are appended. Replies arriving after detach, or after
 * tabType has changed, are dropped.
 */
package com.dormenex.client.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PraiseComment;
import com.dormenex.api.request.ProductCommentListRequest;
import com.dormenex.api.request.ProductCommentStatisticsRequest;
import com.dormenex.api.result.O2OCommendListResult;
import com.dormenex.api.result.O2OCommendTabResult;
import com.dormenex.api.result.O2OProductDetailCommentPraiseResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommentListAdapter3;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.tagCommentView.CommentTag;
import com.dormenex.client.widget.tagCommentView.CommentTagFactory;
import com.dormenex.client.widget.tagCommentView.TagListView;
import com.dormenex.client.widget.tagCommentView.TagView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 *     商品详情-商品评论页面
 */
public class ProductCommentFragment extends BaseFragment implements OnClickListener, XListView.XListViewListener {

	private XListView listView;
	private CommentListAdapter3 commentAdapter;
	/**
	 * Set on the first onVisible so that this path loads comments only once.
	 */
	private boolean loaded;
	private View tagHeaderView;
	private View marginView;
	private LinearLayout spreadLayout;
	private ImageView spreadImage;
	private int productId;
	private LinearLayout commentsLayout;
	private LinearLayout noCommentsLayout;
	private int depId;
	private int page = 1;
	/**
	 * Label type of the selected filter tag. It is 0 until a tag click changes it, and
	 * loadComments ignores replies requested for any other value.
	 */
	private int tabType = 0;
	private TagListView tagListView;
	/**
	 * True while the tag list is at full height, and false while it is held at the collapsed
	 * commend_list_tag height.
	 */
	private boolean tagExpanded = false;
	/**
	 * Rows kept across pages and handed to the adapter; null until the first successful reply.
	 */
	private ArrayList<O2OCommendListResult.CommentList> comments;
	/**
	 * Labels from the last tag reply. Tag clicks flip the mSelected flags in it, and showTags
	 * reads them.
	 */
	private O2OCommendTabResult tabResult;
	private O2OCommendListResult commentListResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_product_comments, container, false);
		initView(rootView);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.register(commentObserver);
		// The id arrives as a long extra and is narrowed to int, keeping only its low 32 bits; a
		// missing extra gives 0.
		productId = Long.valueOf(getActivity().getIntent().getLongExtra("product_id", 0L)).intValue();
		depId = activity.getIntent().getIntExtra("depId", 0);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		commentAdapter.setListType(productId);
		
		loadCommentTabs(productId);
		loadComments(page, productId, depId, tabType, 5);
	}

	public void initView(View rootView) {
		commentsLayout = (LinearLayout) rootView.findViewById(R.id.ll_commends);
		noCommentsLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_commends);
		listView = (XListView) rootView.findViewById(R.id.xlistview_comments);
		tagHeaderView = LayoutInflater.from(context).inflate(R.layout.o2o_part_comment_tag, null);
		marginView = tagHeaderView.findViewById(R.id.view_margin_top);
		marginView.setVisibility(View.VISIBLE);
		tagListView = (TagListView) tagHeaderView.findViewById(R.id.commend_taglist);
		tagListView.setTagViewLayout(R.layout.tag_comment_item);
		spreadLayout = (LinearLayout) tagHeaderView.findViewById(R.id.ll_spread);
		spreadImage = (ImageView) tagHeaderView.findViewById(R.id.image_spread);

		spreadLayout.setOnClickListener(spreadListener);
		tagListView.setOnTagClickListener(tagClickListener);
		commentAdapter = new CommentListAdapter3(activity);
		// Added as a list header, so the tag row scrolls together with the comments.
		listView.addHeaderView(tagHeaderView);
		listView.setAdapter(commentAdapter);
		commentAdapter.setPraiseListener(praiseListener);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadComments(page, productId, depId, tabType, 3);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadComments(page, productId, depId, tabType, 4);
	}

	@Override
	public void onVisible() {
		super.onVisible();
		StatisticsReporter.trackPageOpen(getPageName());
		if (!loaded) {
			loaded = true;
			loadComments(page, productId, depId, tabType, 0);
		}
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
		StatisticsReporter.trackPageClose(getPageName());
	}

	/**
	 * Stops both indicators, since either a refresh or a load-more may be running.
	 */
	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	public boolean canSlideLeft() { return false; }

	public boolean canSlideRight() { return false; }

	@Override
	public String getPageName() {
		return "Evaluation";
	}

	/**
	 * 获取标签信息
	 */
	public synchronized void loadCommentTabs(int productId) {

		ProductCommentStatisticsRequest request = new ProductCommentStatisticsRequest(productId);
		ApiRequest<O2OCommendTabResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OCommendTabResult>() {

			@Override
			public void onUIResult(RootResult<O2OCommendTabResult> result) {
				// Callbacks can arrive after the fragment is detached, so the method returns early
				// instead of touching views or resources.
				if (!isAdded()) {
					return;
				}
				hideLoading();
				stopRefresh();

				// Tags are redrawn only when both status checks pass; otherwise the old tags stay.
				if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
					tabResult = result.mData;
					showTags(tabResult.mCommentLabel);
				}

			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				if (!isAdded()) {
					return;
				}

			}
		}, O2OCommendTabResult.class);

	}

	/**
	 * 获取评论列表
	 */
	public synchronized void loadComments(int pageIndex, final int productId, final int depId, final int tabType,
			final int type) {
		// Type codes used by callers: 5 shows this loading page, 3 is refresh, 4 is load-more and
		// 0 is the first visible pass. Only 4 appends rows and steps page back on error.
		if (type == 5) {// 显示加载页
			showLoading();
		}

		ProductCommentListRequest request = new ProductCommentListRequest(productId, depId, tabType, pageIndex);
		ApiRequest<O2OCommendListResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OCommendListResult>() {

			@Override
			public void onUIResult(RootResult<O2OCommendListResult> result) {
				if (!isAdded()) {
					return;
				}
				if (ProductCommentFragment.this.tabType != tabType) {// 如果加载结束的时候标签已经改变则不加载
					return;
				}
				hideLoading();
				stopRefresh();
				// A business failure switches to the no-comments layout only when nothing is held
				// yet; a transport failure leaves the views as they are.
				if (RootResult.isCommunicationOk(result)) {
					if (RootResult.isBusinessOk(result)) {
						commentListResult = result.mData;
						showComments(type);
					} else {
						// Holds when comments is null or empty, so rows already shown stay on
						// screen after a failed later page.
						if (comments == null || comments.size() == 0 && (comments == null || comments.size() == 0)) {
							noCommentsLayout.setVisibility(View.VISIBLE);
							commentsLayout.setVisibility(View.GONE);
						}

					}
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				if (!isAdded()) {
					return;
				}

				if (ProductCommentFragment.this.tabType != tabType) {
					return;
				}
				hideLoading();
				if (comments == null || comments.size() == 0 && (comments == null || comments.size() == 0)) {
					noCommentsLayout.setVisibility(View.VISIBLE);
					commentsLayout.setVisibility(View.GONE);
				}
				// Only load-more rolls page back; the other callers already asked for page 1.
				if (type == 4) {
					page--;
				}
				stopRefresh();
			}
		}, O2OCommendListResult.class);
	}

	private synchronized void showComments(int type) {
		commentsLayout.setVisibility(View.VISIBLE);
		if (comments == null) {
			comments = new ArrayList<O2OCommendListResult.CommentList>();
		}
		ArrayList<O2OCommendListResult.CommentList> dataCommends = commentListResult.mCommentList;
		if (type != 4) {// 非加载更多时需要清空数据
			comments.clear();
		}
		// A null list in the reply leaves the rows, adapter and footer untouched.
		if (dataCommends != null) {
			comments.addAll(dataCommends);
			commentAdapter.setComments(comments);

			// An empty later page marks the end, so the footer stays and load-more turns off.
			// Otherwise both follow whether any rows are held. For example, page 1 with 0 rows
			// hides the footer and disables load-more, while page 3 with 0 rows shows the footer
			// with load-more off.
			if (page != 1 && dataCommends.size() == 0) {
				listView.setFooterVisible(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.setFooterVisible(comments.size() != 0);
				listView.setPullLoadEnable(comments.size() != 0);
			}
		}
	}

	private void showTags(ArrayList<O2OCommendTabResult.CommentLabel> labels) {
		// An empty label list returns early and keeps whatever tags are already drawn.
		if (labels == null || labels.size() <= 0) {
			return;
		}
		ArrayList<CommentTag> tagList = new ArrayList<CommentTag>();
		for (int i = 0; i < labels.size(); i++) {
			CommentTag tag;
			O2OCommendTabResult.CommentLabel label = labels.get(i);
			// The label matching tabType gets a filled background with white text and is marked
			// selected. Every other label becomes a plain filter tag with dark text, so the
			// mSelected flags follow tabType.
			if (tabType == label.mType) {
				label.mSelected = true;
				tag = CommentTagFactory.createO2OCommendTag(labels.get(i), null,
						createTagBackground(activity.getResources().getColor(R.color.red_fc)));
				int color = getResources().getColor(R.color.bai);
				tag.setTextColorRes(color);
			} else {
				label.mSelected = false;
				tag = CommentTagFactory.createO2OFilterTag(label, R.color.red_fc);
				int color = getResources().getColor(R.color.gray_33);
				tag.setTextColorRes(color);
			}

			tag.setPadding(CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(10.0F),
					CommonUtils.dpToPx(5.0F));
			tag.setTypeface(Typeface.DEFAULT);
			// The index lets tagClickListener map a tapped tag back to its label in tabResult.
			tag.setIndex(i);
			tagList.add(tag);
		}

		tagListView.replaceTags(tagList, false);

		// Height is known only after layout, so the collapse check runs in a global layout
		// listener that removes itself on its first call.
		tagListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				tagListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = (int) activity.getResources().getDimension(R.dimen.commend_list_tag);// 标签超过显示的高度就会折叠
				// Tag lists shorter than the commend_list_tag dimension hide the toggle; taller
				// ones are clamped to that height and show the open icon.
				if (tagListView.getHeight() < height) {
					spreadLayout.setVisibility(View.GONE);
				} else {
					spreadLayout.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = tagListView.getLayoutParams();
					params.height = height;
					tagListView.setLayoutParams(params);
					spreadImage.setImageResource(R.drawable.icon_open);
				}

				tagListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}
		});
	}

	// 点赞传的参数
	public void praiseComment(int id, int type) {
		// type is 1 when the comment is already praised and 0 otherwise, as chosen in
		// praiseListener.
		PraiseComment praiseRequest = new PraiseComment(id, type);
		ApiRequest<O2OProductDetailCommentPraiseResult> apiRequest = new ApiRequest<>(praiseRequest);
		apiRequest.request(new ResultCallback<O2OProductDetailCommentPraiseResult>() {

			@Override
			public void onUIResult(RootResult<O2OProductDetailCommentPraiseResult> result) {
				if (RootResult.isBusinessOk(result)) {
					// When the server confirms, the count and flag are toggled locally instead of
					// reloading. A count of 5 with mPraiseOfMe false becomes 6 and true, and a
					// second confirmed tap brings it back to 5. The change applies to
					// selectedComment as it stands when the reply arrives.
					if (result.mData.mPraise) {
						selectedComment.mPraiseCount = selectedComment.mPraiseOfMe ? selectedComment.mPraiseCount - 1
								: selectedComment.mPraiseCount + 1;
						selectedComment.mPraiseOfMe = !selectedComment.mPraiseOfMe;
						commentAdapter.notifyDataSetChanged();
					}
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				ToastHelper.showResIdShort(R.string.network_lost_message);
			}
		}, O2OProductDetailCommentPraiseResult.class);
	}

	private TypedObserver<LoginStateEvent> commentObserver = new TypedObserver<LoginStateEvent>() {

		@Override
		public void notify(LoginStateEvent event) {
			handleLoginState(event);
		}

		// Only state values 1 and 2 trigger the reload; other events are ignored.
		public void handleLoginState(LoginStateEvent loginStateEvent) {
			if (loginStateEvent != null
					&& (loginStateEvent.state == 1 || loginStateEvent.state == 2)) {
				// 登录状态变化后延时重新加载评论
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						loadComments(page, productId, depId, tabType, 5);
					}
				}, 500L);

			}
		}

		@Override
		public Class<LoginStateEvent> getType() {
			return LoginStateEvent.class;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(commentObserver);
		new Handler().removeCallbacksAndMessages(null);
	}

	private O2OCommendListResult.CommentList selectedComment;
	private OnClickListener praiseListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserSession.isLoggedIn()) {
				// The tapped view's item_data tag must hold its CommentList, which is kept in
				// selectedComment for the reply handler.
				selectedComment = (O2OCommendListResult.CommentList) v.getTag(R.id.item_data);
				praiseComment(selectedComment.mCommentId, selectedComment.mPraiseOfMe ? 1 : 0);
			} else {
				// Users who are not logged in are sent to login instead, and no request is made.
				LoginGate.startLogin(ActivityStackHelper.currentActivity());
			}
		}

	};

	private OnClickListener spreadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An expanded list collapses back to the commend_list_tag height with the open icon; a
			// collapsed one grows to WRAP_CONTENT with the close icon.
			if (tagExpanded) {
				ViewGroup.LayoutParams params = tagListView.getLayoutParams();
				int height = (int) activity.getResources().getDimension(R.dimen.commend_list_tag);
				params.height = height;
				tagListView.setLayoutParams(params);
				spreadImage.setImageResource(R.drawable.icon_open);
			} else {
				ViewGroup.LayoutParams params = tagListView.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				tagListView.setLayoutParams(params);
				spreadImage.setImageResource(R.drawable.icon_close);

			}
			tagExpanded = !tagExpanded;

		}
	};

	@Override
	public void onClick(View v) {
		// page resets to 1 for any click, although only the image_spread id acts here, with the
		// same toggle as spreadListener.
		page = 1;
		if (v.getId() == R.id.image_spread) {
			if (tagExpanded) {
				ViewGroup.LayoutParams params = tagListView.getLayoutParams();
				int height = (int) activity.getResources().getDimension(R.dimen.commend_list_tag);
				params.height = height;
				tagListView.setLayoutParams(params);
				spreadImage.setImageResource(R.drawable.icon_open);
			} else {
				ViewGroup.LayoutParams params = tagListView.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				tagListView.setLayoutParams(params);
				spreadImage.setImageResource(R.drawable.icon_close);

			}
			tagExpanded = !tagExpanded;
		}
	}

	private Drawable createTagBackground(int color) {
		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		background.setCornerRadius(AppContext.getContext().getResources()
				.getDimensionPixelOffset(R.dimen.tag_radius));
		return background;
	}

	private TagListView.OnTagClickListener tagClickListener = new TagListView.OnTagClickListener() {

		@Override
		public void onTagClick(TagView tagView, CommentTag tag) {
			if (tag == null) {
				return;
			}

			int index = tag.getIndex();
			// Clicks are ignored until tags are loaded, for an index outside the labels, and on
			// the tag already selected.
			if (tabResult == null || tabResult.mCommentLabel == null || tabResult.mCommentLabel.size() <= index) {
				return;
			}

			if (tabResult.mCommentLabel.get(index).mSelected) {
				return;
			}

			page = 1;
			for (int i = 0; i < tabResult.mCommentLabel.size(); i++) {
				O2OCommendTabResult.CommentLabel label = tabResult.mCommentLabel.get(i);
				if (index == i) {
					label.mSelected = true;
					// Changing tabType before the request means any reply still pending for the
					// old tab is discarded in loadComments.
					tabType = label.mType;
					
				} else {
					label.mSelected = false;
				}

				showTags(tabResult.mCommentLabel);
			}
			loadComments(page, productId, depId, tabType, 5);
		}
	};

}
