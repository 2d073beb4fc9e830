/*
 * Shows a promotion detail page held in CommunityPromotionFragment under a title bar that turns
 * opaque as the content scrolls, and lets the user share the promotion. onCreate binds views, adds
 * the fragment, applies the "PROMOTION_TITLE" extra, reads "FROM_MLINK" and creates the Weibo
 * share API. Sharing requires a link from the fragment; it loads the banner or share image as a
 * bitmap on a background thread, or decodes a bundled default, then opens ShareSheetDialog.
 * Lifecycle events are passed to the fragment: onVisible on resume, cancelPublishing on stop and
 * setResultIfChanged before finish. Request codes 6 and 7 go to the fragment and all others go to
 * the Tencent SDK.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.fragment.CommunityPromotionFragment;
import com.dormenex.client.login.ShareChannel.ShareContent;
import com.dormenex.client.login.ShareChannel.ShareListener;
import com.dormenex.client.util.ActivityHolder;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.widget.ShareSheetDialog;
import com.dormenex.client.widget.ToastHelper;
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
import com.renrovel.apptrack.TrackHelper;

public class CommunityPromotionDetailActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    private View titleBar;
    private View titleBarBackground;
    private View titleDivider;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;

    private CommunityPromotionFragment detailFragment;

    private IWeiboShareAPI weiboApi = null;
    /**
     * Set from the "FROM_MLINK" extra; when true, leaving with back sets the community draft flag.
     */
    private boolean fromMlink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_promotion_detail_page);
        initViews();
        setupViews();

        // Share API for Weibo; responses arrive in onResponse, which ignores them.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_activity_detail));
    }

    private void initViews() {

        titleBar = findViewById(R.id.title_bar);
        titleBarBackground = findViewById(R.id.title_bar_bg);
        titleDivider = findViewById(R.id.promotion_title_divider);

        backButton = findViewById(R.id.titlebar_back);
        shareButton = findViewById(R.id.titlebar_share);
        shareButton.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.titlebar_text);
        // The title stays hidden until updateTitleAlpah moves past its lower threshold.
        titleText.setAlpha(0);
        // A new fragment on each onCreate; setupViews adds it only if the container exists and it
        // is not already added.
        detailFragment = new CommunityPromotionFragment();
        Bundle ex = activity.getIntent().getExtras();
        if (null != ex && ex.containsKey("PROMOTION_TITLE")) {
            String promotionTitle = ex.getString("PROMOTION_TITLE");
            // When the extra is missing or empty, the layout's own title text stays.
            if (!TextUtils.isEmpty(promotionTitle)) {
                titleText.setText(promotionTitle);
            }
        }
    }

    private void setupViews() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        if (findViewById(R.id.detail_page_fragment) != null) {

            if (!detailFragment.isAdded()) {

                getSupportFragmentManager().beginTransaction().add(R.id.detail_page_fragment, detailFragment).commit();
            }
        }

        Bundle ex = getIntent().getExtras();
        if (ex == null) {
            return;
        }

        if (ex.containsKey("FROM_MLINK")) {
            this.fromMlink = ex.getBoolean("FROM_MLINK");
            if (this.fromMlink) {
                StatisticsReporter.trackEventOnly("Community_ActivityDetailResiliency");
            }

        }
    }

    /**
     * Only zero or negative offsets are handled; positive ones return early. Alpha is |scrolly| *
     * 255 / dp(169), capped at 255, with integer division. Example with dp(169) = 507 px: scrolly
     * -200 gives 51000 / 507 = 100.
     */
    public void updateTitleAlpah(int scrolly) {

        if (scrolly > 0) {
            return;
        }

        int dy = Math.abs(scrolly);
        int alpha = 255;
        if (dy >= DeviceUtils.dpToPx(this, 169.0F)) {
            alpha = 255;
        } else {
            alpha = dy * 255 / DeviceUtils.dpToPx(this, 169.0F);
        }

        // Above 72.5% of 255: solid bar, dark icons, visible title and divider.
        if (alpha > 184.875) {
            titleBarBackground.setBackgroundResource(0);
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleBar.getBackground().setAlpha(255);
            backButton.setImageResource(R.drawable.icon_title_back);
            shareButton.setImageResource(R.drawable.icon_title_share);
            titleText.setAlpha(1);
            titleDivider.setVisibility(View.VISIBLE);
        } else if (alpha > 76.5) {
            backButton.setImageResource(R.drawable.icon_title_back_transparent);
            shareButton.setImageResource(R.drawable.icon_title_share_transparent);
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleBar.getBackground().setAlpha(alpha);
            titleText.setAlpha(1);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleBar.setBackgroundResource(R.drawable.icon_home_title);
            titleBar.getBackground().setAlpha(255);
            titleText.setAlpha(0);
            backButton.setImageResource(R.drawable.icon_title_back_transparent);
            shareButton.setImageResource(R.drawable.icon_title_share_transparent);
            titleDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Only a successful share is tracked; cancel and error are ignored.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess() {
            StatisticsReporter.trackEventOnly("Community_ActivityDetailShare");
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_activity_detail),
                    getString(R.string.jiujiu_click_activity_share_success));
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
        }
    };

    private void showShareDialog(Bitmap bitmap) {

        // Without a share link no dialog opens.
        if (TextUtils.isEmpty(detailFragment.getShareLink())) {
            return;
        }

        ShareContent content = new ShareContent();
        String content_desc = getString(R.string.community_share_promotion_description);
        content.title = detailFragment.getPromotionTitle();
        content.description = content_desc;
        content.url = detailFragment.getShareLink();

        // The thumbnail is a filtered 120x120 copy, set only when CommonUtils.isNotEmpty accepts
        // the bitmap; imageUrl is always passed.
        if (CommonUtils.isNotEmpty(bitmap)) {
            content.thumbnail = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        }

        content.imageUrl = detailFragment.getBannerOrShareImage();

        ShareSheetDialog.Builder dialog = new ShareSheetDialog.Builder(this)
                .setShareContent(content)
                .setShareCallback(shareListener);
        // The same listener is also stored in ActivityHolder.
        ActivityHolder.setShareListener(shareListener);

        dialog.show(new ShareSheetDialog.Builder.ShareSheetListener() {

        })
                .show();
    }

    /**
     * Decodes a raw resource in RGB_565, 2 bytes per pixel, with the purgeable and input-shareable
     * options set.
     */
    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = appContext.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                onBackPressed();
                break;

            case R.id.titlebar_share:
                // Stops with a toast when the fragment has no share link yet.
                if (TextUtils.isEmpty(detailFragment.getShareLink())) {
                    ToastHelper.showText("分享链接为空，请稍后再试");
                    return;
                }

                if (!TextUtils.isEmpty(detailFragment.getBannerOrShareImage())) {

                    // The bitmap is fetched synchronously on a background thread, with a loading
                    // dialog shown before and dismissed after, including on cancel.
                    new AsyncTask() {

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return loadBitmap((String[]) params);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            showLoadedBitmap((Bitmap) o);
                        }

                        @Override
                        protected void onPreExecute() {
                            showLoadingDialog();
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            dismissLoadingDialog();
                        }

                        protected void showLoadedBitmap(Bitmap o) {
                            Bitmap bmp = o;
                            dismissLoadingDialog();
                            // Avoids opening the share dialog on an activity that is closing.
                            if (isFinishing()) {
                                return;
                            }
                            showShareDialog(bmp);
                        }

                        protected Bitmap loadBitmap(String... strings) {
                            String imageUrl = strings[0];
                            Bitmap bitmap = ImageDisplayHelper.loadBitmapSync(imageUrl);
                            return bitmap;

                        }

                    }.execute(new String[]{detailFragment.getBannerOrShareImage()});
                } else {
                    // Without a banner or share image, the bundled default icon is decoded and
                    // used as the thumbnail.
                    showShareDialog(readBitMap(R.drawable.community_shre_default_icon));
                }

                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (null != detailFragment) {
            detailFragment.onVisible();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != detailFragment) {
            detailFragment.cancelPublishing();

        }
    }

    @Override
    public void finish() {
        // Runs before super.finish, so any result the fragment sets goes out with this finish.
        if (null != detailFragment && !detailFragment.isDetached()) {
            detailFragment.setResultIfChanged();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Runs after the default back handling, and only for pages opened with FROM_MLINK true.
        super.onBackPressed();
        if (fromMlink) {
            CommunityDraft.setDraftFlag(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 6 and 7 belong to the fragment; every other result goes to the Tencent SDK with a
        // listener that does nothing. super is called in both cases.
        if (requestCode == 6 || requestCode == 7) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new IUiListener() {

                        @Override
                        public void onComplete(Object response) {
                        }

                        @Override
                        public void onError(UiError e) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    @Override
    protected String getPageName() {
        return "Community_ActivityDetail";
    }

}
