/*
 * Shows one community topic with its comments. The topic itself is drawn into a header view added
 * to an XListView, as plain rich text, a product card, or a mixed list of text, image and product
 * blocks, and the comments fill the adapter below it. onCreateView reads the topic id, an optional
 * comment pid and a scroll flag from the host activity's extras, then starts the viewer's profile
 * request, the topic detail request and the first comment page request. A praise or comment tapped
 * while logged out sets a pending flag; after login, onResume reloads the profile, which reloads
 * the topic in apply mode, which then replays the action. A Handler runs delayed UI steps such as
 * jumping to a comment and fixing the mixed-content height once all images settle, and a bound
 * messenger service carries requests to open the author's chat room.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Browser;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.request.ContentDetailCommentListRequest;
import com.dormenex.api.request.ContentDetailRequest;
import com.dormenex.api.request.ContentStatusTask;
import com.dormenex.api.request.DeleteCommentRequest;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.request.PushCommentRequest;
import com.dormenex.api.request.PushPraiseRequest;
import com.dormenex.api.request.ReportContentTask;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityCommentListResult;
import com.dormenex.api.result.CommunityCommentListResult.CommentResult;
import com.dormenex.api.result.CommunityOprationInfo;
import com.dormenex.api.result.CommunityProductInfoResult;
import com.dormenex.api.result.CommunityPublishTopicResult;
import com.dormenex.api.result.CommunityTopicDetailResult;
import com.dormenex.api.result.CommunityTopicDetailResult.Image;
import com.dormenex.api.result.CommunityTopicDetailResult.MixDataItem;
import com.dormenex.api.result.CommunityTopicZanResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.NullResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommentListAdapter2;
import com.dormenex.client.bean.ReEditMixData;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.CheckedState;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.RichText;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.ReportDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list's click, scroll, item-click and pull callbacks itself, so one onClick switch
 * serves header views, product blocks added at run time and the report dialog's confirm button,
 * because the dialog is given this fragment as its listener.
 */
