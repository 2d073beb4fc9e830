/*
 * Shows a buyer's earlier comment on an order item and lets them post a follow-up comment with up
 * to five photos. onCreate reads the ids from the intent, binds the views and loads the earlier
 * comment by mCommentId into the header, stars, tags and seller reply. When the user publishes,
 * buildCommentData collects the form, and uploadPhotosAndSubmit compresses and uploads any chosen
 * photos on a background thread before submitComment sends the AddComment request. PhotoAdapter
 * owns the photo list and keeps a placeholder item at its end that acts as the "add photo" button
 * while fewer than five photos are chosen.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dormenex.api.request.AddComment;
import com.dormenex.api.request.CommentDetailRequest;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.result.CommentDetailResult;
import com.dormenex.api.result.CommentLabel;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommentSuccessfulResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommendTabAdapter;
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
import com.dormenex.client.widget.CommentSmallStars;
import com.dormenex.client.widget.DeleteMenuPopup;
import com.dormenex.client.widget.ExpandableTextView;
import com.dormenex.client.widget.LikeView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.tagCommentView.CommentTagFactory;
import com.dormenex.client.widget.tagCommentView.TagListView;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppendCommentActivity extends BaseActivity implements View.OnClickListener, CommentSmallStars.StarsChangeListener {
    /**
     * Ids read from the launch intent in readIntentExtras, each -1 when the extra is absent;
     * mCommentId picks the earlier comment to load, and the other three are copied into the
     * submitted comment.
     */
    private int mProductId;
    private int mOrderId;
    private int mCommentId;
    private int mOrderItemId;

    private View mTitleBackView;
    private TextView mTitleText;
    private TextView mShortCommentText;

    private View mRootView;

    private ImageView mProductIconView;
    private TextView mProductNameView;
    private CommentSmallStars mScoreStars;
    private CommentSmallStars mStarPackage;
    private CommentSmallStars mStarExpress;
    private CommentSmallStars mStarService;
    private TextView mScoreInfoText;
    private EditText mCommentEdit;
    private View mCommentView;
    private DeleteMenuPopup mPhotoPopup;
    private GridView mPhotosGridView;
    private PhotoAdapter mPhotoAdapter;
    /**
     * The real photo last tapped in the grid, kept so the delete item of mPhotoPopup knows which
     * photo to remove.
     */
    private Image mSelectedImage;

    private View mAddCommentButton;
    private View mCommentRuleView;
    private CheckBox mCommentAnonymous;

    // 评论标签集
    private TagListView mTagListView;

    private LikeView mLikeView;

    private View mFirstReplyLayout;
    private TextView mFirstSellerReplyName;
    private ExpandableTextView mFirstSellerReplyContent;

    /**
     * Container for the package, delivery and service star rows, shown only when the earlier
     * comment has all three sub-scores.
     */
    private View mStartInfoView;

    @Override
    protected String getPageName() {
        return "Appendrelease";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one passed to Navigator.pickImages, and the picker returns the
        // whole selection under "images", so it replaces the adapter's list rather than adding to
        // it; a null list is turned into an empty one so that setPhotos still adds the
        // placeholder.
        if (resultCode == RESULT_OK && requestCode == 100) {
            @SuppressWarnings({ "unchecked" })
            List<Image> photos = (List<Image>) data.getSerializableExtra("images");
            if (photos == null) {
                photos = new ArrayList<Image>();
            }
            mPhotoAdapter.setPhotos(photos);
        }
        // Request code 102 is the one openPhotoPicker gives the login screen; after it returns,
        // the picker opens with the current photos, a cap of 5 and request code 100, so its result
        // comes back to the branch above.
        if (requestCode == 102) {
            // returned from login, open image picker
            Navigator.pickImages(activity, mPhotoAdapter.getPhotoPaths(), 5,
                    100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_append_comment);
        // readIntentExtras creates mPhotoAdapter, and setupViews attaches it to the grid, so the
        // order of these calls matters; loadCommentDetail comes last because its callback writes
        // into the views found by initViews.
        readIntentExtras();
        initViews();
        setupViews();
        loadCommentDetail();

        TrackHelper.trackPageName(getString(R.string.jiujiu_click_evaluate_backhander));
    }

    private void openPhotoPicker() {
        // Picking photos needs a logged-in session; otherwise the login screen opens with request
        // code 102, and onActivityResult then opens the picker.
        if (UserSession.isLoggedIn()) {
            Navigator.pickImages(activity, mPhotoAdapter.getPhotoPaths(), 5,
                    100);
        } else {
            Navigator.openLogin(activity, 102);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        mProductId = intent.getIntExtra("productId", -1);
        mOrderId = intent.getIntExtra("orderId", -1);
        mCommentId = intent.getIntExtra("commentId", -1);
        mOrderItemId = intent.getIntExtra("orderItemId", -1);
        // The adapter allows 5 photos, the same cap passed to Navigator.pickImages.
        mPhotoAdapter = new PhotoAdapter(appContext, 5);
    }

    private void initViews() {
        mRootView = findViewById(R.id.root);
        mTitleBackView = findViewById(R.id.title_back);
        mTitleText = (TextView) findViewById(R.id.title_name);

        mProductIconView = (ImageView) findViewById(R.id.order_icon);
        mProductNameView = (TextView) findViewById(R.id.order_name);
        //standard stars
        mScoreStars = (CommentSmallStars) findViewById(R.id.score_stars);
        //express stars
        mStarExpress = (CommentSmallStars) findViewById(R.id.score_stars_express);
        //package stars
        mStarPackage = (CommentSmallStars) findViewById(R.id.score_stars_package);
        //service stars
        mStarService = (CommentSmallStars) findViewById(R.id.score_stars_service);

        mScoreInfoText = (TextView) findViewById(R.id.score_info);
        mCommentEdit = (EditText) findViewById(R.id.comment);
        mAddCommentButton = findViewById(R.id.add_comment);
        mCommentRuleView = findViewById(R.id.comment_rule);
        mTagListView = (TagListView) findViewById(R.id.taglistview);
        mShortCommentText = (TextView) findViewById(R.id.comment_short);
        mCommentAnonymous = (CheckBox) findViewById(R.id.comment_anonymous);
        // The popup is given this activity as its click listener, so its cancel and delete items
        // arrive in onClick under pop_item_cancel and pop_item_delete.
        mPhotoPopup = new DeleteMenuPopup(this, this);

        mCommentView = findViewById(R.id.comment_detail);
        mPhotosGridView = (GridView) findViewById(R.id.comment_photos_append);

        mStartInfoView = findViewById(R.id.score_stars_info);

        mLikeView = (LikeView) findViewById(R.id.likeView);

        mFirstReplyLayout = findViewById(R.id.ll_commend_first_reply_layout);
        mFirstSellerReplyName = (TextView) findViewById(R.id.id_first_seller_reply_name);
        mFirstSellerReplyContent = (ExpandableTextView) findViewById(R.id.etv_commend_reply_first);
    }

    private void setupViews() {
        mTitleBackView.setOnClickListener(this);
        mTitleBackView.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.append_comment_title);

        // Only the overall stars report changes to onChange, which sets the score text; all four
        // rows are read-only because they show the earlier comment's scores.
        mScoreStars.setStarsChangeListener(this);
        mScoreStars.setEditMode(false);
        mStarPackage.setEditMode(false);
        mStarExpress.setEditMode(false);
        mStarService.setEditMode(false);

        // The adapter already holds its placeholder item, so the grid shows the add button before
        // any photo is chosen.
        mPhotosGridView.setAdapter(mPhotoAdapter);

        mAddCommentButton.setOnClickListener(this);
        // Photo cells use this activity as their click listener, so a tap reaches onClick with id
        // comment_photo and the tapped Image as the view's tag.
        mPhotoAdapter.setPhotoClickListener(this);

        //taglistview config
        mTagListView.setTagViewLayout(R.layout.tag_comment_item);
        mCommentRuleView.setOnClickListener(this);

        mCommentAnonymous.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_checkbox_disable, 0, 0,
                0);
    }

    private void loadCommentDetail() {
        CommentDetailRequest request = new CommentDetailRequest(mCommentId);
        // Each of the three requests in this class is registered under the activity's hash code
        // before it is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommentDetailResult> apiRequest = new ApiRequest<CommentDetailResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommentDetailResult>() {
            @Override
            public void onUIResult(RootResult<CommentDetailResult> root) {
                // Only mSuccess == 1 with a non-null mData fills the screen; a failure shows the
                // server's message, and a null root or empty data shows a generic error.
                if (root != null && root.mSuccess == 1) {
                    if (root.mData != null) {
                        bindCommentDetail(root.mData);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    if (root != null) {
                        ToastHelper.showText(root.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            // Transport errors are ignored here, so the header stays empty and no message is
            // shown.
            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, CommentDetailResult.class);
    }

	private void bindCommentDetail(CommentDetailResult commentDetail) {
        CommentDetailActivity.handleDebugData(commentDetail);
        ImageDisplayHelper.displayImageWithDefaultIcon(mProductIconView,
                commentDetail.mProductImage);
        mProductNameView.setText(commentDetail.mProductName);

        // Without a first comment the comment text, stars and photos stay as laid out, and only
        // the seller reply block is hidden.
        if (commentDetail.mFirstComment != null) {
            if (TextUtils.isEmpty(commentDetail.mFirstComment.mComment)) {
                mShortCommentText.setText(R.string.comment_content_null);
            } else {
                mShortCommentText.setText(commentDetail.mFirstComment.mComment);
            }

            // bind like view
            mLikeView.bind(commentDetail.mFirstComment, AppendCommentActivity.this);

            // bind first reply comment
            if (!TextUtils.isEmpty(commentDetail.mFirstComment.mResponseTypeText) &&
                    !TextUtils.isEmpty(commentDetail.mFirstComment.mResponseOfService)) {
                mFirstSellerReplyName.setText(commentDetail.mFirstComment.mResponseTypeText);
                mFirstSellerReplyContent.setText(commentDetail.mFirstComment.mResponseOfService);
            } else {
                mFirstReplyLayout.setVisibility(View.GONE);
            }

            mScoreStars.setStars(commentDetail.mFirstComment.mStars);

            // A zero sub-score counts as missing, so the three sub-score rows are shown only if
            // all of package, delivery and service are non-zero; for example package 5, delivery
            // 0, service 4 hides the whole block.
            if (commentDetail.mFirstComment.mStarsPackage != 0 && commentDetail.mFirstComment.mStarsDelivery != 0 &&
                    commentDetail.mFirstComment.mStarsService != 0) {
                mStartInfoView.setVisibility(View.VISIBLE);
                mStarPackage.setStars(commentDetail.mFirstComment.mStarsPackage);
                mStarExpress.setStars(commentDetail.mFirstComment.mStarsDelivery);
                mStarService.setStars(commentDetail.mFirstComment.mStarsService);
            } else {
                mStartInfoView.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.comment_photos_recyclerView);
            CommentDetailActivity.initCommentPhotosRecyclerView(activity, recyclerView, commentDetail.mFirstComment.mImageUrls);
        } else {
            mFirstReplyLayout.setVisibility(View.GONE);
        }

        // Each label becomes a filter tag coloured red_fc_10; with a null or empty label list the
        // tag view is hidden instead of showing nothing.
        if (commentDetail.mLabels != null && commentDetail.mLabels.size() > 0) {
            List tagViews = new ArrayList();
            for (CommentLabel label : commentDetail.mLabels) {
                tagViews.add(CommentTagFactory.createFilterTag(label, getResources()
                        .getColor(R.color.red_fc_10)));
            }
            mTagListView.setTags(tagViews);
            mTagListView.setVisibility(View.VISIBLE);
        } else {
            mTagListView.setVisibility(View.GONE);
        }

        // The anonymous checkbox is shown only when the detail reports mIsAnonymity as 1; any
        // other value hides it, and buildCommentData still reads its checked state while it is
        // hidden.
        if (commentDetail.mIsAnonymity ==1){
            mCommentAnonymous.setVisibility(View.VISIBLE);
        }else {
            mCommentAnonymous.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back:
            finish();
            break;
        // The rule link opens the login screen with request code 103, which onActivityResult does
        // not act on.
        case R.id.comment_rule://comment rule
            Navigator.openLogin(activity, 103);
            break;
        case R.id.comment_photo: {
            Image image = (Image) view.getTag();
            // The placeholder cell opens the picker (after login if needed); a real photo instead
            // shows the bottom popup offering delete or cancel.
            if (image.mDefault) {
                openPhotoPicker();
            } else {
                mSelectedImage = (Image) view.getTag();
                mPhotoPopup.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;
        }
        case R.id.pop_item_cancel:
            mPhotoPopup.dismiss();
            break;
        case R.id.pop_item_delete:
            // Removes the photo saved when the popup was opened; the adapter adds the placeholder
            // back if the list has dropped below the cap.
            mPhotoAdapter.removePhoto(mSelectedImage);
            mPhotoPopup.dismiss();
            break;
        case R.id.add_comment:
        	TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_backhander),
                    getString(R.string.jiujiu_click_evaluate_backhander_publish));
            StatisticsReporter.trackEventOnly("Appendrelease_button-append release");
            CommentData data = buildCommentData();
            uploadPhotosAndSubmit(data);
            break;
        case R.id.likeView:
            LikeView likeView = (LikeView) view;
            // A like is sent only when the intent carried a positive product id; with the default
            // -1 the tap does nothing.
            if (mProductId > 0) {
                CommendTabAdapter.praiseComment(mProductId, likeView.getComentId(), likeView);
            }
            break;
        }
    }

    /**
     * Only the ids, the anonymous flag, the trimmed text and the chosen photos are set here; the
     * star, sub-score and label fields are left as CommentData creates them and are passed on as
     * they are by submitComment.
     */
    private CommentData buildCommentData() {
        CommentData data = new CommentData();
        data.mProductId = mProductId;
        data.mOrderId = mOrderId;
        data.mOrderItemId = mOrderItemId;
        data.mIsAnonymity = mCommentAnonymous.isChecked();

        // The text is trimmed, so input made only of spaces becomes empty and is rejected by
        // uploadPhotosAndSubmit.
        if (mCommentEdit.getEditableText() != null) {
            data.mCommentContent = mCommentEdit.getEditableText().toString();
            if (data.mCommentContent != null) {
                data.mCommentContent = data.mCommentContent.trim();
            }
        }

        // getPhotoPaths returns a copy with the trailing placeholder removed, but the loop in
        // uploadPhotosAndSubmit still skips any item marked mDefault.
        data.mPhotoPaths = mPhotoAdapter.getPhotoPaths();
        return data;
    }

    private void uploadPhotosAndSubmit(final CommentData data) {
        // An empty comment stops here before the loading dialog is shown, so nothing needs to be
        // dismissed.
        if (TextUtils.isEmpty(data.mCommentContent)) {
            ToastHelper.showResIdShort(R.string.comment_alert_content_empty);
            return;
        }

        final List<String> photoPaths = new ArrayList<String>();
        if (data.mPhotoPaths != null) {
            for (Image p : data.mPhotoPaths) {
                if (!p.mDefault) {
                    photoPaths.add(p.mPath);
                }
            }
        }

        // Every later path, whether success, server error, upload failure or transport error, ends
        // in dismissLoadingDialog, so a new exit path must do the same.
        showLoadingDialog();

        if (photoPaths.size() > 0) {
            // Compression and the upload request run off the UI thread; without photos the comment
            // is sent directly with a null image list.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> tempPaths = new ArrayList<String>();
                    for (String path : photoPaths) {
                        // Each photo is compressed to a temporary file, and those paths, not the
                        // originals, are uploaded, so the order of uploaded files matches the
                        // chosen order.
                        final String tempPath = FileUtils.compressImage(path);
                        tempPaths.add(tempPath);
                    }

                    com.dormenex.api.ApiRequest<JSONObject> request = new MultiUploadRequest(tempPaths);
                    CallbackRegistry.addJsonCallback(activity.hashCode(), request);
                    request.execute(getApplication(), new TaskCallback<JSONObject>() {
                        @Override
                        public void onData(JSONObject json) {
                            try {
                                CommentPhotoUploadResult result = JsonUtils.fromJson(json,
                                        CommentPhotoUploadResult.class);

                                List<String> photoPathList = new ArrayList<String>();
                                // Only status 1 fills the returned server paths; any other status
                                // leaves the list empty and the comment is still submitted, just
                                // without photos. For example, three photos with a failed status
                                // lead to submitComment with an empty list.
                                if (result != null && result.mStatus == 1) {
                                    for (CommentPhotoUploadResult.FileInfo info : result.mFileInfos) {
                                        photoPathList.add(info.mPath);
                                    }
                                }

                                submitComment(data, photoPathList);
                            } catch (Exception e) {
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
                        public void onError(int errorCode, String msg) {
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
            submitComment(data, null);
        }
    }

    /**
     * Maps the form into the request body; photoPaths is the list of uploaded server paths, or
     * null when no photos were chosen.
     */
    private void submitComment(CommentData data, final List<String> photoPaths) {
        AddComment.CommentData2 commentData = new AddComment.CommentData2();
        commentData.productId = data.mProductId;
        commentData.orderId = data.mOrderId;
        commentData.orderItemId = data.mOrderItemId;
        commentData.commentScore = data.mStars;
        commentData.packageScore = data.mStarPackage;
        commentData.deliverySpeedScore = data.mStarDelivery;
        commentData.serviceAttitudeScore = data.mStarService;
        commentData.labels = data.mLabels;
        commentData.content = data.mCommentContent;
        // The server takes anonymity as an integer, so true is sent as 1 and false as 0.
        commentData.anonymity = data.mIsAnonymity ? 1 : 0;
        commentData.imgUrls = photoPaths;
        AddComment request = new AddComment(commentData);

        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<CommentSuccessfulResult> apiRequest = new ApiRequest<CommentSuccessfulResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CommentSuccessfulResult>() {
            @Override
            public void onUIResult(RootResult<CommentSuccessfulResult> root) {
                if (root != null && root.mSuccess == 1) {
                    // A success with null data does nothing but close the dialog, and the screen
                    // stays open.
                    if (root.mData != null) {
                        StatisticsReporter.trackEventOnly("Appendrelease_button-append succeed");
                        // The result is marked with state 2 before it goes to the success screen,
                        // and the level event is posted before this screen finishes.
                        root.mData.mState = 2;
                        Navigator.openCommentSuccess(activity, root.mData);
                        postLevelEvent();
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_backhander),
                                getString(R.string.jiujiu_click_evaluate_backhander_success));
                        finish();
                    }
                } else {
                    if (root != null) {
                        // Error code "1700117" is shown in a confirm dialog that must be
                        // dismissed; every other server error appears as a short toast.
                        if ("1700117".equals(root.mErrorCode)) {
                            showErrorDialog(root.mErrorMsg);
                        } else {
                            ToastHelper.showText(root.mErrorMsg);
                        }
                    } else {
                        ToastHelper.showResIdShort(R.string.comment_alert_fail);
                    }
                }

                dismissLoadingDialog();
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
            }
        }, CommentSuccessfulResult.class);
    }

    private void postLevelEvent() {
        LevelEvent levelEvent = new LevelEvent();
        // Posts a LevelEvent with level 1 on the app's EventBus after a comment is published.
        levelEvent.level = 1;
        EventBus.post(levelEvent);
    }

    private void showErrorDialog(String errorMsg) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(errorMsg);
        dialog.setButtonTexts(new int[] { R.string.dormenex_dialog_ikonw });
        dialog.show();
    }

    /**
     * Grid adapter for chosen photos. The list always ends with one placeholder Image (mDefault
     * true) while it holds fewer than maxPhotos items; the placeholder is drawn as the add button.
     */
    public static class PhotoAdapter extends BaseAdapter {
        private ArrayList<Image> photos;
        private LayoutInflater inflater;
        private View.OnClickListener photoClickListener;
        private int maxPhotos;

        public PhotoAdapter(Context context, int max) {
            maxPhotos = max;
            // It starts with only the placeholder, so getCount is 1 and the grid shows the add
            // button at once.
            photos = new ArrayList<Image>();
            Image def = new Image();
            def.mDefault = true;
            photos.add(def);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are read straight from the photo list in getView, so getItem and getItemId
            // return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            PhotoViewHolder holder = null;

            if (convertView == null) {
                holder = new PhotoViewHolder();
                view = inflater.inflate(R.layout.add_comment_photo_item, parent, false);
                holder.photoView = (ImageView) view.findViewById(R.id.comment_photo);
                holder.deleteView = (ImageView) view.findViewById(R.id.comment_photo_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PhotoViewHolder) view.getTag();
            }

            // The listener and tag are set again on every bind because a recycled row may belong
            // to a different photo.
            holder.photoView.setOnClickListener(photoClickListener);

            Image photo = photos.get(position);
            ((View) holder.photoView.getParent()).setVisibility(View.VISIBLE);
            holder.photoView.setTag(photo);
            if (photo.mDefault) {
                ImageDisplayHelper.displayImage(holder.photoView, null, R.drawable.comment_photo_choice);
                holder.photoView.setBackgroundResource(R.drawable.bg_square_stroke_gray);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                // The old image is cleared before the asynchronous load so a recycled cell does
                // not show the previous photo while the new one loads.
                holder.photoView.setImageDrawable(new BitmapDrawable());
                ImageDisplayHelper.displayImageNoFade(holder.photoView,
                        CommonUtils.getFileUrl(photo.mPath), 0, 0);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.deleteView.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Returns a copy, so callers cannot change the adapter's list. A trailing placeholder is
         * removed: with three photos plus the placeholder (4 items) it returns 3, and with five
         * real photos and no placeholder it returns all 5.
         */
        public ArrayList<Image> getPhotoPaths() {
            ArrayList<Image> copy = new ArrayList<Image>();
            if (photos != null) {
                copy.addAll(photos);
                if (copy.size() > 0 && copy.size() <= maxPhotos && copy.get(copy.size() - 1).mDefault) {
                    copy.remove(copy.size() - 1);
                }
            }
            return copy;
        }

        public void removePhoto(Image photoPath) {
            // Removal goes by the list's equals; if nothing matches, the list keeps the same items
            // and the placeholder check below adds none.
            photos.remove(photoPath);
            // The placeholder is added again only if the list is empty or is below the cap without
            // one at the end. Deleting one of five photos leaves 4 with no placeholder, so one is
            // added (5 items); deleting one of two photos plus a placeholder leaves 1 plus the
            // placeholder, so none is added.
            if ((photos.size() == 0)
                    || (photos.size() < maxPhotos && !photos.get(photos.size() - 1).mDefault)) {
                Image path = new Image();
                path.mDefault = true;
                photos.add(path);
            }

            notifyDataSetChanged();
        }

        public void setPhotos(List<Image> photoList) {
            // The list is replaced, not appended to, because the picker returns the full
            // selection, which it was given through getPhotoPaths.
            photos = new ArrayList<Image>();
            if (photoList != null) {
                photos.addAll(photoList);
            }

            // Same placeholder rule as removePhoto: four picked photos become 5 items with the add
            // button at the end, while five picked photos stay at 5 with no add button.
            if ((photos.size() == 0)
                    || (photos.size() < maxPhotos && !photos.get(photos.size() - 1).mDefault)) {
                Image path = new Image();
                path.mDefault = true;
                photos.add(path);
            }

            notifyDataSetChanged();
        }

        public void setPhotoClickListener(View.OnClickListener listener) {
            photoClickListener = listener;
        }

        public static class PhotoViewHolder {
            public ImageView photoView;
            public ImageView deleteView;
        }
    }

    @Override
    public void onChange(CommentSmallStars ratingBar, int stars) {
        // Only the overall score row is handled; 1 to 5 stars set a matching text and right-hand
        // icon, and any other value leaves the text as it was.
        if (ratingBar.getId() == R.id.score_stars) {
            switch (stars) {
            case 1:
                mScoreInfoText.setText(R.string.score_info1);
                mScoreInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_1,
                        0);
                break;
            case 2:
                mScoreInfoText.setText(R.string.score_info2);
                mScoreInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_2,
                        0);
                break;
            case 3:
                mScoreInfoText.setText(R.string.score_info3);
                mScoreInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_3,
                        0);
                break;
            case 4:
                mScoreInfoText.setText(R.string.score_info4);
                mScoreInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_4,
                        0);
                break;
            case 5:
                mScoreInfoText.setText(R.string.score_info5);
                mScoreInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_score_status_5,
                        0);
                break;
            }
        }
    }
}
