/*
 * Shows one community topic through a CommunityContentDetailFragment built from the topic and post
 * ids in the launching intent, with a title bar offering back and share. Sharing needs a share
 * link from the fragment. The cover image is loaded off the UI thread, or a bundled drawable is
 * used, and then goes with the link and text to a ShareSheetDialog. The class also drives
 * republishing an edited topic. A result with request code 7 is unpacked into fields,
 * onReEditPreparePublish uploads each local image, replaceImagePaths swaps local paths for
 * uploaded ones in the content JSON, and republishTopic sends it. Those fields stay set so the
 * retry and illegal-word dialogs can rerun or reopen the edit with the same data.
 */
package com.dormenex.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.request.PushMixedWineTopicRequest;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommunityPublishTopicResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.fragment.CommunityContentDetailFragment;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.CheckedState;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.ActivityHolder;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.ShareSheetDialog;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityContentDetailActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
    public static final int Request_Message = 3;
    private ImageView mBackButton;
    private ImageView mShareButton;
    private TextView mTitleText;
    private CommunityContentDetailFragment mDetailFragment;
    private IWeiboShareAPI mWeiboShareApi = null;
    /**
     * True when the intent's FROM_MLINK extra is true; back navigation then sets the community
     * draft flag.
     */
    private boolean mFromMLink = false;
    /**
     * -1 until readExtras finds the mTid and pId extras; both go to the fragment as tid and pid,
     * and mTopicId is also the topic id sent when republishing.
     */
    private int mTopicId = -1;
    private int mPostId = -1;

    /**
     * Set the first time the retry dialog opens; nothing in this class clears it, so that dialog
     * appears at most once per activity instance.
     */
    private boolean mRetryShown = false;
    /**
     * The fields from mFid to mDraftContent are filled by the request-code-7 result in
     * onActivityResult and reused by the retry and illegal-word dialogs.
     */
    private int mFid = -1;
    private int mActivityId = 0;
    private String mCircleName;
    private String mDraftTitle;
    private ArrayList<String> mSelectedImages = new ArrayList<String>();
    /**
     * Content sent to the server; replaceImagePaths rewrites its image entries in place, so a
     * later retry sends the already rewritten array.
     */
    private JSONArray mPublishContent = null;
    /**
     * Content handed back to the editor when the server rejects words.
     */
    private JSONArray mDraftContent = null;
    private boolean mNeedClearDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_detail_page);
        // Must run before initViews, which copies mTopicId and mPostId into the
        // fragment arguments. Otherwise both would still be -1.
        readExtras();
        initViews();
        setupViews();
        mWeiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        com.renrovel.apptrack.TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_content_detail));
    }

    /**
     * 从intent中获取数据
     */
    private void readExtras() {
        Bundle bundle = this.getIntent().getExtras();
        // The containsKey guards keep the defaults when an extra is absent; getInt on a missing
        // key would return 0 instead of -1.
        if (bundle != null && bundle.containsKey("FROM_MLINK")) {
            mFromMLink = bundle.getBoolean("FROM_MLINK");
            if (mFromMLink) {
				StatisticsReporter.trackEventOnly("Community_ContentDetailResiliency");
            }
        }

        if (bundle != null && bundle.containsKey("mTid")) {
            mTopicId = bundle.getInt("mTid");
        }
        if (bundle != null && bundle.containsKey("pId")) {
            mPostId = bundle.getInt("pId");
        }
    }

    /**
     * 初始化标题栏和详情fragment
     */
    private void initViews() {
        mBackButton = (ImageView)findViewById(R.id.titlebar_back);
        mShareButton = (ImageView)findViewById(R.id.titlebar_share);
        mShareButton.setVisibility(View.VISIBLE);
        mTitleText = (TextView)findViewById(R.id.titlebar_text);
        mTitleText.setText(R.string.community_content_detail_title);
        mDetailFragment = new CommunityContentDetailFragment();
        // The argument keys are tid and pid, not the intent's mTid and pId keys.
        Bundle bundle = new Bundle();
        bundle.putInt("tid", mTopicId);
        bundle.putInt("pid", mPostId);
        mDetailFragment.setArguments(bundle);

    }

    private void setupViews() {
        mBackButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        // The fragment is added only when the layout has its container and the fragment is not
        // already added, so a repeated call does not add it twice.
        if (findViewById(R.id.detail_page_fragment) != null) {
            if (!mDetailFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.detail_page_fragment, mDetailFragment).commit();
            }
        }
    }

    /**
     * Builds the share content from the fragment's text, link and cover image and opens the share
     * sheet with mShareListener, which is also handed to ActivityHolder; it returns silently when
     * there is no share link.
     */
    private void shareTopic(Bitmap image) {
        if (TextUtils.isEmpty(mDetailFragment.getShareLink())) {
            return;
        }
        ShareChannel.ShareContent data = new ShareChannel.ShareContent();
        String description = getString(R.string.community_share_topic_description);
        data.title = mDetailFragment.getShareText();
        data.description = description;
        data.url = mDetailFragment.getShareLink();
        // The thumbnail is a 120x120 scaled copy, set only when CommonUtils.isNotEmpty accepts the
        // bitmap.
        if (CommonUtils.isNotEmpty(image)) {
            data.thumbnail = Bitmap.createScaledBitmap(image, 120, 120, true);
        }
        // The text field carries the cover image address rather than prose.
        data.text = mDetailFragment.getCoverImage();
        ShareSheetDialog.Builder builder = new ShareSheetDialog.Builder(CommunityContentDetailActivity.this).setShareContent(data).setShareCallback(mShareListener);
        builder.setFlag(true);
        ActivityHolder.setShareListener(mShareListener);
        builder.show(new ShareSheetDialog.Builder.ShareSheetListener() {
            }).show();
    }

    /** 分享弹框回调 */
    ShareChannel.ShareListener mShareListener = new ShareChannel.ShareListener() {

        @Override
        public void onError(final int errorCode, final String message) {
        }

        @Override
        public void onCancel() {
        }

        // Only success is recorded, as a statistics event and a track click; errors and cancels
        // are ignored.
        @Override
        public void onSuccess() {
            StatisticsReporter.trackEventOnly("Community_ContentDetailShare");
            com.renrovel.apptrack.TrackHelper.trackClick(getString(R.string.jiujiu_click_community_content_detail), getString(R.string.jiujiu_click_content_share_success));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                onBackPressed();
                break;
            case R.id.titlebar_share:
                // Checked before any image work, so an empty link gives a toast rather than a
                // loading dialog.
                if (TextUtils.isEmpty(mDetailFragment.getShareLink())) {
                    ToastHelper.showText("分享链接为空，请稍后再试");
                    return;
                }
                // With a cover image, the bitmap is loaded on an AsyncTask worker and shareTopic
                // runs from onPostExecute on the UI thread; without one, a bundled drawable is
                // decoded synchronously.
                if (!TextUtils.isEmpty(mDetailFragment.getCoverImage())) {
                    new AsyncTask<String, Object, Object>() {
                        @Override
                        protected void onPreExecute() {
                            showLoadingDialog();
                        };

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            dismissLoadingDialog();
                        }

                        @Override
                        protected Object doInBackground(String... params) {
                            return decodeShareImage(params);
                        }

                        protected void onPostExecute(Object result) {
                            handleShareBitmap((Bitmap)result);
                        };

                        protected void handleShareBitmap(Bitmap result) {
                            dismissLoadingDialog();
                            shareTopic(result);
                        }

                        protected Bitmap decodeShareImage(String... params) {
                            // Blocking load; running it from doInBackground keeps it off the UI
                            // thread.
                            return ImageDisplayHelper.loadBitmapSync(params[0]);
                        }
                    }.execute(mDetailFragment.getCoverImage());
                } else {
                    Bitmap bitmap = readBitMap(R.drawable.community_shre_default_icon);
                    shareTopic(bitmap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a raw drawable resource into a bitmap; it serves as the share image when the topic
     * has no cover.
     */
    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha; a 200x200
        // image then takes 80,000 bytes rather than 160,000.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = appContext.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    @Override
    public void finish() {

        // putResult runs before super.finish while the fragment is still attached; if it sets the
        // activity result, that has to happen before finishing for the caller to receive it.
        if (mDetailFragment != null && !mDetailFragment.isDetached()) {
            mDetailFragment.putResult();
        }

        super.finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
        getSupportFragmentManager().beginTransaction().remove(mDetailFragment).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The draft flag is set only for launches from an mlink, after the default back handling
        // has run.
        if (mFromMLink) {
            CommunityDraft.setDraftFlag(true);
        }
    }

    @Override
    protected String getPageName() {
        return "Community_ContentDetail_Page";
    }

    /**
     * 接收微客户端博客请求的数据。 当微博客户端唤起当前应用并进行分享时，该方法被调用。
     * 
     * @param baseResp
     * ：微博请求数据对象
     * @see {@link IWeiboHandler.Response}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
         // 7 is the request code that the illegal-word dialog passes to Navigator.startTopicEdit,
         // so this branch handles the edited topic coming back.
         if (requestCode == 7) {
            if (data != null) {
                mFid = data.getIntExtra("community_draft_fid", 0);
                mCircleName = data.getStringExtra("community_draft_circle_name");
                mActivityId = data.getIntExtra("community_draft_activity_id", 0);
                mDraftTitle = data.getStringExtra("community_draft_title");
                mSelectedImages = data.getStringArrayListExtra("selected_img_list");
                mNeedClearDraft = data.getBooleanExtra("draft_need_clear", false);
                String json1 = data.getStringExtra("publish_jsonarray_content");
                String json2 = data.getStringExtra("draft_jsonarray_content");
                JSONArray jsonArray1 = null;
                JSONArray jsonArray2 = null;
                // If json1 fails to parse, json2 is never parsed; the stack trace is printed, and
                // any array not parsed is stored as null.
                try {
                    jsonArray1 = new JSONArray(json1);
                    jsonArray2 = new JSONArray(json2);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                mPublishContent = jsonArray1;
                mDraftContent = jsonArray2;
                // Republishes with the intent's topic id and the values just stored, so a later
                // retry repeats the same request.
                onReEditPreparePublish(mTopicId, mFid, mCircleName, mActivityId, mDraftTitle, mSelectedImages, mPublishContent);
            }
        } else {
            // Every other request code is passed to Tencent.onActivityResultData; the listener
            // given to it ignores all three outcomes.
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                public void onError(UiError uiError) {
                }

                public void onComplete(Object response) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // super runs for every request code, including 7, so attached fragments still receive
        // their results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A share flag left in UserSession2 is counted once, and both flags are then cleared on
        // every resume so the same share is not counted again.
        if (UserSession2.isShareSuccess()) {
        	 StatisticsReporter.trackEventOnly("Community_ContentDetailShare");
        }
        UserSession2.setShareSuccess(false);
        UserSession2.setShareFlag(false);
    }

    /**
     * 再次编辑前准备发布元素, 如有图片先上传
     * 
     * @param topicId 话题id
     * @param fid 圈子id
     * @param circleName 圈名
     * @param activityId 活动id
     * @param draftTitle 标题
     * @param images 图片集合
     * @param content 发布内容
     */
    public void onReEditPreparePublish(final int topicId, final int fid, final String circleName, final int activityId, final String draftTitle,
            final ArrayList<String> images, final JSONArray content) {
        // Dismissed only by a finished republish or by the retry paths. Failed uploads that reach
        // onData also dismiss it.
        showLoadingDialog();
        // The whole preparation runs on BackgroundExecutor and UI changes go through
        // runOnUiThread; with no images, republishTopic is called directly from this background
        // task.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty image list skips uploading and republishes the content
                    // unchanged.
                    if (images == null || images.size() == 0) {
                        republishTopic(content, draftTitle, fid, topicId, activityId);
                        return;
                    }
                    // Collects field-name-to-uploaded-path pairs from every upload callback; all
                    // callbacks started in the loop below share this one map.
                    final HashMap<String, String> map = new HashMap<String, String>();
                    // Each image gets its own single-file MultiUploadRequest, and all are started
                    // in this loop without waiting for one another; completion is detected inside
                    // onData.
                    for (String path : images) {
                        List<String> fileList = new ArrayList<String>();
                        fileList.add(path);
                        MultiUploadRequest multiUploadRequest = new MultiUploadRequest(fileList);
                        // 异步请求callback注册
                        CallbackRegistry.addJsonCallback(activity.hashCode(), multiUploadRequest);
                        // 发送请求
                        multiUploadRequest.execute(activity, new TaskCallback<JSONObject>() {
                            @Override
                            public void onData(JSONObject json) {
                                try {
                                    CommentPhotoUploadResult result = JsonUtils.fromJson(json, CommentPhotoUploadResult.class);
                                    // An upload whose status is not 1 adds nothing and shows the
                                    // retry dialog.
                                    if (result != null && result.mStatus == 1) {
                                        // One upload may report several FileInfo entries; each
                                        // adds its mFieldName key or overwrites an existing one.
                                        for (CommentPhotoUploadResult.FileInfo fileInfo : result.mFileInfos) {
                                            map.put(fileInfo.mFieldName, fileInfo.mPath);
                                        }
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                dismissLoadingDialog();
                                                showRetryDialog();
                                            }
                                        });
                                        return;
                                    }
                                    // Republishing starts only when the map holds one entry per
                                    // distinct image path. Two equal paths fill a single key.
                                    if (map.size() == new HashSet<String>(images).size()) {
                                        // 全部上传完成
                                        replaceImagePaths(content, map);
                                        // 图全部上传完后， 开始修改话题
                                        republishTopic(content, draftTitle, fid, topicId, activityId);
                                    }
                                } catch (Exception e) {
                                    // An exception while parsing or republishing inside onData
                                    // takes the same dismiss-and-retry path as a failed upload.
                                    ThrowableExtension.printStackTrace(e);
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissLoadingDialog();
                                            showRetryDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // A network error on one upload shows the retry dialog on the UI
                                // thread; uploads already started are not stopped.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissLoadingDialog();
                                        showRetryDialog();
                                    }
                                });
                            }
                        }, false);
                    }
                } catch (Exception e) {
                    // Exceptions while starting the uploads, or from the direct republish when
                    // there are no images, reach this catch.
                    ThrowableExtension.printStackTrace(e);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showRetryDialog();
                        }
                    });
                }
            }
        });

    }

    /**
     * 图片上传完，再次发布
     * 
     * @param content 内容
     * @param draftTitle 标题
     * @param fid 圈子id
     * @param tid 话题id
     * @param activityId 活动id
     */
    private void republishTopic(final JSONArray content, final String draftTitle, final int fid, final int tid, final int activityId) {
        // content must not be null, since toString sends the whole array as one JSON string.
        PushMixedWineTopicRequest publishRequest = new PushMixedWineTopicRequest(content.toString());
        publishRequest.setSubject(draftTitle);
        publishRequest.setFid(fid);
        publishRequest.setTid(tid);
        // The activity id is sent only when positive; 0, the default when the result carried no
        // id, leaves it out.
        if (activityId > 0) {
            publishRequest.setActivityId(activityId);
        }

        CallbackRegistry.addJsonCallback(hashCode(), publishRequest);// 异步请求callback注册

        ApiRequest<CommunityPublishTopicResult> request = new ApiRequest<CommunityPublishTopicResult>(publishRequest);
        request.setActivity(activity);
        // 发送请求
        request.request(new ResultCallback<CommunityPublishTopicResult>() {
            @Override
            public void onUIResult(RootResult<CommunityPublishTopicResult> result) {
                // Success needs both the wrapper's mSuccess of 1 and the payload's own mSuccess
                // flag.
                if (result != null && result.mSuccess == 1 && result.mData != null && result.mData.mSuccess) {
                    dismissLoadingDialog();
                    ToastHelper.showResIdShort(R.string.community_toast_re_edit_success);
                    EventBus.post(new CheckedState(true));
                } else if (result != null && result.mData != null
                        && ((result.mData.mIllegallyList != null && result.mData.mIllegallyList.size() > 0) || (result.mData.mSensitivityList != null && result.mData.mSensitivityList
                                .size() > 0))) {
                    // When the publish did not succeed but the payload lists illegal or sensitive
                    // words, the user is offered the editor again instead of the retry dialog.
                    showIllegalDialog(result, result.mData.mIllegallyList, result.mData.mSensitivityList);
                } else {
                    // Any other failure, a null result included, ends in the retry dialog.
                    dismissLoadingDialog();
                    showRetryDialog();
                }
            }

            @Override
            public void onUIError(int code, String msg) {
                dismissLoadingDialog();
                showRetryDialog();
            }
        }, CommunityPublishTopicResult.class);

    }

    /**
     * Rewrites the array in place: each TYPE_2 entry whose imagePath has a non-empty mapping gets
     * the mapped path. Example: {mixedType: TYPE_2, imagePath: a.jpg} with pics {a.jpg: up/1.jpg}
     * becomes imagePath up/1.jpg, while other types and unmatched paths stay as they are.
     */
    private void replaceImagePaths(JSONArray contents, HashMap<String, String> pics) {
        int len = contents.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject jsonObj = (JSONObject)contents.get(i);
                String type = jsonObj.getString("mixedType");
                if ("TYPE_2".equals(type)) {
                    String imagePath = jsonObj.getString("imagePath");
                    if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(pics.get(imagePath))) {
                        jsonObj.put("imagePath", pics.get(imagePath));
                    }
                }
            } catch (JSONException e) {
                // A malformed entry is logged and skipped, and the loop moves on to the next one.
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * 非法、敏感词提示框
     * 
     * @param illegalWords
     * @param sensitiveWords
     */
    private void showIllegalDialog(RootResult<?> result, final ArrayList<String> illegalWords, final ArrayList<String> sensitiveWords) {
        // With no words in either list, the dialog is skipped and a server-error toast is shown
        // instead.
        if ((illegalWords != null && illegalWords.size() > 0) || (sensitiveWords != null && sensitiveWords.size() > 0)) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.community_dialog_word_illegal);
            dialog.setButtonTexts(new int[] { R.string.sure });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setButtonListeners(new View.OnClickListener[] { new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reopens the editor with the stored draft content and both word lists under
                    // request code 7, so its result comes back to onActivityResult and
                    // republishes.
                    Navigator.startTopicEdit(activity, mActivityId, mFid, mCircleName, mDraftTitle, mDraftContent, illegalWords, sensitiveWords, 7);
                }
            } });
            dialog.show();
        } else {
            ToastHelper.showServerError(result);
        }
    }

    /**
     * 发布失败， 网络问题
     */
    private void showRetryDialog() {
        if (!mRetryShown) {
            mRetryShown = true;
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.community_toast_retry);
            dialog.setButtonTexts(new int[] { R.string.community_save_draft, R.string.community_dialog_retry });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setButtonListeners(new View.OnClickListener[] { new View.OnClickListener() { // 保存草稿
                @Override
                public void onClick(View v) {
                }
            }, new View.OnClickListener() { // 重试
                @Override
                public void onClick(View v) {
                    // Retry reruns the whole preparation, uploads included, with the values stored
                    // by the last request-code-7 result.
                    onReEditPreparePublish(mTopicId, mFid, mCircleName, mActivityId, mDraftTitle, mSelectedImages, mPublishContent);
                }
            } });
            dialog.show();
        }
    }

}