public class CommunityContentDetailFragment extends BaseFragment implements OnClickListener, OnScrollListener,
        OnItemClickListener, XListView.XListViewListener {

	/**
	 * Header inflated separately and added to listView in setupListeners; all topic views (title,
	 * rich text, author row, counters) are looked up inside it, so they scroll together with the
	 * comments.
	 */
	private View titleView;

	private CircleImageView userHeader;

	private RichText richText;

	/**
	 * Holds the blocks of a mixed topic; renderMixedContent refills it, and uiHandler message 3
	 * later pins its height to the summed child heights plus margins.
	 */
	private LinearLayout contentLayout;
	private View productLayout;
	private ImageView followImage;

	private TextView articleTitle;

	private View userHeaderLayout;

	private TextView userNameLevel;

	private TextView circleName;

	private TextView publishTime;

	private ImageView productImage;

	private TextView productDescription;

	private TextView productPrice;

	private TextView productTasteNum;
	private TextView reportOrDeleteView;
	private TextView reEditView;
	
	private TextView viewCountView;

	private TextView praiseView;

	private TextView commentCountView;

	private XListView listView;

	private EditText commentInput;

	private Button commentSentButton;

	private ImageView goMyChatRoomImage;

	private ImageView goOwnerChatRoomImage;

	/**
	 * Shared with commentAdapter by reference in initData; appendComments and deleteComment change
	 * this list directly and then notify the adapter.
	 */
	private List<CommentResult> comments = new ArrayList<CommentResult>();

	/**
	 * Pids already present in comments; appendComments skips any incoming comment whose pid is
	 * here, so overlapping pages or the page-1 reload after posting add no duplicates.
	 * deleteComment removes only from comments, so a deleted pid stays in this list.
	 */
	private List<Integer> commentIds = new ArrayList<Integer>();

	private View contentView;

	private View backTopView;

	private CommentListAdapter2 commentAdapter;

	/**
	 * Last topic detail received; it is null until the first detail load succeeds, and several
	 * click branches check for that before using it.
	 */
	private CommunityTopicDetailResult topicDetail;

	private CommunityCircleInfoResult circleInfo;

	private CommunityUserInfoResult userInfo;

	private ConfirmDialog deleteDialog;

	/**
	 * Copied from the detail response in fillTopicDetail; setupListeners reads it before any
	 * response arrives, so there it is still null and the title is shown.
	 */
	private String topicType;

	/**
	 * From the launch extras; when set and no target pid is given, the first comment page result
	 * schedules uiHandler message 1 to jump to the end and open the keyboard. Cleared after the
	 * first comment response either way.
	 */
	private boolean scrollToBottom;

	/**
	 * Mirrors mCanDel of the latest detail and decides whether the report_or_delete view deletes
	 * or reports.
	 */
	private boolean canDelete;
	private View emptyView;

	private LinearLayout pageHostLayout;

	private ImageView pageHostCloseImage;

	/**
	 * Sharing data exposed through the public getters; onRefresh resets these five strings before
	 * reloading so values from the old response do not survive a refresh.
	 */
	private String shareText = "";

	private String subject = "";

	private String coverImageUrl = "";

	private String shareImage = "";

	private String shareLink = "";

	/**
	 * Comment being answered; when non-null, publishComment sends its pid as the parent. It is
	 * cleared when the keyboard hides with an empty input, the list is dragged, the rich text is
	 * touched, the input is emptied or a comment is posted.
	 */
	private CommentResult replyTarget;

	private ReportDialog reportDialog;
	
	/**
	 * Set in initData to the full screen height; onScroll shows the back-to-top button once the
	 * header has scrolled more than twice this value.
	 */
	private int titleBarHeight;
	
	/**
	 * Screen width minus 24dp; every mixed-content image is laid out at this width.
	 */
	private int imageWidth;
	
	/**
	 * Placeholder height used before an image loads, 0.5657 of imageWidth truncated; e.g.
	 * imageWidth 1000px gives 565px.
	 */
	private int imageHeight;
	
	private int imageMargin;
	
	private int productMargin;
	
	private int topPadding;
	
	private int textMargin;
	
	private int sidePadding;
	
	/**
	 * Running estimate that each loaded image shifts by its real height minus the placeholder
	 * height; renderMixedContent resets it to 0.
	 */
	private int contentHeight = 0;

	/**
	 * Latest comment page received; uiHandler message 4 walks its list looking for targetPid.
	 */
	private CommunityCommentListResult commentListResult;
	
	/**
	 * Set after a successful delete and passed back to the caller by putResult.
	 */
	private boolean topicDeleted = false;

	/**
	 * From extra mTid; -1 means no topic, and loadTopicDetail then returns at once.
	 */
	private int topicId = -1;

	/**
	 * From extra pid; when positive, each comment page result schedules a jump to that comment.
	 */
	private int targetPid = -1;
	
	/**
	 * Last comment page requested. loadComments increments it before requesting and decrements it
	 * on failure, and onRefresh resets it to 0 so the next load asks for page 1.
	 */
	private int pageNo = 0;
	
	/**
	 * Stays -1 until a praise toggle succeeds; putResult adds the praise extras only after that.
	 */
	private int praiseCount = -1;
	
	/**
	 * Number of comments posted successfully in this screen, returned by putResult when positive.
	 */
	private int publishedCommentCount = 0;
	
	private long lastLoadTime = 0;
	
	/**
	 * Set when praise is tapped while logged out; the chain onResume, loadUserInfo,
	 * loadTopicDetail(true, true), applyTopicDetail replays it after login, and every failure
	 * along that chain clears it.
	 */
	private boolean pendingPraise = false;
	
	/**
	 * Same replay rule as pendingPraise, for the send button; applyTopicDetail calls
	 * publishComment with whatever text is still in the input.
	 */
	private boolean pendingComment = false;
	
	/**
	 * Tracked by the global layout listener from the gap between root and content height.
	 */
	private boolean keyboardShown = false;
	
	private boolean alreadyPraise = false;

	/**
	 * When true, onScroll leaves the back-to-top button alone; nothing in this class sets it.
	 */
	private boolean suppressBackTop = false;
	
	/**
	 * Admin id of the topic's circle, -1 when the circle is absent; compared with the logged-in
	 * user id to switch comments to read-only.
	 */
	private int adminId = -1;
	
	/**
	 * From the viewer's profile; either this flag or being the circle admin puts the adapter in
	 * read-only mode.
	 */
	private boolean isAdmin = false;
	
	/**
	 * Big image URLs of the mixed content still loading; each terminal load callback removes one
	 * entry, and when the list empties uiHandler message 3 recomputes contentLayout's height.
	 */
	private ArrayList<String> loadingImageUrls = new ArrayList<String>();
	
	private int contentHeightInit = 0;

	ImageLoader imageLoader;
	/**
	 * The builder is kept rather than built options; addImageItem calls build() for each image.
	 */
	DisplayImageOptions.Builder imageOptions;
	
	/**
	 * Registered on EventBus in onCreateView and unregistered in onDestroyView; a CheckedState
	 * event with checked true reloads the topic quietly, with no loading view and in fill mode.
	 */
	private TypedObserver<CheckedState> topicObserver = new TypedObserver<CheckedState>() {

		@Override
		public void notify(CheckedState value) {
			onCheckedChanged(value);
		}

		@Override
		public Class<CheckedState> getType() {
			return CheckedState.class;
		}

		public void onCheckedChanged(CheckedState state) {
			if (state != null && state.checked) {
				loadTopicDetail(false, false);
			}
		}

	};

	/**
	 * Posted 5 s after showPageHost and also run directly when the page-host views are tapped.
	 * Hiding also turns the page-host tip setting off, so later showPageHost calls return early.
	 */
	private Runnable hidePageHostTask = new Runnable() {

		@Override
		public void run() {
			if (pageHostLayout != null && pageHostLayout.getVisibility() == View.VISIBLE) {
				hidePageHost();
				com.dormenex.client.session.UserSession.setPageHostTipEnabled(false);
			}
		}

	};
	
	/**
	 * Shared by every mixed-content image; each of the failed, complete and cancelled callbacks
	 * calls removeLoadingImage so the height recount fires once all images settle.
	 */
	private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			view.setBackgroundResource(R.drawable.default_img_big);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			view.setBackgroundResource(R.drawable.default_img_big);
			removeLoadingImage(imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Scales the bitmap to imageWidth while keeping its aspect ratio: a 500x300 image with
			// imageWidth 1000 gets scale 2.0 and height 600, and the view's params are replaced
			// with that size.
			if (loadedImage != null) {
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				Matrix matrix = new Matrix();
				float scale = imageWidth * 1.0f / width;
				matrix.setScale(scale, scale);
				int scaleHeight = (int) (height * scale);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, scaleHeight);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				params.setMargins(0, imageMargin, 0, 0);
				view.setLayoutParams(params);
				// Moves the estimate from placeholder to real height, e.g. 600 - 565 adds 35 in
				// the example above.
				contentHeight = contentHeight + scaleHeight - imageHeight;
				// Creating the scaled copy can run out of memory on large images; in that case the
				// scaled copy is skipped and a GC is requested, while the resized params stay.
				try {
					Bitmap b = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, true);
					((ImageView) view).setImageBitmap(b);
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
			removeLoadingImage(imageUri);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (view != null) {
				view.setBackgroundResource(R.drawable.default_img_big);
			}
			removeLoadingImage(imageUri);
		}
		
	};
	
	/**
	 * Delayed UI steps keyed by msg.what: 1 jumps to the end and opens the keyboard, 2 re-enables
	 * load-more after that jump, 3 fixes contentLayout's height, 4 jumps to the comment with
	 * targetPid.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 显示
				listView.setPullLoadEnable(false);
				listView.setSelection(listView.getBottom());
				commentInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentInput, 0);
				uiHandler.sendEmptyMessageDelayed(2, 100L);
				break;
			case 2:
				// 恢复
				listView.setPullLoadEnable(true);
				scrollToBottom = false;
				break;
			case 3:
				// Sums each child's measured height plus the margin used for that kind of child;
				// e.g. two images measured 600 and 565 with imageMargin 30 give 600+30+565+30 =
				// 1225.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout
						.getLayoutParams();
				int height = 0;
				int count = contentLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = contentLayout.getChildAt(i);
					height += child.getMeasuredHeight();
					if (child instanceof ImageView) {
						height += imageMargin;
					} else if (child instanceof TextView) {
						height += textMargin;
					} else if (child instanceof LinearLayout) {
						height += productMargin;
					}
				}
				params.height = height;
				contentLayout.setLayoutParams(params);
				break;

			case 4:
				// position ends as the number of comments before the match in the latest page;
				// with no match it equals that page's size.
				int position = 0;
				if (commentListResult != null && commentListResult.mCommentList != null) {
					for (CommentResult result : commentListResult.mCommentList) {
						if (result.mPid == targetPid) {
							break;
						} else {
							position++;
						}
					}
				}
				listView.setSelection(position);
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * The order matters: initData reads extras and builds the adapter, bindViews finds the views,
	 * setupListeners needs both, and only then are requests started, so every callback finds its
	 * views bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.content_detail_layout, null);
		titleView = inflater.inflate(R.layout.community_detail_title_layout, null);
		EventBus.register(topicObserver);
		initData();
		bindViews();
		setupListeners();
		loadUserInfo();
		loadTopicDetail(true, false);
		loadComments();
		listView.setPullLoadEnable(true);
		
		return contentView;
	}

	/**
	 * Uses the launch extras mTid, pid and scrollToBottom; a missing key leaves the default -1, -1
	 * or false.
	 */
	private void initData() {
		// RGB_565 and power-of-two sampling keep decoded bitmaps small, and memory and disk
		// caching let a reload reuse them.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false);
		imageOptions.showImageOnLoading(R.drawable.default_img_big);
		imageOptions.showImageForEmptyUri(R.drawable.default_img_big);
		imageOptions.showImageOnFail(R.drawable.default_img_big);
		imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		imageLoader = ImageLoader.getInstance();
		imageLoader.handleSlowNetwork(true);
		commentAdapter = new CommentListAdapter2(activity);
		commentAdapter.setItemClickListener(this);
		commentAdapter.setCommentList(comments);
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("mTid"))
				topicId = bundle.getInt("mTid");
			if (bundle.containsKey("pid"))
				targetPid = bundle.getInt("pid");
			if (bundle.containsKey("scrollToBottom"))
				scrollToBottom = bundle.getBoolean("scrollToBottom");
		}
		contentHeightInit = DeviceUtils.dpToPx(activity, 49f);
		titleBarHeight = DeviceUtils.getScreenHeight(activity);
		imageWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 24f);
		imageHeight = (int)(imageWidth * 0.5657f);
		imageMargin = DeviceUtils.dpToPx(activity, 10f);
		productMargin = DeviceUtils.dpToPx(activity, 10f);
		topPadding = DeviceUtils.dpToPx(activity, 4f);
		textMargin = DeviceUtils.dpToPx(activity, 7f);
		sidePadding = DeviceUtils.dpToPx(activity, 2f);
	}

	private void bindViews() {
		commentInput = (EditText) contentView.findViewById(R.id.comment_input);
		// Infers the soft keyboard from the gap between root view height and this fragment's view
		// height, with more than 30% of the root counting as shown. E.g. root 2000px and content
		// 1200px give 800 > 600, shown; once the gap falls below 600 again, an empty input loses
		// its reply target.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Layout passes can arrive after the fragment is detached, when getResources would
				// throw.
				if (!isAdded()) {
					return;
				}
				int rootViewHeight = contentView.getRootView().getHeight();
				int contentViewHeight = contentView.getHeight();
				int diff = rootViewHeight - contentViewHeight;

				if (keyboardShown && diff < (double)contentView.getRootView().getHeight() * 0.3) {
					keyboardShown = false;
					// 键盘隐藏
					if (TextUtils.isEmpty(commentInput.getText())) {
						replyTarget = null;
						commentInput.setHint(getResources().getString(R.string.community_content_detail_input_hint));
					}
				} else if (diff > (double)contentView.getRootView().getHeight() * 0.3) {
					keyboardShown = true;
				}
			}
		});
		// Caps the input at 500 characters: longer text is cut to its first 500, the cursor is
		// clamped to the new end and a toast appears. setText re-enters this watcher, but that
		// pass sees exactly 500 and does nothing.
		commentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = commentInput.getText();
				int len = editable.length();

				if (len > 500) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, 500);
					commentInput.setText(newStr);
					editable = commentInput.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					ToastHelper.showResIdShort(R.string.community_toast_comment_input_limit);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the input drops any reply target and restores the default hint.
				if (TextUtils.isEmpty(s)) {
					replyTarget = null;
					commentInput.setHint(getResources().getString(R.string.community_content_detail_input_hint));
				}
			}
		});
		listView = (XListView) contentView.findViewById(R.id.article_detail_list);
		listView.setNoMoreText(R.string.community_listview_nomore_comment);
		listView.setOnItemClickListener(this);
		backTopView = contentView.findViewById(R.id.iv_back_top);
		commentSentButton = (Button) contentView.findViewById(R.id.comment_sent);
		goMyChatRoomImage = (ImageView) contentView.findViewById(R.id.content_detail_go_my_im_room);
		goOwnerChatRoomImage = (ImageView) contentView.findViewById(R.id.content_detail_go_owner_chat_room);
		pageHostCloseImage = (ImageView) contentView.findViewById(R.id.page_host_close_img);
		pageHostLayout = (LinearLayout) contentView.findViewById(R.id.content_detail_page_host_layout);

		followImage = (ImageView)titleView.findViewById(R.id.add_follow_tv);

		articleTitle = (TextView) titleView.findViewById(R.id.article_title);
		productLayout = titleView.findViewById(R.id.product);
		richText = (RichText) titleView.findViewById(R.id.richtext);
		contentLayout = (LinearLayout)titleView.findViewById(R.id.community_content_layout);
		userHeaderLayout = titleView.findViewById(R.id.user_header_layout);
		userHeader = (CircleImageView) titleView.findViewById(R.id.user_header);
		roleImage = (ImageView) titleView.findViewById(R.id.community_header_role);
		userNameLevel = (TextView) titleView.findViewById(R.id.user_name_level);
		publishTime = (TextView) titleView.findViewById(R.id.publish_time);
		circleName = (TextView) titleView.findViewById(R.id.circle_name);
		productImage = (ImageView) titleView.findViewById(R.id.product_img);
		productDescription = (TextView) titleView.findViewById(R.id.product_description);
		productPrice = (TextView) titleView.findViewById(R.id.product_price);
		productTasteNum = (TextView) titleView.findViewById(R.id.product_taste_num);
		reportOrDeleteView = (TextView) titleView.findViewById(R.id.report_or_delete);
		reEditView = (TextView) titleView.findViewById(R.id.re_edit);
		viewCountView = (TextView) titleView.findViewById(R.id.views);
		praiseView = (TextView) titleView.findViewById(R.id.praise);
		emptyView = titleView.findViewById(R.id.comment_empty_view);
		commentCountView = (TextView) titleView.findViewById(R.id.comment_count);
	}

	/**
	 * Besides the listeners, it sets the title's first visibility and attaches the header;
	 * addHeaderView is called before setAdapter, which older platform versions require.
	 */
	private void setupListeners() {
		if (!TextUtils.isEmpty(topicType)) {
			if (topicType.equals("NORMAL_TOPIC")) {
				articleTitle.setVisibility(View.VISIBLE);
			} else {
				articleTitle.setVisibility(View.GONE);
			}
		} else {
			articleTitle.setVisibility(View.VISIBLE);
		}
		listView.addHeaderView(titleView);
		listView.setAdapter(commentAdapter);
		// Pull-refresh is on but load-more starts off; onCreateView turns it on after starting the
		// first loads, and appendComments then sets it from the page count.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		userHeaderLayout.setOnClickListener(this);
		userNameLevel.setOnClickListener(this);
		circleName.setOnClickListener(this);
		commentInput.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		praiseView.setOnClickListener(this);
		commentSentButton.setOnClickListener(this);
		reportOrDeleteView.setOnClickListener(this);
		reEditView.setOnClickListener(this);
		emptyView.setOnClickListener(this);
		articleTitle.setOnClickListener(this);
		pageHostLayout.setOnClickListener(this);
		goMyChatRoomImage.setOnClickListener(this);
		goOwnerChatRoomImage.setOnClickListener(this);
		pageHostCloseImage.setOnClickListener(this);
		followImage.setOnClickListener(this);
		backTopView.setOnClickListener(this);
		richText.setOnClickListener(this);
		// Returns false so the rich text still gets the touch for its own clicks and links; the
		// down event only hides the keyboard and clears an empty reply.
		richText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN: {
						DeviceUtils.hideKeyboard(commentInput);
						if (TextUtils.isEmpty(commentInput.getText())) {
							replyTarget = null;
							commentInput
									.setHint(getResources().getString(R.string.community_content_detail_input_hint));
						}
					}
					break;

					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Used only by the detail load. Codes 52 and 51 each show their own toast and close the
	 * activity; any other failure is silent here, unlike the action handlers.
	 */
	private void showErrorToast(RootResult result) {
		if (result != null && result.mSuccess != 1 && !TextUtils.isEmpty(result.mErrorCode)) {
			if ("52".equals(result.mErrorCode)) {
				ToastHelper.showResIdShort(R.string.community_toast_topic_reported);
				activity.finish();
			} else if ("51".equals(result.mErrorCode)) {
				ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
				activity.finish();
			}
		}
	}

	/**
	 * loading shows the blocking loading view; apply picks applyTopicDetail (refresh flags and
	 * replay pending actions) instead of fillTopicDetail (full render).
	 */
	private void loadTopicDetail(boolean loading, final boolean apply) {
		if (topicId < 0) {
			return;
		}
		CallbackRegistry.fireJsonCallbacks(hashCode());
		if (loading) {
			showLoading();
		}
		ContentDetailRequest request = new ContentDetailRequest(topicId, true);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<CommunityTopicDetailResult> apiRequest = new ApiRequest<CommunityTopicDetailResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityTopicDetailResult>() {

			@Override
			public void onUIResult(RootResult<CommunityTopicDetailResult> result) {
				hideLoading();
				finishRefresh();
				// The share link and image are saved in both modes, so sharing stays current after
				// an apply-only reload too.
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					shareLink = result.mData.mShareLink;
					shareImage = result.mData.mShareImage;
					if (apply) {
						applyTopicDetail(result.mData);
					} else {
						fillTopicDetail(result.mData);
					}
				} else {
					// A failed reload cancels any pending praise or comment so it is never
					// replayed later.
					pendingComment = false;
					pendingPraise = false;
					showErrorToast(result);
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				pendingComment = false;
				pendingPraise = false;
				hideLoading();
				finishRefresh();
			}
		}, CommunityTopicDetailResult.class);
	}

	/**
	 * Advances pageNo first and requests that page; on failure pageNo is stepped back so the next
	 * load-more retries it. E.g. pageNo 2, request page 3, failure, back to 2.
	 */
	private void loadComments() {
		pageNo += 1; 
		ContentDetailCommentListRequest request = new ContentDetailCommentListRequest(topicId, pageNo);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<CommunityCommentListResult> apiRequest = new ApiRequest<CommunityCommentListResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityCommentListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityCommentListResult> result) {
				finishRefresh();
				// A target pid takes priority over scrollToBottom; either jump is sent 500 ms
				// later, after appendComments below has updated the adapter.
				if (targetPid > 0) {
					uiHandler.sendEmptyMessageDelayed(4, 500);
				} else if (scrollToBottom && pageNo == 1) {
					uiHandler.sendEmptyMessageDelayed(1, 500);
				}
				// Cleared after the first response so later pages never trigger the jump.
				scrollToBottom = false;
				if (result != null && result.mSuccess == 1) {
					appendComments(result.mData);
				} else {
					pageNo--;
					ToastHelper.showServerError(result);
					// A failed first page (pageNo back at 0) shows the empty view.
					if (pageNo == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
					listView.setNoMoreData(false);
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				// A network error still performs the jump for page 1 but shows no toast and leaves
				// the empty view alone.
				if (scrollToBottom && pageNo == 1) {
					uiHandler.sendEmptyMessageDelayed(1, 500);
				}
				scrollToBottom = false;
				pageNo--;
				finishRefresh();
			}
		}, CommunityCommentListResult.class);
	}

	/**
	 * Requests a given page and size without touching pageNo; after posting, page 1 is reloaded
	 * with room for one more than the shown comments. E.g. with 20 shown, page 1 of size 21 is
	 * asked for; if pageNo is 1 the list is rebuilt from it, otherwise only pids missing from
	 * commentIds are appended at the end.
	 */
	private void loadCommentPage(int pageNo, int size) {
		ContentDetailCommentListRequest request = new ContentDetailCommentListRequest(topicId, pageNo, size);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<CommunityCommentListResult> apiRequest = new ApiRequest<CommunityCommentListResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityCommentListResult>() {

			@Override
			public void onUIResult(RootResult<CommunityCommentListResult> result) {
				finishRefresh();
				if (result != null && result.mSuccess == 1) {
					appendComments(result.mData);
				} else {
					listView.setNoMoreData(false);
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				
			}
		}, CommunityCommentListResult.class);
	}

	private ImageView roleImage;

	/**
	 * Skipped when no uid is stored. Besides caching the profile and admin flag, this is the step
	 * after login that continues a pending praise or comment: a blacklisted profile cancels it
	 * with a toast, otherwise the topic is reloaded in apply mode.
	 */
	private void loadUserInfo() {
		if (TextUtils.isEmpty(UserSession2.getUid())) {
			return;
		}
		PersonalInfoTask request = new PersonalInfoTask(StringUtils.toInt((Object) UserSession2.getUid()));
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<CommunityUserInfoResult> apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityUserInfoResult>() {

			@Override
			public void onUIResult(RootResult<CommunityUserInfoResult> result) {
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					userInfo = result.mData;
					isAdmin = result.mData.mIsAdmin;
					if(isAdmin){
						setAdminMode(isAdmin);
					}
					if (pendingComment || pendingPraise) {
						if (result.mData.mIsBlackList) {
							ToastHelper.showResIdShort(R.string.community_toast_blacklist_publish);
							pendingComment = false;
							pendingPraise = false;
							return;
						}
						loadTopicDetail(true, true);
					}
				} else {
					pendingComment = false;
					pendingPraise = false;
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				pendingComment = false;
				pendingPraise = false;
			}
		}, CommunityUserInfoResult.class);
	}
	
	/**
	 * reportType is the value sent to the server; the report_sure branch passes the dialog's
	 * selection plus one.
	 */
	private void reportTopic(int reportType) {
		ReportContentTask task = new ReportContentTask(topicId, reportType);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		ApiRequest<NullResult> apiTask = new ApiRequest<NullResult>(task);
		apiTask.setActivity(activity);
		apiTask.request(new ResultCallback<NullResult>() {

			@Override
			public void onUIResult(RootResult<NullResult> result) {
				if (RootResult.isCommunicationOk(result)) {
					ToastHelper.showText("");
				} else {
					// Same codes as showErrorToast, but 52 uses the action toast here; any other
					// failure falls through to the generic server-error toast.
					if (result != null && result.mSuccess != 1 && !TextUtils.isEmpty(result.mErrorCode)) {
						if ("52".equals(result.mErrorCode)) {
							ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
							activity.finish();
							return;
						} else if ("51".equals(result.mErrorCode)) {
							ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
							activity.finish();
							return;
						}
					}
					ToastHelper.showServerError(result);
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				return;
			}
		}, NullResult.class);
	}
	
	/**
	 * Sends status 1 for this topic through ContentStatusTask; on success it marks topicDeleted,
	 * which putResult later reports, and closes the activity.
	 */
	private void deleteTopic() {
		ContentStatusTask task = new ContentStatusTask(topicId, 1);
		CallbackRegistry.addJsonCallback(hashCode(), task);
		ApiRequest<NullResult> apiTask = new ApiRequest<NullResult>(task);
		apiTask.setActivity(activity);
		apiTask.request(new ResultCallback<NullResult>() {

			@Override
			public void onUIResult(RootResult<NullResult> result) {
				if (RootResult.isCommunicationOk(result)) {
					topicDeleted = true;
					if (activity != null) {
						activity.finish();
					}
				} else {
					ToastHelper.showServerError(result);
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				return;
			}
		}, NullResult.class);
	}

	/**
	 * type 1 praises and 0 withdraws; the praise click picks it from mAlreadyPraise.
	 */
	private void praiseTopic(final int type) {
		PushPraiseRequest request = new PushPraiseRequest(topicId, type);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<CommunityTopicZanResult> apiRequest = new ApiRequest<CommunityTopicZanResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityTopicZanResult>() {
			
			@Override
			public void onUIResult(RootResult<CommunityTopicZanResult> result) {
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					// A response whose praised state equals the local one changes nothing, so the
					// count moves only when the state flips. E.g. local false, server true, type
					// 1: count 10 becomes 11 and praiseCount becomes 11.
					if (alreadyPraise == result.mData.mAlreadyPraise) {
						return;
					}
					alreadyPraise = result.mData.mAlreadyPraise;
					if (result.mData.mAlreadyPraise) {
						StatisticsReporter.logClick("Community_ContentDetail_Button-like");
						praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_zan, 0, 0, 0);
						praiseView.setTextColor(context.getResources().getColor(R.color.red_fc));
					} else {
						praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
						praiseView.setTextColor(context.getResources().getColor(R.color.gray_99));
					}
					// The count is adjusted locally by one instead of reloading the topic, and
					// praiseCount keeps it for putResult.
					if (topicDetail != null) {
						topicDetail.mAlreadyPraise = result.mData.mAlreadyPraise;
						if (type == 0) {
							topicDetail.mPraise -= 1;
							praiseView.setText(String.valueOf(topicDetail.mPraise));
							if (activity != null)
								praiseView.setTextColor(activity.getResources().getColor(R.color.gray_99));
							praiseCount = topicDetail.mPraise;
						} else {
							TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),getString(R.string.jiujiu_click_community_content_detail_like));
							topicDetail.mPraise += 1;
							praiseView.setText(String.valueOf(topicDetail.mPraise));
							if (activity != null)
								praiseView.setTextColor(activity.getResources().getColor(R.color.red_fc));
							praiseCount = topicDetail.mPraise;
						}
					}
				} else {
					if (result != null && result.mSuccess != 1 && !TextUtils.isEmpty(result.mErrorCode)) {
						if ("52".equals(result.mErrorCode)) {
							ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
							activity.finish();
							return;
						} else if ("51".equals(result.mErrorCode)) {
							ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
							activity.finish();
							return;
						}
					}
					ToastHelper.showServerError(result);
				}
			}
			
			@Override
			public void onUIError(int code, String errorMessage) {
				return;
			}
		}, CommunityTopicZanResult.class);
	}

	/**
	 * Rejects empty or whitespace-only input; when CommonUtils.containsLongDigits flags the text,
	 * a confirm dialog opens instead of posting.
	 */
	private void publishComment() {
		final String content = commentInput.getText().toString();
		if (TextUtils.isEmpty(content) || (content != null && TextUtils.isEmpty(content.trim()))) {
			ToastHelper.showResIdShort(R.string.community_toast_comment_empty);
		} else {
			if (CommonUtils.containsLongDigits(content)) {
				showConfirmDialog(getString(R.string.community_dialog_violators), getString(R.string.community_dialog_abandon_publish), getString(R.string.community_dialog_modify));
				return;
			}
			PushCommentRequest request;
			// A reply sends the target comment's pid as the parent; without a target the comment
			// is top level.
			if (replyTarget != null) {
				request = new PushCommentRequest(topicId, content, replyTarget.mPid);
			} else {
				request = new PushCommentRequest(topicId, content);
			}
			CallbackRegistry.addJsonCallback(hashCode(), request);
			ApiRequest<CommunityPublishTopicResult> apiRequest = new ApiRequest<CommunityPublishTopicResult>(request);
			apiRequest.setActivity(activity);
			apiRequest.request(new ResultCallback<CommunityPublishTopicResult>() {

				@Override
				public void onUIResult(RootResult<CommunityPublishTopicResult> result) {
					// Success needs both the envelope flag and the payload's own mSuccess; a
					// payload with mSuccess false carries the rejected word lists instead.
					if (result != null && result.mSuccess == 1 && result.mData != null && result.mData.mSuccess) {
						ToastHelper.showResIdShort(R.string.community_toast_comment_success);
						TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),
								getString(R.string.jiujiu_click_community_content_detail_reply));
						publishedCommentCount++;
						// Reloads page 1 sized to include the new comment, then resets the input
						// and its hint.
						scrollToNewComment(content);
						StatisticsReporter.logClick("Community_ContentDetail_Button-reply");
						replyTarget = null;
						commentInput.setText("");
						commentInput.setHint(getResources().getString(R.string.community_content_detail_input_hint));
					} else {
						if (result != null && result.mData != null && !result.mData.mSuccess) {
							showSensitiveWordDialog(result, result.mData.mIllegallyList, result.mData.mSensitivityList);
						} else {
							if (result != null && result.mSuccess != 1 && !TextUtils.isEmpty(result.mErrorCode)) {
								if ("52".equals(result.mErrorCode)) {
									ToastHelper.showResIdShort(R.string.community_toast_topic_reported_op);
									activity.finish();
									return;
								} else if ("51".equals(result.mErrorCode)) {
									ToastHelper.showResIdShort(R.string.community_toast_tid_deleted);
									activity.finish();
									return;
								}
							}
							ToastHelper.showServerError(result);
						}
					}
				}

				@Override
				public void onUIError(int code, String errorMessage) {
					return;
				}
			}, CommunityPublishTopicResult.class);

		}
	}

	private void scrollToNewComment(String input) {
		if (comments != null) {
			loadCommentPage(1, comments.size() + 1);
		}
	}

	/**
	 * Lighter path used after login: it refreshes only delete/report, re-edit and praise state
	 * from the new detail, then replays pending actions. The praise count text is left to
	 * praiseTopic.
	 */
	private void applyTopicDetail(final CommunityTopicDetailResult data) {
		topicDetail = data;
		canDelete = data.mCanDel;
		if (canDelete) {
			reportOrDeleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete, 0, 0, 0);
			reportOrDeleteView.setText(R.string.community_delete);
			if(data.mIsMixed){
				reEditView.setVisibility(View.VISIBLE);
				reEditView.setText(R.string.community_edit);
			}
		} else {
			reportOrDeleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.report, 0, 0, 0);
			reportOrDeleteView.setText(R.string.community_report);
			reEditView.setVisibility(View.GONE);
		}
		alreadyPraise = data.mAlreadyPraise;
		if (data.mAlreadyPraise) {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_zan, 0, 0, 0);
			praiseView.setTextColor(context.getResources().getColor(R.color.red_fc));
		} else {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
			praiseView.setTextColor(context.getResources().getColor(R.color.gray_99));
		}
		// A pending praise is sent only when the user is neither blacklisted nor already praising;
		// already praised simply drops it.
		if (pendingPraise) {
			if (data.mIsBlacklist || data.mAlreadyPraise) {
				if (data.mIsBlacklist) {
					pendingPraise = false;
					ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
				}
			} else {
				praiseTopic(1);
			}
		}
		if (pendingComment) {
			// The comment ban can come from the topic or from the cached profile; either one shows
			// the same toast.
			boolean inBlackList = userInfo != null ? userInfo.mIsBlackList : false;
			if (data.mForbiddenPublishComment || inBlackList) {
				ToastHelper.showResIdShort(R.string.community_toast_blacklist_reply);
			} else {
				publishComment();
			}
		}
		// Both flags are cleared unconditionally, so an action is replayed at most once.
		pendingComment = false;
		pendingPraise = false;
	}

	/**
	 * Full render of the header from a detail response: admin mode, content (mixed blocks, or rich
	 * text with an optional product card), share data, author row, circle, time, report or delete,
	 * views and praise.
	 */
	private void fillTopicDetail(final CommunityTopicDetailResult data) {
		topicDetail = data;
		circleInfo = topicDetail.mCircleInfo;
		topicType = data.mTopicType;
		adminId = circleInfo != null ? circleInfo.adminId : -1;
		// Integer.valueOf is unboxed for the comparison, so the test is numeric: circle admin 42
		// matches user id string "42".
		if(UserSession.hasUserId()){
			if(adminId == Integer.valueOf(UserSession.getUserId())){
				setAdminMode(true);
			}
		}
		// Mixed topics hide the rich text and product card and draw blocks into contentLayout; the
		// title shows only when a subject exists.
		if (data.mIsMixed) {
			productLayout.setVisibility(View.GONE);
			richText.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.mSubject)) {
				articleTitle.setVisibility(View.VISIBLE);
				articleTitle.setText(data.mSubject);
			} else {
				articleTitle.setVisibility(View.GONE);
			}
			renderMixedContent();
		} else {
			richText.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			// For other topics, NORMAL_TOPIC shows the title, and any other non-empty type shows
			// the first product instead, hiding the card when there is none. An empty type leaves
			// both views as they were.
			if (!TextUtils.isEmpty(topicType)) {
				if (topicType.equals("NORMAL_TOPIC")) {
					articleTitle.setVisibility(View.VISIBLE);
					productLayout.setVisibility(View.GONE);
					articleTitle.setText(data.mSubject);
				} else {
					articleTitle.setVisibility(View.GONE);
					productLayout.setVisibility(View.VISIBLE);
					if (data.mProInfo != null && data.mProInfo.size() > 0) {
						CommunityProductInfoResult proInfo = data.mProInfo.get(0);
						if (proInfo != null) {
							// The product image becomes the cover only if none is set yet;
							// onRefresh clears coverImageUrl so a reload can pick it again.
							if (TextUtils.isEmpty(coverImageUrl)) {
								coverImageUrl = proInfo.mListImagePath;
							}
							ImageDisplayHelper.displayImage(productImage, proInfo.mListImagePath, R.drawable.default_img);
							productDescription.setText(proInfo.mName);
							productPrice.setText(proInfo.mPrice + "");
							productTasteNum.setText(proInfo.mShowTasteText);
						}
					} else {
						productLayout.setVisibility(View.GONE);
					}
				}
			}

			if (!TextUtils.isEmpty(data.mMessage)) {
				richText.setRichText(data.mMessage);
			}
		}

		// Share text is cut to its first 60 characters before trimming; e.g. 75 characters become
		// the first 60 with edge spaces removed.
		if (!TextUtils.isEmpty(data.mShareText)) {
			if (data.mShareText.length() > 60) {
				shareText = data.mShareText.substring(0, 60).trim();
			} else {
				shareText = data.mShareText.trim();
			}
		}

		if (!TextUtils.isEmpty(data.mSubject)) {
			subject = data.mSubject;
		}
		// Falls back to the first topic image that has a small URL when no cover has been chosen.
		if (data.mImages != null && data.mImages.size() > 0) {
			for (Image image : data.mImages) {
				if (TextUtils.isEmpty(coverImageUrl) && !TextUtils.isEmpty(image.mSmallImageUrl)) {
					coverImageUrl = image.mSmallImageUrl;
					break;
				}
			}
		}
		if (data.mMemberBo != null) {
			ImageDisplayHelper.displayImage(userHeader, data.mMemberBo.mHeadPortrait,
					R.drawable.community_default_head);
			if(!TextUtils.isEmpty(data.mMemberBo.mRole) && "MODERATOR".equals(data.mMemberBo.mRole)){
				roleImage.setVisibility(View.VISIBLE);
			}else{
				roleImage.setVisibility(View.GONE);
			}
			// Admin authors get a colored name and no level icon; others get a level icon on the
			// right chosen from their level.
			if (data.mMemberBo.mIsAdmin) {
				userNameLevel.setTextColor(getResources().getColor(R.color.community_admin_title_color));
				userNameLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				userNameLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						ResourceImgIdUtil.getUserLevel(String.valueOf(data.mMemberBo.mLevel)), 0);
			}
			// Name fallback order is nickname, then user name, then uid, each shortened by
			// truncateWithEllipsis with limit 13.
			if (!TextUtils.isEmpty(data.mMemberBo.mNickName)) {
				userNameLevel.setText(CommonUtils.truncateWithEllipsis(data.mMemberBo.mNickName, 13));
			} else if (!TextUtils.isEmpty(data.mMemberBo.mUserName)) {
				userNameLevel.setText(CommonUtils.truncateWithEllipsis(CommonUtils.identity(data.mMemberBo.mUserName), 13));
			} else {
				userNameLevel.setText(CommonUtils.truncateWithEllipsis(String.valueOf(data.mMemberBo.mUid), 13));
			}
			// Follow and chat-room controls both depend on comparing the author's uid with the
			// logged-in user.
			updateFollowButton(String.valueOf(data.mMemberBo.mUid), data.mMemberBo.misAttentioned, null);
			updateChatRoomButtons(String.valueOf(data.mMemberBo.mUid), data.mMemberBo.groupId);
		}

		if (data.mCircleInfo != null) {
			circleName.setText(data.mCircleInfo.mCircleName);
		}

		publishTime.setText(data.mDatelineText);
		canDelete = data.mCanDel;
		if (canDelete) {
			reportOrDeleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete, 0, 0, 0);
			reportOrDeleteView.setText(R.string.community_delete);
			if(data.mIsMixed){
				reEditView.setVisibility(View.VISIBLE);
				reEditView.setText(R.string.community_edit);
			}
		} else {
			reportOrDeleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.report, 0, 0, 0);
			reportOrDeleteView.setText(R.string.community_report);
			reEditView.setVisibility(View.GONE);
		}
		viewCountView.setText(getString(R.string.community_views, data.mViewNum));
		praiseView.setText(String.valueOf(data.mPraise));
		alreadyPraise = data.mAlreadyPraise;
		if (data.mAlreadyPraise) {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_zan, 0, 0, 0);
			praiseView.setTextColor(context.getResources().getColor(R.color.red_fc));
		} else {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
			praiseView.setTextColor(context.getResources().getColor(R.color.gray_99));
		}
	}

	/**
	 * Merges one comment page into comments. Both the end-of-list test and the reset on page 1
	 * read the pageNo field, not the page that was requested.
	 */
	private void appendComments(CommunityCommentListResult data) {
		commentListResult = data;
		if (data != null) {
			// E.g. mTotalPage 3: pages 1 and 2 keep load-more on, page 3 turns it off and shows
			// the no-more footer.
			if (data.mTotalPage <= pageNo) {
				listView.setNoMoreData(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.setNoMoreData(false);
				listView.setPullLoadEnable(true);
			}
		} else {
			listView.setNoMoreData(true);
			listView.setPullLoadEnable(false);
		}
		// Page 1 replaces the list: comments, seen pids and the count text are reset before
		// merging.
		if (pageNo == 1) {
			comments.clear();
			commentIds.clear();
			commentCountView.setText("0");
		}
		if (data != null) {
			commentCountView.setText(String.valueOf(data.mTotalRecord));
			if (data.mCommentList != null) {
				for (CommentResult comment : data.mCommentList) {
					if (!commentIds.contains(comment.mPid)) {
						commentIds.add(comment.mPid);
						comments.add(comment);
					}
				}
			}
		}
		// An empty result shows the empty view and hides the no-more footer.
		if (comments.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setNoMoreData(false);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// Read-only mode is applied again here; this class only ever switches it on.
		if (isAdmin || (UserSession.hasUserId() && adminId == Integer.valueOf(UserSession.getUserId()))){
			commentAdapter.setReadOnly(true);
		}
		commentAdapter.notifyDataSetChanged();


	}

	public String getShareText() {
		return shareText;
	}

	/**
	 * Prefers the product or topic image chosen in fillTopicDetail and falls back to the server's
	 * share image.
	 */
	public String getCoverImage() {
		if (TextUtils.isEmpty(coverImageUrl)) {
			return shareImage;
		} else {
			return coverImageUrl;
		}
	}

	public String getShareLink() {
		return shareLink;
	}

	/**
	 * The left button discards the draft and the reply target; the right button's listener does
	 * nothing, leaving the text for editing.
	 */
	private void showConfirmDialog(String message, String leftText, String rightText) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setMessage(message);
		confirmDialog.setButtonTexts(new String[]{leftText, rightText});
		confirmDialog.setButtonListeners(new OnClickListener[]{
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						replyTarget = null;
						commentInput.setText("");
					}
				},
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}
		});
		confirmDialog.show();
	}

	/**
	 * With any flagged words, offers a single confirm button that masks them in the input; with
	 * none, falls back to the server-error toast.
	 */
	private void showSensitiveWordDialog(RootResult result, final List<String> illegalList, final List<String> sensitiveList) {
		if ((illegalList != null && illegalList.size() > 0) || (sensitiveList != null && sensitiveList.size() > 0 )) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
			confirmDialog.setMessage(R.string.community_dialog_word_illegal);
			confirmDialog.setButtonTexts(new int[]{R.string.sure});
			confirmDialog.setButtonListeners(new OnClickListener[]{new OnClickListener() {
				@Override
				public void onClick(View v) {
					maskSensitiveWords(illegalList, sensitiveList);
				}
			}});
			confirmDialog.show();
		} else {
			ToastHelper.showServerError(result);
		}
	}

	/**
	 * Replaces every occurrence of each flagged word with as many asterisks, illegal words first
	 * and then sensitive ones, and selects the first word found. E.g. "buy abc now" with illegal
	 * word "abc" becomes "buy *** now" with characters 4 to 7 selected.
	 */
	private void maskSensitiveWords(List<String> illegalList, List<String> sensitiveList) {
		Editable editable = commentInput.getText();
		String originalText = editable.toString();
		boolean foundword = false;
		int startIndex = -1;
		int endIndex = -1;
		if (illegalList != null) {
			for (String str : illegalList) {
				if (TextUtils.isEmpty(originalText) || (!originalText.contains(str))) {
					continue;
				}
				// Only the first match found sets the selection; its indices come from text
				// already masked by earlier words, and masking keeps lengths, so positions stay
				// valid.
				if (startIndex == -1) {
					startIndex = originalText.indexOf(str);
					endIndex = startIndex + str.length();
					foundword = true;
				}
				StringBuilder builder = new StringBuilder();
				int len = str.length();
				for (int i = 0; i< len; i++) {
					builder.append("*");
				}
				originalText = originalText.replace(str, builder);
			}
		}
		if (sensitiveList != null) {
			for (String str : sensitiveList) {
				if (TextUtils.isEmpty(originalText) || (!originalText.contains(str))) {
					continue;
				}
				if (startIndex == -1) {
					startIndex = originalText.indexOf(str);
					endIndex = startIndex + str.length();
					foundword = true;
				}
				StringBuilder builder = new StringBuilder();
				int len = str.length();
				for (int i = 0; i< len; i++) {
					builder.append("*");
				}
				originalText = originalText.replace(str, builder);
			}
		}

		commentInput.setText(originalText);
		if (startIndex > -1 && foundword) {
			commentInput.requestFocus();
			commentInput.setSelection(startIndex, endIndex);
			InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Stops both the pull-refresh header and the load-more footer; load callbacks call it so
	 * neither spinner is left running.
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Every tap except on the input first hides the keyboard; the switch then runs the action for
	 * the tapped view's id.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() != R.id.comment_input){
			DeviceUtils.hideKeyboard(view);
		}
		Bundle bundle;
		switch (view.getId()) {
			case R.id.add_follow_tv:
				// Follow passes through the login gate first; afterwards it follows only when the
				// author is not yet followed and is not the current user.
				LoginGate.startLogin(getActivity(), new LoginGate.RedirectCallback() {
					@Override
					public void onComplete() {
						if (CommonUtils.isNotEmpty(topicDetail) && CommonUtils.isNotEmpty(topicDetail.mMemberBo)) {
							if (!topicDetail.mMemberBo.misAttentioned && !(UserSession.getUserId().equals(String.valueOf(topicDetail.mMemberBo.mUid)))) {
								final String nickName = topicDetail.mMemberBo.mUserName;
								final int uid = topicDetail.mMemberBo.mUid;
								followUser(nickName, uid, topicDetail);
							}
						}
					}
				});
				break;
			case R.id.circle_name:
				if (circleInfo != null) {
					Navigator.openCircle(activity, circleInfo);
				}
				break;
			// Send checks network, then login (setting pendingComment so the post is replayed
			// afterwards), then comment bans; with no detail loaded yet it does nothing.
			case R.id.comment_sent:
				if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
					ToastHelper.showResIdShort(R.string.network_lost_message);
					return;
				} else if (!UserSession.isLogin()) {
					pendingComment = true;
					bundle = new Bundle();
					bundle.putBoolean("is_from_community", true);
					LoginGate.startLogin(activity, bundle);
					activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				} else {
					if (topicDetail != null) {
						boolean inBlackList = userInfo != null ? userInfo.mIsBlackList : false;
						if (topicDetail.mForbiddenPublishComment || inBlackList) {
							pendingComment = false;
							ToastHelper.showResIdShort(R.string.community_toast_blacklist_reply);
						} else {
							publishComment();
						}
					}
				}
				break;
			case R.id.product:  //商品
				StatisticsReporter.trackAdvClick("2200", null);
				TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),
						"" + getString(R.string.jiujiu_click_community_contentDetail_button_commodity));
				if (topicDetail != null && topicDetail.mProInfo != null && topicDetail.mProInfo.size() > 0) {
					CommunityProductInfoResult proInfo = topicDetail.mProInfo.get(0);
					if(proInfo != null) {
						Navigator.openProduct(activity, proInfo.mPid, proInfo.mName, proInfo.mListImagePath);
					}
				}
				break;
			// Buy button of a mixed product block; its tag is the MixDataItem set in
			// addProductItem.
			case R.id.community_content_pro_buy:
				addToCart((MixDataItem) view.getTag());
				break;
			case R.id.community_content_product_layout: {
				StatisticsReporter.trackAdvClick("2200", null);
				TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),
						"" + getString(R.string.jiujiu_click_community_contentDetail_button_commodity));
				MixDataItem mixItem = (MixDataItem) view.getTag();
				// Opens the product only for TYPE_3 items with a positive pid.
				if (mixItem != null && "TYPE_3".equals(mixItem.mMixedType) && mixItem.mPid > 0) {
					Navigator.openProduct(activity, mixItem.mPid, mixItem.mProName, mixItem.mProImgUrl);
				}
				break;
			}
			case R.id.re_edit:  //重新编辑
				if(topicDetail.mMemberBo!=null && topicDetail.mMemberBo.mIsBlackList){
					ToastHelper.showResIdShort(R.string.community_toast_blacklist_publish);
				}else {
					// Passes the circle name, subject and mixed block list to the publish screen
					// for editing topic topicId.
					ReEditMixData reEditMixData = new ReEditMixData(topicDetail.mCircleInfo != null ? topicDetail.mCircleInfo.mCircleName : null, topicDetail.mSubject, topicDetail.mMixedDataList);
					Navigator.openPublishMixTopic(activity, 7,
							circleInfo, reEditMixData, true, topicId);
				}
				break;
			case R.id.report_or_delete:  //举报和删除
				if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
					ToastHelper.showResIdShort(R.string.network_lost_message);
					return;
				}
				if (canDelete) {
					StatisticsReporter.logClick("Community_ContentDetail_Button-delete");
					TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),
							getString(R.string.jiujiu_click_community_content_detail_delete));
				} else {
					StatisticsReporter.logClick("Community_ContentDetail_Button-report");
					TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),
					getString(R.string.jiujiu_click_community_content_detail_report));
				}
				// Allowed when a detail is loaded and the user is not blacklisted, or whenever the
				// user can delete; otherwise the blacklist toast is shown.
				if ((topicDetail != null && (topicDetail == null || !topicDetail.mIsBlacklist))
						|| canDelete) {
					if (!UserSession.isLogin()) {
						bundle = new Bundle();
						bundle.putBoolean("is_from_community", true);
						LoginGate.startLogin(activity, bundle);
						activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
					} else {
						if (canDelete) {
							// Deleting asks for confirmation; only the second button has a
							// listener, and it calls deleteTopic.
							deleteDialog = new ConfirmDialog(activity);
							deleteDialog.setMessage(R.string.community_delete_topic);
							deleteDialog.setButtonTexts(new int[] { R.string.cancel, R.string.sure });
							deleteDialog.setButtonListeners(new OnClickListener[] { null, new OnClickListener() {

								@Override
								public void onClick(View v) {
									deleteTopic();
								}
							} });
							deleteDialog.show();
						} else {
							// The dialog gets this fragment as listener, so its confirm comes back
							// here as report_sure.
							reportDialog = new ReportDialog(activity, this);
							reportDialog.show();
						}
					}
				} else {
					ToastHelper.showResIdShort(R.string.community_toast_blacklist_report);
				}
				break;
			case R.id.report_sure:
				if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
					ToastHelper.showResIdShort(R.string.network_lost_message);
					return;
				} else if (topicDetail != null && topicDetail.mIsBlacklist) {
					ToastHelper.showResIdShort(R.string.community_toast_blacklist_report);
				} else {
					if (topicDetail != null) {
						// A type of -1 stops with a toast and keeps the dialog open; any other
						// value is sent plus one, e.g. 0 becomes 1.
						if (reportDialog.getReportType() == -1) {
							ToastHelper.showResIdShort(R.string.community_toast_report_no_select);
							return;
						}
						reportTopic(reportDialog.getReportType()+1);
					}
				}
				if (reportDialog != null) {
					reportDialog.dismiss();
				}
				break;
			case R.id.user_header_layout:  //用户头像和用户名
			case R.id.user_name_level:
				StatisticsReporter.logClick("Community_ContentDetail_Button-picture name level");
				TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail),
						getString(R.string.jiujiu_click_community_content_detail_picture_name_level));
				if (topicDetail != null && topicDetail.mMemberBo != null) {
					Navigator.openUserHome(activity, topicDetail.mMemberBo.mUid);
				}
				break;
			// Unlike send, praise refuses while no detail is loaded. Logged-out users set
			// pendingPraise; logged-in users toggle according to mAlreadyPraise.
			case R.id.praise:
				if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
					ToastHelper.showResIdShort(R.string.network_lost_message);
					return;
				} else if (topicDetail == null || topicDetail.mIsBlacklist) {
					ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
					pendingPraise = false;
				} else if (!UserSession.isLogin()) {
					pendingPraise = true;
					bundle = new Bundle();
					bundle.putBoolean("is_from_community", true);
					LoginGate.startLogin(activity, bundle);
					activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				} else {
					if (topicDetail != null) {
						if (topicDetail.mIsBlacklist) {
							ToastHelper.showResIdShort(R.string.community_toast_blacklist_praise);
							pendingPraise = false;
						} else {
							praiseTopic(topicDetail.mAlreadyPraise ? 0 : 1);
						}
					}
				}
				break;
			// With a group id, logs in if needed and asks the chat service to open that group;
			// without one, calls ChatListFragment.clearAllChats.
			case R.id.content_detail_go_my_im_room:
				if (topicDetail.mMemberBo != null && !TextUtils.isEmpty(topicDetail.mMemberBo.groupId)) {
					LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
						@Override
						public void onComplete() {
							GoChatRoom gotoCharRoom = GoChatRoom.createByCode(topicDetail.mMemberBo.groupId, topicDetail.mMemberBo.mGroupToast);
							sendToChatRoom(gotoCharRoom);
						}
					});
				} else {
					ChatListFragment.clearAllChats(this);
				}
				break;
			// Sends directly without the login gate; sendToChatRoom does nothing until the service
			// is bound.
			case R.id.content_detail_go_owner_chat_room:
				if (topicDetail.mMemberBo != null && !TextUtils.isEmpty(topicDetail.mMemberBo.groupId)) {
					GoChatRoom gotoCharRoom = GoChatRoom.createByCode(topicDetail.mMemberBo.groupId, topicDetail.mMemberBo.mGroupToast);
					sendToChatRoom(gotoCharRoom);
				}
				break;
			case R.id.page_host_close_img:
			case R.id.content_detail_page_host_layout:
				hidePageHostTask.run();
				break;
			case R.id.iv_back_top:
				listView.setSelection(0);
				break;
			// Comment menu tap; its tag is the CommentResult whose pid is deleted.
			case R.id.ll_menu:
				Object object = view.getTag();
				if(object != null && object instanceof CommentResult){
					CommentResult commentResult = (CommentResult)object;
					deleteComment(commentResult.mPid);
				}
			default:
				break;
		}
	}

	/**
	 * Pull-to-refresh starts over: page counter and share data are reset, then detail (quiet
	 * fill), profile and page 1 are reloaded.
	 */
	@Override
	public void onRefresh() {
		pageNo = 0;
		shareText = "";
		subject = "";
		shareImage = "";
		shareLink = "";
		coverImageUrl = "";
		loadTopicDetail(false, false);
		loadUserInfo();
		loadComments();
	}

	/**
	 * Offline, it only stops the footer spinner so the list does not stay in the loading state.
	 */
	@Override
	public void onLoadMore() {
		if (activity != null && !NetworkHelper.isNetworkAvailable(activity)) {
			finishRefresh();
			return;
		} else {
			loadComments();
		}
	}

	/**
	 * Maps a list position to a comment index by subtracting header views; e.g. with one header,
	 * position 3 is comments[2]. A reply target is set only while the input is empty, so a draft
	 * keeps its target; any in-range tap opens the keyboard.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int realIndex = position - (listView != null ? listView.getHeaderViewsCount() : 0);
		if (realIndex >= 0 && realIndex < comments.size()) {
			if (realIndex < comments.size()) {
				final CommentResult comment = comments.get(realIndex);
				if (TextUtils.isEmpty(commentInput.getText())) {
					if (comment != null) {
						replyTarget = comment;
						if (comment.mMemberBo != null) {
							String replyToUsername = "";
							if (!TextUtils.isEmpty(comment.mMemberBo.mNickName)) {
								replyToUsername = comment.mMemberBo.mNickName;
							} else {
								replyToUsername = CommonUtils.identity(comment.mMemberBo.mUserName);
							}
							commentInput.setHint(getResources().getString(R.string.community_reply_to,
									replyToUsername));
						}
					} else {
						replyTarget = null;
					}
				}
			}
			commentInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentInput, 0);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		commentInput.clearFocus();
		DeviceUtils.hideKeyboard(commentInput);
		return super.onBackPressed();
	}

	/**
	 * A finger drag hides the keyboard and drops an empty reply target.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && commentInput != null) {
			DeviceUtils.hideKeyboard(commentInput);
			if (TextUtils.isEmpty(commentInput.getText())) {
				replyTarget = null;
				commentInput.setHint(getResources().getString(R.string.community_content_detail_input_hint));
			}
		}
	}

	/**
	 * Back-to-top appears once the header's top is more than twice titleBarHeight above the list,
	 * or once the first visible row is past 5.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (!suppressBackTop) {
			if (Math.abs(titleView.getTop()) > 2 * titleBarHeight
					|| firstVisibleItem > 5) {
				backTopView.setVisibility(View.VISIBLE);
			} else {
				backTopView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returning from login: if still logged out, only pendingComment is dropped; if logged in, the
	 * profile reload continues the pending action chain.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if ((pendingPraise || pendingComment) &&
				!(UserSession.isLogin())) {
			pendingComment = false;
		}else if (pendingPraise || pendingComment) {
			loadUserInfo();
		}
	}

	/**
	 * Cancels the delayed page-host hide, unbinds the chat service and unregisters the event
	 * observer so none of them reach the destroyed views.
	 */
	@Override
	public void onDestroyView() {
		richText.setText("");
		pageHostLayout.removeCallbacks(hidePageHostTask);
		unbindChatService();
		EventBus.unregister(topicObserver);
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the activity result: praise extras only after a praise change, the delete flag only
	 * after deletion, and the posted comment count only when positive.
	 */
	public void putResult() {
		Intent intent = new Intent();
		intent.putExtra("", topicId);
		if (praiseCount > -1) {
			intent.putExtra("praise_count", praiseCount);
			intent.putExtra("praise_state", alreadyPraise);
		}
		if (topicDeleted) {
			intent.putExtra("delete_topic", topicDeleted);
		}
		if (publishedCommentCount > 0) {
			intent.putExtra("publish_comment", publishedCommentCount);
		}
		if (null != activity)
			activity.setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Rebuilds contentLayout from the mixed block list. The height goes back to WRAP_CONTENT so a
	 * fixed height from uiHandler message 3 cannot clip new content, and all image URLs are queued
	 * before any view is added so a fast load cannot empty the queue early.
	 */
	private void renderMixedContent() {
		contentLayout.removeAllViews();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		contentLayout.setLayoutParams(params);
		contentHeight = 0;
		ArrayList<MixDataItem> list = (ArrayList<MixDataItem>) topicDetail.mMixedDataList;
		if (list != null && list.size() > 0) {
			for (MixDataItem mixedData : list) {
				if ("TYPE_2".equals(mixedData.mMixedType)) {
					loadingImageUrls.add(mixedData.mBigImageUrl);
				}
			}
			for (MixDataItem mixedData : list) {
				if ("TYPE_1".equals(mixedData.mMixedType)) {
					addTextItem(mixedData.mContent);
				} else if ("TYPE_2".equals(mixedData.mMixedType)) {
					addImageItem(mixedData.mBigImageUrl);
				} else if ("TYPE_3".equals(mixedData.mMixedType)) {
					addProductItem(mixedData);
				}
			}
		}
	}

	/**
	 * The author's user name is sent as nickName; on success the button switches to followed and
	 * the given detail is marked as followed.
	 */
	private void followUser(String nickName, final int uid, final CommunityTopicDetailResult data){
		showLoading();
		//关注操作
		AttentionRequest request = new AttentionRequest(nickName ,String.valueOf(uid),true);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
		apiRequest.request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				hideLoading();
				if (result != null && result.mSuccess == 1) {
					updateFollowButton(String.valueOf(data.mMemberBo.mUid), true, data);
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				hideLoading();
				ToastHelper.showText(message);
			}
		}, EmptyResult.class);
	}
	
	/**
	 * Adds a placeholder-sized, centered image view (no top margin when first) and starts the
	 * async load; the shared listener resizes it later. An empty URL adds nothing.
	 */
	private void addImageItem(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		if (contentLayout.getChildCount() == 0) {
			params.setMargins(0, 0, 0, 0);
		} else {
			params.setMargins(0, imageMargin, 0, 0);
		}
		imageView.setLayoutParams(params);
		// params is the same object the view holds, so setting gravity after setLayoutParams still
		// applies at the next layout.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		imageLoader.displayImage(imageUrl, imageView, imageOptions.build(), imageLoadListener);
		contentLayout.addView(imageView);
	}
	
	/**
	 * The block and its buy button both carry the item as tag and send clicks to onClick, which
	 * tells them apart by view id.
	 */
	private void addProductItem(MixDataItem dataItem) {
		View v = LayoutInflater.from(activity).inflate(R.layout.community_content_product, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView imageView = (ImageView) v.findViewById(R.id.product_img);
		TextView productDesc = (TextView) v.findViewById(R.id.product_description);
		TextView productPrice = (TextView) v.findViewById(R.id.product_price);
		TextView buyBtn = (TextView) v.findViewById(R.id.community_content_pro_buy);
		ImageDisplayHelper.displayImage(imageView, dataItem.mProImgUrl, 0);
		productDesc.setText(dataItem.mProName);
		productPrice.setText(dataItem.mProPrice);
		v.setTag(dataItem);
		buyBtn.setTag(dataItem);
		v.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		if (contentLayout.getChildCount() == 0) {
			params.setMargins(0, 0, 0, 0);
		} else {
			params.setMargins(0, productMargin, 0, 0);
		}
		contentLayout.addView(v, params);
	}
	
	/**
	 * Text blocks get side padding; the first block uses topPadding instead of textMargin as its
	 * top margin.
	 */
	private void addTextItem(String markdownContent) {
		TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.create_topic_textview, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (contentLayout.getChildCount() == 0) {
			params.setMargins(sidePadding, topPadding, sidePadding, 0);
		} else {
			params.setMargins(sidePadding, textMargin, sidePadding, 0);
		}
		params.gravity = Gravity.BOTTOM;
		if (!TextUtils.isEmpty(markdownContent)) {
			setLinkText(textView, markdownContent);
		}
		contentLayout.addView(textView, contentLayout.getChildCount(), params);
	}
	
	/**
	 * Adds one unit of the block's product; results that arrive after the activity started
	 * finishing are ignored. On success the returned cart count is posted through
	 * CommonUtils.postStatusEvent.
	 */
	private void addToCart(MixDataItem dataItem) {
		if (dataItem != null && dataItem.mPid > 0) {
			showLoading();
			ProductPrepareParameter prepareParameter = new ProductPrepareParameter();
			prepareParameter.addProduct(dataItem.mPid, 1);
			AddToCartRequest request = new AddToCartRequest(prepareParameter);
			ApiRequest<CartNumber> apiRequest = new ApiRequest<CartNumber>(request);
			apiRequest.setActivity(activity);
			CallbackRegistry.addJsonCallback(hashCode(), request);
			apiRequest.request(new ResultCallback<CartNumber>() {

				@Override
				public void onUIResult(RootResult<CartNumber> result) {
					if (getActivity() != null && getActivity().isFinishing()) {
						return;
					}
					hideLoading();
					if (result != null && result.mSuccess == 1) {
						ToastHelper.showResIdShort(R.string.product_addcart_success);
						if (result.mData != null) {
							CommonUtils.postStatusEvent(result.mData.mNumber);
						}
					} else {
						if (result != null) {
							ToastHelper.showText(result.mErrorMsg);
						} else {
							ToastHelper.showResIdShort(R.string.error_unknow);
						}
					}
				}

				@Override
				public void onUIError(int code, String errorMessage) {
					if (getActivity() != null && getActivity().isFinishing()) {
						return;
					}
					hideLoading();
				}
			}, CartNumber.class);
		}
	}
	
	/**
	 * When the last pending image settles, schedules the contentLayout height recount 200 ms
	 * later, after the resized views have been measured.
	 */
	private void removeLoadingImage(String imageUri) {
		loadingImageUrls.remove(imageUri);
		if (loadingImageUrls.size() == 0) {
			uiHandler.sendEmptyMessageDelayed(3, 200);
		}
	}

	/**
	 * Own posts show the disabled icon whatever the follow state; a non-null detail is marked as
	 * followed.
	 */
	private void updateFollowButton(String userId, boolean isFollow, CommunityTopicDetailResult topicDetailResult) {
		if (topicDetailResult != null && topicDetailResult.mMemberBo != null) {
			topicDetailResult.mMemberBo.mIsAttention = true;
		}
		if (UserSession.getUserId().equals(userId)) {
			followImage.setImageResource(R.drawable.ic_attention_disable);
		} else if (isFollow) {
			followImage.setImageResource(R.drawable.ic_already_follow);
		} else {
			followImage.setImageResource(R.drawable.icon_attention);
		}
	}

	/**
	 * The author sees the my-room button; others see the owner-room button only when the author
	 * has a group. Either case shows the page-host tip, and any group id binds the chat service.
	 */
	private void updateChatRoomButtons(String userId, String usrGroupId) {
		if (!TextUtils.isEmpty(userId)) {
			if (UserSession2.getUid().equals(userId)) {
				goMyChatRoomImage.setVisibility(View.VISIBLE);
				showPageHost();
			} else {
				if (!TextUtils.isEmpty(usrGroupId)) {
					goOwnerChatRoomImage.setVisibility(View.VISIBLE);
					showPageHost();
				}
			}

			if (!TextUtils.isEmpty(usrGroupId)) {
				bindChatService();
			}
		}

	}

	/**
	 * Shows the tip only while the tip setting is on, and hides it after 5 s through
	 * hidePageHostTask.
	 */
	public void showPageHost() {
		if (!com.dormenex.client.session.UserSession.isPageHostTipEnabled()) {
			return;
		}
		pageHostLayout.setVisibility(View.VISIBLE);
		pageHostLayout.postDelayed(hidePageHostTask, 5000);
	}

	/**
	 * Negative pids are ignored. On success the first comment with that pid is removed from the
	 * shown list; a failed response only hides the loading view.
	 */
	private void deleteComment(final int pid) {
		if (pid < 0) {
			return;
		}
		showLoading();
		DeleteCommentRequest request = new DeleteCommentRequest(pid);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<CommunityOprationInfo> apiRequest = new ApiRequest<CommunityOprationInfo>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityOprationInfo>() {
			@Override
			public void onUIResult(RootResult<CommunityOprationInfo> result) {
				hideLoading();
				if (RootResult.isCommunicationOk(result)) {
					for(int i=0;i<comments.size();i++){
						CommentResult commentResult = comments.get(i);
                        if(commentResult.mPid == pid){
                        	comments.remove(commentResult);
                        	break;
                        }
					}
					commentAdapter.notifyDataSetChanged();
					return;
				}
			}

			@Override
			public void onUIError(int code, String errorMessage) {
				hideLoading();
				ToastHelper.showText(errorMessage);
			}
		}, CommunityOprationInfo.class);
	}
	
	/**
	 * INVISIBLE keeps the layout's space, so the views around it do not move as it fades.
	 */
	private void hidePageHost() {
		Animation fadeUp = AnimationUtils.loadAnimation(activity, R.anim.my_alpha_action_out);
		pageHostLayout.startAnimation(fadeUp);
		pageHostLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Lets Linkify find web URLs, then swaps each URLSpan for an UrlClickableSpan over the same
	 * range and turns on link movement. A span with an invalid range stops the loop, leaving later
	 * spans as they are; text with no URLs is set plainly.
	 */
	private void setLinkText(TextView textView, String markdownContent) {
		if (!TextUtils.isEmpty(markdownContent) && markdownContent.contains("")) {
			textView.setAutoLinkMask(Linkify.WEB_URLS);
			textView.setText(markdownContent);
			SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
			int length = builder.length();
			URLSpan[] currentSpans = builder.getSpans(0, length, URLSpan.class);

			if (currentSpans.length > 0) {
				int curTextLen = builder.length();
				for (URLSpan span : currentSpans) {
					int start = builder.getSpanStart(span);
					int end = builder.getSpanEnd(span);
					if (end < start) {
						break;
					}
					if (start > curTextLen || end > curTextLen) {
						break;
					}
					if (start < 0 || end < 0) {
						break;
					}

					// Remove old
					builder.removeSpan(span);
					// Add new
					builder.setSpan(new UrlClickableSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				textView.setText(builder);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				textView.setText(markdownContent);
			}
		} else {
			textView.setText(markdownContent);
		}
	}
	
	/**
	 * Opens its URL with an ACTION_VIEW intent tagged with this app's package as
	 * Browser.EXTRA_APPLICATION_ID; if no activity can handle it, the failure is only logged.
	 */
	public class UrlClickableSpan extends ClickableSpan {
	    private String url;

	    public UrlClickableSpan(String url) {
	        this.url = url;
	    }

	    @Override
	    public void onClick(View widget) {
	        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("")) {
		        Uri uri = Uri.parse(url);
		        Context context = widget.getContext();
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		        try {
		            context.startActivity(intent);
		        } catch (ActivityNotFoundException e) {
		        	Logger.error("CustomUrlSpan", "Actvity was not found for intent, "+intent.toString());
		        }
	        }
	    }
	}

	/**
	 * Only switches read-only on; a false argument does nothing.
	 */
	private void setAdminMode(boolean readOnly){
		if(readOnly) {
			commentAdapter.setReadOnly(readOnly);
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Action string used to resolve the chat-room service through the package manager.
	 */
	private static final String BOUND_SERVER_NAME = "com.dormenex.client.service.GotoChatRoomService";

	private Messenger chatServiceMessenger = null;

	/**
	 * Set only in onServiceConnected, so unbind and send are skipped until the connection has
	 * arrived.
	 */
	private boolean chatServiceBound = false;


	/**
	 * Reply address attached to outgoing messages; answers land in ChatRoomClientHandler.
	 */
	private Messenger clientMessenger = new Messenger(new ChatRoomClientHandler());

	private ServiceConnection chatServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Logger.info("GotoChatRoomService", " onServiceConnected");
			chatServiceMessenger = new Messenger(binder);
			chatServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			chatServiceMessenger = null;
			chatServiceBound = false;
			Logger.info("GotoChatRoomService", " onServiceDisconnected");
		}
	};

	/**
	 * Resolves the action to an explicit component first, since recent platform versions reject
	 * implicit service intents; if no service matches, nothing is bound.
	 */
	public void bindChatService() {
		Intent it = new Intent();
		it.setAction(BOUND_SERVER_NAME);
		it.addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo rInfo = activity.getPackageManager().resolveService(it, 0);
		if (rInfo != null) {
			String packageName = rInfo.serviceInfo.packageName;
			String cls = rInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, cls);
			it.setComponent(component);

			try {
				Logger.info("GotoChatRoomService", "bindServer");
				activity.bindService(it, chatServiceConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("GotoChatRoomService", e.getMessage());
			}
		}
	}

	public void unbindChatService() {
		if (!chatServiceBound)
			return;
		Logger.info("GotoChatRoomService", "unbindServices");
		activity.unbindService(chatServiceConnection);
	}

	/**
	 * Sends what 1 with the GoChatRoom parcel under key "1" and clientMessenger as reply address;
	 * it does nothing until the connection has supplied a messenger.
	 */
	public void sendToChatRoom(GoChatRoom bundle) {
		if (!chatServiceBound) {
			return;
		}
		if (chatServiceMessenger == null) {
			return;
		}

		Message message = Message.obtain();
		message.what = 1;
		Bundle msgBundle = new Bundle();
		msgBundle.putParcelable("1", bundle);
		message.setData(msgBundle);
		message.replyTo = clientMessenger;
		try {
			Logger.info("GotoChatRoomService", "sendMessage");
			chatServiceMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
			Logger.info("GotoChatRoomService", "sendMessage error: " + e.getMessage());
		}
	}

	/**
	 * Only logs replies whose what is 2; nothing else in this class reacts to the service's
	 * answers.
	 */
	private class ChatRoomClientHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("GotoChatRoomService", "ClientHandler -> handleMessage");
			if (msg.what == 2) {
				Bundle msgBundle = msg.getData();
				if (msgBundle != null) {
					Logger.info("GotoChatRoomService", " client receive  msg : " + msgBundle);
				}
			}
		}
	}


	}
