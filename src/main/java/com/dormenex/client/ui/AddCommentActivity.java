/*
 * Lets a user review one product from an order by setting star ratings, choosing labels, writing
 * text, attaching up to five photos and optionally posting anonymously. On start it reads the
 * product, order and order item ids from the intent, then asks the server for three things at
 * once: the product's labels, the product's image and name, and whether the order already has a
 * comment. On submit, buildCommentData copies the form into a CommentData. Any photos are
 * compressed and uploaded on a background thread, and the returned server paths go into the
 * comment request, which sendCommentRequest sends in every case. A successful post opens the
 * success page, posts a LevelEvent and closes this screen.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddCommentRequest;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.request.OrderHaveCommentRequest;
import com.dormenex.api.request.ProductDetail;
import com.dormenex.api.request.ProductLabelsRequest;
import com.dormenex.api.result.CommentLabel;
import com.dormenex.api.result.CommentLabelResult;
import com.dormenex.api.result.CommentOrderStatusResult;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommentSuccessfulResult;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.CommentData;
import com.dormenex.client.bean.Image;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommentStars;
import com.dormenex.client.widget.DeleteMenuPopup;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.tagCommentView.CommentTag;
import com.dormenex.client.widget.tagCommentView.CommentTagFactory;
import com.dormenex.client.widget.tagCommentView.TagListView;
import com.dormenex.client.widget.tagCommentView.TagView;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;

/**
 * 添加评论
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener, CommentStars.StarsChangeListener, TagListView.OnTagClickListener {

	/**
	 * Grid adapter over the chosen photos. A trailing Image with mDefault set acts as the "add
	 * photo" tile and is kept only while there are fewer real photos than maxCount. With a cap of
	 * 5, three photos give 4 cells and five photos give 5 cells with no add tile.
	 */
	public static class PhotoGridAdapter extends BaseAdapter {

		/**
		 * Cap on real photos; decides whether the add tile is appended.
		 */
		private int maxCount;

		private View.OnClickListener clickListener;

		private LayoutInflater inflater;

		private ArrayList<Image> photos;

		/**
		 * Starts with only the add tile, so an empty grid still shows one cell to tap.
		 */
		public PhotoGridAdapter(Context context, int count) {
			maxCount = count;
			photos = new ArrayList<Image>();
			Image addPhoto = new Image();
			addPhoto.mDefault = true;
			photos.add(addPhoto);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Returns a new list with the trailing add tile removed; the Image objects are the same
		 * ones the adapter holds. With 2 photos plus the tile, size 3 is at most 5 and the last
		 * item is the tile, so it is dropped and 2 remain; with 5 real photos the last item is not
		 * a tile and all 5 are kept.
		 */
		public ArrayList<Image> getPhotos() {
			ArrayList<Image> ret = new ArrayList<Image>();
			if (photos != null) {
				ret.addAll(photos);
				if (ret.size() > 0 && ret.size() <= maxCount && ret.get(ret.size() - 1).mDefault) {
					ret.remove(ret.size() - 1);
				}
			}
			return ret;
		}

		/**
		 * After removal the add tile is restored if the list is empty or ends in a real photo
		 * below the cap. For example, 5 real photos minus one leaves 4 ending in a real photo, so
		 * a tile is appended and the grid still shows 5 cells.
		 */
		public void removePhoto(Image image) {
			photos.remove(image);
			if (photos.size() == 0 || (photos.size() < maxCount && !photos.get(photos.size() - 1).mDefault)) {
				Image addPhoto = new Image();
				addPhoto.mDefault = true;
				photos.add(addPhoto);
			}
			notifyDataSetChanged();
		}

		/**
		 * Replaces the whole set, as the photo picker returns the full selection, then applies the
		 * same add-tile rule as removePhoto.
		 */
		public void setPhotos(List<Image> list) {
			photos = new ArrayList<Image>();
			if (list != null) {
				photos.addAll(list);
			}
			if (photos.size() == 0 || (photos.size() < maxCount && !photos.get(photos.size() - 1).mDefault)) {
				Image addPhoto = new Image();
				addPhoto.mDefault = true;
				photos.add(addPhoto);
			}
			notifyDataSetChanged();
		}

		public void setPhotoClickListener(View.OnClickListener listener) {
			clickListener = listener;
		}

		@Override
		public int getCount() {
			// The count includes the add tile when it is present.
			return null == photos ? 0 : photos.size();
		}

		@Override
		public Object getItem(int i) {

			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Reuses the holder stored in a recycled cell's tag. Each cell is drawn either as the add
		 * tile (choice icon, gray border, no delete mark) or as a real photo loaded from its file
		 * path, center-cropped, with the delete mark shown.
		 */
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			PhotoViewHolder holder;
			if (convertView == null) {
				holder = new PhotoViewHolder();
				convertView = inflater.inflate(R.layout.add_comment_photo_item, viewGroup, false);
				holder.photoView = (ImageView) convertView.findViewById(R.id.comment_photo);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.comment_photo_delete);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			// Set again on every bind because recycled cells may be reused at any position.
			holder.photoView.setOnClickListener(clickListener);
			Image image = photos.get(i);
			View parentView = (View) holder.photoView.getParent();
			parentView.setVisibility(View.VISIBLE);
			// The activity's onClick reads this tag to tell the add tile from a real photo and to
			// know which photo to delete.
			holder.photoView.setTag(image);
			if (image.mDefault) {
				ImageDisplayHelper.displayImage(holder.photoView, null, R.drawable.comment_photo_choice);
				holder.photoView.setBackgroundResource(R.drawable.bg_square_stroke_gray);
				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.deleteView.setVisibility(View.GONE);
			} else {
				// Blanks the cell before loading the file so a recycled cell does not keep its
				// previous bitmap.
				holder.photoView.setImageDrawable(new BitmapDrawable());
				ImageDisplayHelper.displayImageNoFade(holder.photoView, CommonUtils.getFileUrl(image.mPath), 0, 0);
				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.deleteView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Cached in each cell's tag so findViewById runs only when a cell is first inflated.
		 */
		public static class PhotoViewHolder {
			public ImageView photoView;
			public ImageView deleteView;
		}
	}

	private View rootView;

	private View titleBackView;

	private TextView titleView;

	private ImageView orderIconView;

	private TextView orderNameView;

	private CommentStars scoreStars;
	
	private CommentStars expressStars;

	private CommentStars packageStars;
	
	private CommentStars serviceStars;

	private TextView scoreInfoView;

	private EditText commentInput;

	private GridView photoGrid;

	private View addCommentButton;

	private View commentRuleView;

	private CheckBox anonymousCheck;

	private DeleteMenuPopup photoPopup;

	private View serviceInfoView;

	private PhotoGridAdapter photoAdapter;
	/**订单id*/
	private int orderId;
	/**订单项id*/
	private int orderItemId;
	/**产品id*/
	private int productId;

	private TagListView tagListView;

	/**
	 * Photo last tapped in the grid; the popup's delete item removes it, so it must be set before
	 * the popup opens.
	 */
	private Image currentImage;

	/**
	 * Single click handler for the delete popup items, the photo cells, the back button, the
	 * submit button and the rule view. Tapping the add tile opens the picker; tapping a real photo
	 * remembers it and shows the delete popup at the bottom of the root view.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.pop_item_delete:
				photoAdapter.removePhoto(currentImage);
				photoPopup.dismiss();
				break;

			case R.id.pop_item_cancel:
				photoPopup.dismiss();
				break;

			case R.id.comment_photo:
				Image image = (Image) view.getTag();
				if (image.mDefault) {
					choosePhotos();
				} else {
					currentImage = (Image) view.getTag();
					photoPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;

			case R.id.title_back:
				finish();
				break;

			case R.id.add_comment:
				StatisticsReporter.trackEventOnly("Reviewrelease_button-review release");
				// The form is read at the moment of the tap, and submitComment may return early
				// without any request when required star ratings are missing.
				submitComment(buildCommentData());
				TrackHelper.trackClick(
						this.getString(R.string.jiujiu_click_evaluate_publish),
						this.getString(R.string.jiujiu_click_evaluate_publish_publish)
				);
				break;

			case R.id.comment_rule:
				// Opens login with request code 103; onActivityResult has no branch for 103, so
				// nothing follows when that screen returns.
				Navigator.openLogin(activity, 103);
				break;

			default:
				break;
		}

	}

	/**
	 * Only afterTextChanged does any work: it reports a tracking event on every edit of the
	 * comment text, so one event fires for each keystroke.
	 */
	private TextWatcher commentWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			StatisticsReporter.trackEventOnly("Reviewrelease_button-review text");
			TrackHelper.trackClick(
					AddCommentActivity.this.getString(R.string.jiujiu_click_evaluate_publish),
					AddCommentActivity.this.getString(R.string.jiujiu_click_evaluate_publish_input)
			);
		}
	};

	/**
	 * 提交评论
	 * 1、提交评论之前，先检查图片个数
	 * 2、没有图片直接请求提交评论接口
	 * 3、有图片需要先调用上传图片的接口
	 * 4、上传图片之后，传递图片服务器上的图片地址，再去请求提交评论接口
	 * @param commentData 评论信息
	 */
	private void submitComment(final CommentData commentData) {
		//需要检查星星的选择
		if (View.VISIBLE == serviceInfoView.getVisibility()
				&& (commentData.mStarService <= 0 || commentData.mStarDelivery <= 0 || commentData.mStarPackage <= 0)) {
			// Shown when the service rating panel is visible and any of the three sub-ratings is
			// still 0, the value setupViews gives them. The method returns before the loading
			// dialog or any upload starts.
			ToastHelper.showResIdShort(R.string.comment_star_service_null);
			return;
		}

		// Collects only real photo paths, skipping any add tile left in the list.
		final List<String> photoPaths = new ArrayList<String>();
		if (commentData.mPhotoPaths != null) {
			for (Image image : commentData.mPhotoPaths) {
				if (!image.mDefault) {
					photoPaths.add(image.mPath);
				}
			}
		}
		// Shown before either branch. It is dismissed by the request callbacks in
		// sendCommentRequest or by the upload error handlers below.
		showLoadingDialog();
		if (photoPaths.size() > 0) {
			// Compression and upload run off the UI thread; each path is replaced by whatever
			// FileUtils.compressImage returns, in the same order.
			BackgroundExecutor.execute(new Runnable() {

				@Override
				public void run() {
					List<String> compressPhotoPaths = new ArrayList<String>();
					for (String path : photoPaths) {
						path = FileUtils.compressImage(path);
						compressPhotoPaths.add(path);
					}
					com.dormenex.api.ApiRequest<JSONObject> request = new MultiUploadRequest(compressPhotoPaths);
					CallbackRegistry.addJsonCallback(activity.hashCode(), request);
					request.execute(getApplication(), new TaskCallback<JSONObject>() {

						@Override
						public void onData(JSONObject t) {
							try {
								// If the upload result is missing or its status is not 1, paths
								// stays empty and the comment is still sent, with no images.
								CommentPhotoUploadResult photoResult = JsonUtils.fromJson(t, CommentPhotoUploadResult.class);
								List<String> paths = new ArrayList<String>();
								if (photoResult != null && photoResult.mStatus == 1) {
									for (CommentPhotoUploadResult.FileInfo fileInfo : photoResult.mFileInfos) {
										paths.add(fileInfo.mPath);
									}
								}
								
								sendCommentRequest(commentData, paths);
								
							} catch (Exception e) {
								// Any exception while parsing the upload result or sending the
								// comment ends here: the dialog is closed and an upload-failure
								// toast is shown on the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										dismissLoadingDialog();
										ToastHelper.showResIdShort(R.string.comment_photo_alert_fail);
									}
								});
							}
						}

						@Override
						public void onError(int i, String s) {
							// An upload error only closes the dialog; no comment is sent and the
							// form stays as filled in.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissLoadingDialog();
								}
							});
						}
					}, false);
				}
			});
		} else {
			// Without photos the comment goes out directly with null image URLs.
			sendCommentRequest(commentData, null);
		}
	}

	/**
	 * Maps CommentData to request parameters one field at a time. Anonymity becomes 1 or 0, and
	 * labels stay unset when no tag was checked, because buildCommentData only assigns them when
	 * the list is non-empty.
	 */
	private void sendCommentRequest(final CommentData commentData, List<String> paths) {
		AddCommentRequest.CommentParams commentParams = new AddCommentRequest.CommentParams();
		commentParams.productId = commentData.mProductId;
		commentParams.orderId = commentData.mOrderId;
		commentParams.orderItemId = commentData.mOrderItemId;

		commentParams.commentScore = commentData.mStars;
		commentParams.packageScore = commentData.mStarPackage;
		commentParams.deliverySpeedScore = commentData.mStarDelivery;
		commentParams.serviceAttitudeScore = commentData.mStarService;
		commentParams.labels = commentData.mLabels;
		commentParams.content = commentData.mCommentContent;
		commentParams.anonymity = commentData.mIsAnonymity ? 1 : 0;
		commentParams.imgUrls = paths;

		AddCommentRequest request = new AddCommentRequest(commentParams);
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
		ApiRequest<CommentSuccessfulResult> apiRequest = new ApiRequest<CommentSuccessfulResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommentSuccessfulResult>() {

			@Override
			public void onUIResult(RootResult<CommentSuccessfulResult> result) {
				// Success needs both mSuccess equal to 1 and non-null data. With null data nothing
				// happens beyond closing the dialog, so the user stays on the form.
				if (result != null && result.mSuccess == 1) {//评论成功
					if (result.mData != null) {
						StatisticsReporter.trackEventOnly("Reviewrelease_button-review succeed");
						// Marks the result before handing it to the success page.
						result.mData.mState = 1;//评论信息封装好，用于传递给评论成功页面
						Navigator.openCommentSuccess(activity, result.mData);
						postCommentLevelEvent();
						TrackHelper.trackClick(
								AddCommentActivity.this.getString(R.string.jiujiu_click_evaluate_publish),
								AddCommentActivity.this.getString(R.string.jiujiu_click_evaluate_publish_success)
						);
						// Closes the form after opening the success page, so going back does not
						// return to the submitted review.
						finish();
					}
				} else {//评论失败
					if (result != null) {
						// This one error code shows the server message in a modal dialog; any
						// other code shows it as a toast, and a null result shows a generic
						// failure toast.
						if("1700117".equals(result.mErrorCode)){
							showErrorDialog(result.mErrorMsg);
						}else{//其他异常
							ToastHelper.showText(result.mErrorMsg);
						}
					} else {
						ToastHelper.showResIdShort(R.string.comment_alert_fail);
					}
				}
				// Runs after every branch of the result, so the loading dialog always closes once
				// a response arrives.
				dismissLoadingDialog();
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				dismissLoadingDialog();
			}
		}, CommentSuccessfulResult.class);
	}

	/**
	 * 通知商品评论成功
	 */
	private void postCommentLevelEvent(){
		// Posted only after a successful comment, with level 1, for any EventBus subscribers.
		LevelEvent event=new LevelEvent();
		event.level=1;
		EventBus.post(event);
	}

	/**
	 * One-button dialog that only shows the message; no action is attached to the button.
	 */
	private void showErrorDialog(String errorMsg) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(errorMsg);
		dialog.setButtonTexts(new int[]{R.string.dormenex_dialog_ikonw});
		dialog.show();
	}

	@Override
	protected String getPageName() {
		return "Reviewrelease";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the photo picker. Its "images" extra replaces the whole selection,
		// and a missing list becomes empty, leaving only the add tile.
		if (resultCode == RESULT_OK && requestCode == 100) {//请求添加评论图片成功之后的回调
			List<Image> result = (List<Image>) data.getSerializableExtra("images");
			if (result == null) {
				result = new ArrayList<Image>();
			}
			photoAdapter.setPhotos(result);
		}
		
		//用户未登录时，从登录页返回之后回调
		if (requestCode == 102) {
			// Runs for any result code when login (request 102) returns, and reopens the picker
			// with the current photos, a cap of 5 and request code 100.
			Navigator.openPhotoPicker(activity, photoAdapter.getPhotos(), 5, 100);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData creates photoAdapter and reads the ids, setupViews attaches that
		// adapter, and the three loads use the ids and fill views that findViews has already
		// looked up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		initData();
		findViews();
		setupViews();
		loadLabels();
		loadProductDetail();
		loadCommentStatus();
	}
	
	/**
	 * A logged-in user goes straight to the picker. Otherwise login opens with code 102, and
	 * onActivityResult then opens the picker.
	 */
	private void choosePhotos() {
		if (UserSession.isLoggedIn()) {
			Navigator.openPhotoPicker(activity, photoAdapter.getPhotos(), 5, 100);
		} else {//未登录，跳到登陆界面
			Navigator.openLogin(activity, 102);
		}
	}
	
	/**
	 * 根据intent获取参数
	 */
	private void initData() {
		// Missing extras default to -1, and these values are sent to the server unchanged.
		productId = getIntent().getIntExtra("productId", -1);
		orderId = getIntent().getIntExtra("orderId", -1);
		orderItemId = getIntent().getIntExtra("orderItemId", -1);
		// The cap of 5 matches the limit passed to the photo picker.
		photoAdapter = new PhotoGridAdapter(appContext, 5);
	}

	private void findViews() {
		rootView = findViewById(R.id.root);
		titleBackView = findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_left);
		orderIconView = (ImageView) findViewById(R.id.order_icon);
		orderNameView = (TextView) findViewById(R.id.order_name);
		scoreStars = (CommentStars) findViewById(R.id.score_stars);
		expressStars= (CommentStars) findViewById(R.id.score_stars_express);
		packageStars = (CommentStars) findViewById(R.id.score_stars_package);
		serviceStars = (CommentStars) findViewById(R.id.score_stars_service);
		scoreInfoView = (TextView) findViewById(R.id.score_info);
		commentInput = (EditText) findViewById(R.id.comment);
		photoGrid = (GridView) findViewById(R.id.comment_photos);
		addCommentButton = findViewById(R.id.add_comment);
		commentRuleView = findViewById(R.id.comment_rule);
		serviceInfoView = findViewById(R.id.comment_service_info);
		tagListView = (TagListView) findViewById(R.id.taglistview);
		anonymousCheck = (CheckBox) findViewById(R.id.comment_anonymous);
		// The popup gets this activity as its listener, so its delete and cancel items arrive in
		// onClick.
		photoPopup = new DeleteMenuPopup(this, this);
	}

	private void setupViews() {
		titleBackView.setOnClickListener(this);
		titleBackView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.add_comment_title);
		scoreStars.setStarsChangeListener(this);//产品综合评价
		// The overall score starts at 5 while the three sub-ratings start at 0. The zero values
		// are what block submission while the service panel is visible.
		scoreStars.setStars(5);
		expressStars.setStarsChangeListener(this);//快递
		expressStars.setStars(0);
		packageStars.setStarsChangeListener(this);//包装
		packageStars.setStars(0);
		serviceStars.setStarsChangeListener(this);//客服
		serviceStars.setStars(0);
		photoGrid.setAdapter(photoAdapter);
		addCommentButton.setOnClickListener(this);
		photoAdapter.setPhotoClickListener(this);
		commentRuleView.setOnClickListener(this);
		tagListView.setTagViewLayout(R.layout.tag_comment_item);
		commentInput.addTextChangedListener(commentWatcher);
		tagListView.setOnTagClickListener(this);
	}

	/**
	 * Loads selectable labels; a failed or unsuccessful response leaves the tag list as the layout
	 * defines it.
	 */
	private void loadLabels() {
		ProductLabelsRequest request = new ProductLabelsRequest(productId);
		ApiRequest<CommentLabelResult> apiRequest = new ApiRequest<CommentLabelResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommentLabelResult>() {
			@Override
			public void onUIResult(RootResult<CommentLabelResult> result) {
				if (result != null && result.mSuccess == 1) {
					showLabels(result.mData);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
			}
		}, CommentLabelResult.class);
	}

	private void loadCommentStatus() {
		OrderHaveCommentRequest request = new OrderHaveCommentRequest(orderId);
		ApiRequest<CommentOrderStatusResult> apiRequest = new ApiRequest<CommentOrderStatusResult>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommentOrderStatusResult>() {

			@Override
			public void onUIResult(RootResult<CommentOrderStatusResult> result) {
				if (result != null && result.mSuccess == 1) {
					if (result.mData != null) {
						// The service panel is shown only when the order has no comment yet;
						// otherwise it keeps its layout visibility, and the sub-rating check in
						// submitComment then applies only if the layout shows it.
						if (result.mData.mOrderHaveComment == 0) {//订单还没有评论过
							serviceInfoView.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
			}
		}, CommentOrderStatusResult.class);
	}

	/**
	 * 请求商品详情接口
	 */
	private void loadProductDetail() {
		// Fills the header with the product image and name; an unsuccessful result or missing data
		// shows a toast, and a transport error is ignored.
		ProductDetail product = new ProductDetail(productId);
		CallbackRegistry.addJsonCallback(activity.hashCode(), product);
		ApiRequest<ProductDetailResult> apiRequest = new ApiRequest<ProductDetailResult>(product);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<ProductDetailResult>() {

			@Override
			public void onUIResult(RootResult<ProductDetailResult> result) {
				if (result != null && result.mSuccess == 1) {
					if (result.mData != null) {
						showProductInfo(result.mData);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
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
			public void onUIError(int errorCode, String errorMsg) {
			}
		}, ProductDetailResult.class);
	}

	/**
	 * Each server label is wrapped as a tag by CommentTagFactory; an empty or missing label list
	 * hides the tag view entirely.
	 */
	private void showLabels(CommentLabelResult commentLabelResult) {
		if (commentLabelResult != null && commentLabelResult.mLabels != null && commentLabelResult.mLabels.size() > 0) {
			List<CommentTag> ls = new ArrayList<CommentTag>();
			for (CommentLabel item : commentLabelResult.mLabels) {
				ls.add(CommentTagFactory.createDefaultTag(item));
			}
			tagListView.replaceTags(ls, true);
			tagListView.setVisibility(View.VISIBLE);
		} else {
			tagListView.setVisibility(View.GONE);
		}
	}

	private void showProductInfo(ProductDetailResult productDetailResult) {
		// Uses the small version of the first product image, or an empty string when there are no
		// images.
		if (productDetailResult.mImageList != null && productDetailResult.mImageList.size() > 0) {
			ImageDisplayHelper.displayImageWithDefaultIcon(orderIconView, productDetailResult.mImageList.get(0).mSmallImage);
		} else {
			ImageDisplayHelper.displayImageWithDefaultIcon(orderIconView, "");
		}
		orderNameView.setText(productDetailResult.mProName);

	}


	/**
	 * Builds a snapshot of the form at submit time. The express stars map to the delivery score,
	 * and the package and service stars to their own scores. For each checked tag, the label id of
	 * its CommentLabel is added as a string. The comment text is trimmed, so "  good  " becomes
	 * "good".
	 */
	private CommentData buildCommentData() {
		CommentData data = new CommentData();
		data.mProductId = productId;
		data.mOrderId = orderId;
		data.mOrderItemId = orderItemId;
		data.mStars = scoreStars.getStars();
		data.mStarPackage = packageStars.getStars();
		data.mStarDelivery = expressStars.getStars();
		data.mStarService = serviceStars.getStars();
		//是否是匿名评论
		data.mIsAnonymity = anonymousCheck.isChecked();
		List<CommentTag> tags = tagListView.getTags();
		List<String> labels = new ArrayList<String>();
		if (tags != null && tags.size() > 0) {
			for (CommentTag tag : tags) {
				if (tag.isChecked()) {
					labels.add(String.valueOf(((CommentLabel) tag.getTag()).mLabelId));
				}
			}
		}
		if (!labels.isEmpty()) {
			data.mLabels = labels;
		}
		if (commentInput.getEditableText() != null) {
			data.mCommentContent = commentInput.getEditableText().toString();
			if (data.mCommentContent != null) {
				data.mCommentContent = data.mCommentContent.trim();
			}
		}

		// Real photos only; getPhotos has already removed the trailing add tile.
		data.mPhotoPaths = photoAdapter.getPhotos();
		return data;
	}

	@Override
	public void onChange(CommentStars view, int stars) {
		// Only the overall rating updates the summary text and icon. Ratings 1 to 5 each pick
		// their own string and drawable, and any other value leaves the view unchanged.
		if (view.getId() == R.id.score_stars) {
			switch (stars) {
				case 1:
					scoreInfoView.setText(R.string.score_info1);
					scoreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_1, 0);
					break;
				case 2:
					scoreInfoView.setText(R.string.score_info2);
					scoreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_2, 0);
					break;
				case 3:
					scoreInfoView.setText(R.string.score_info3);
					scoreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_3, 0);
					break;
				case 4:
					scoreInfoView.setText(R.string.score_info4);
					scoreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_4, 0);
					break;
				case 5:
					scoreInfoView.setText(R.string.score_info5);
					scoreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_5, 0);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onTagClick(TagView tagView, CommentTag commentTag) {
		// Only reports tracking; the checked state of each tag is read later from the tag itself
		// in buildCommentData.
		StatisticsReporter.trackEventOnly("Reviewrelease_button-review_tag");
		TrackHelper.trackClick(
				AddCommentActivity.this.getString(R.string.jiujiu_click_evaluate_publish),
				AddCommentActivity.this.getString(R.string.jiujiu_click_evaluate_publish_tag)
		);
	}
}
