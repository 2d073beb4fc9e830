/*
 * Builds a bottom-anchored share dialog whose platforms are laid out as pages of three-column
 * grids in a ViewPager, six items per page. The Builder creates the dialog, views and pages in its
 * constructor; show attaches the content view and returns the dialog without calling its show().
 * Tapping a grid cell maps the item's sharePlatform text to a ShareChannel through createPlatform,
 * fills a ShareContent from the item's fields and hands it, with the listener from
 * setShareCallback, to the channel, then closes the dialog. getScreenWidth and dpToPx are static
 * helpers used for the grid sizing.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.client.adapter.PagerViewsAdapter;
import com.dormenex.client.adapter.ShareGridAdapter;
import com.dormenex.client.bean.WapCallShareInfo.ShareBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.login.ShareChannel.ShareContent;
import com.dormenex.client.login.ShareChannel.ShareListener;
import com.dormenex.client.pay.AuthShareChannels;
import com.dormenex.client.pay.ChannelProvider;
import com.dormenex.client.pay.QqShareChannel;
import com.dormenex.client.pay.QzoneShareChannel;
import com.dormenex.client.pay.QzoneShareProvider;
import com.dormenex.client.pay.SocialPlatformFactory;
import com.dormenex.client.pay.WeChatShare;
import com.dormenex.client.pay.WeiboShareHandler;
import com.dormenex.client.pay.WeixinChannels;
import com.dormenex.client.pay.WeixinCircleShareHandler;
import com.dormenex.client.pay.WxMiniProgramShareHandler;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog {

    public ShareDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public static class Builder implements AdapterView.OnItemClickListener{
        private View contentView;
        private ViewPager pager;
        private ShareDialog dialog;
        private Activity activity;
        private ShareContent shareContent;
        private ShareListener shareCallback;
        private List<ShareBean> shareItems;
        private PagerViewsAdapter pagerAdapter;
        private Listener callback;

        public Builder(Activity activity,List<ShareBean> shareItems) {
            this.activity = activity;
            this.shareItems = shareItems;
            initViews();
        }

        private void initViews() {
            dialog = new ShareDialog(activity, R.style.ShareDialogStyle);
            // Edits the window's attribute object: height from the DeviceUtils content height and
            // gravity at the bottom.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int height = DeviceUtils.getContentHeight();
            params.height = height;
            params.gravity = Gravity.BOTTOM;
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            contentView = LinearLayout.inflate(activity, R.layout.share_dialog_layout,null);
            pager = (ViewPager) contentView.findViewById(R.id.vp_panel);
            TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int dialogViewHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                    // Touches at or above the display height minus the pager height close the
                    // dialog, e.g. a 1920-pixel display and a 788-pixel pager dismiss on any raw Y
                    // up to 1132; returning false leaves the event unconsumed.
                    if ((int) event.getRawY() <= dialogViewHeight - pager.getHeight()) {
                        dismiss();
                    } else {
                        Logger.logError("cancel share board Error");
                    }
                    return false;
                }
            });
            setupPager();
        }

        public ShareDialog show(Listener callback) {
            // The content view is attached only while it has no parent, so repeated show calls do
            // not add it twice.
            if (contentView.getParent() == null) {
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            this.callback = callback;
            return dialog;
        }

        /**
         * Sizing works from the screen width and an 8 dp gap used as padding and as both spacings.
         * At 1080 pixels wide and density 3 the gap is 24, columnWidth is (1080 - 48 - 48) / 3 =
         * 328, itemHeight is 358 and a two-row page is 358 * 2 + 72 = 788 pixels high.
         */
        private void setupPager() {
            int screenWidth = getScreenWidth(activity);
            int nullWidth = dpToPx(activity, 8);
            int padding = nullWidth;
            int horizontalSpacing = nullWidth;
            int verticalSpacing = nullWidth;
            int columnWidth = (screenWidth - padding * 2 - horizontalSpacing * 2) / 3;
            int itemHeight = columnWidth + 30;
            int gridViewHeight = itemHeight * 2 + verticalSpacing * 3;
            List<GridView> pages = new ArrayList<>();
            List<ShareBean> pageItems = new ArrayList<ShareBean>();
            if(shareItems != null && !shareItems.isEmpty()){
                // Items are cut into pages of six, three columns by two rows, and a page is added
                // as soon as it reaches six; eight items give one full page and a page of two, and
                // that second page keeps the two-row height because pages is no longer empty.
                for (ShareBean item: shareItems) {
                    pageItems.add(item);
                    if (pageItems.size() == 6) {
                        pages.add(createGridView(pageItems, screenWidth, padding, columnWidth, gridViewHeight));
                        pageItems = new ArrayList<>();
                    }
                }
                if (pageItems.size() > 0) {
                    // Only a sole page with 1 or 2 items shrinks to a single row; 3 to 5 items
                    // keep the two-row height. The pager height below takes this last value.
                    if (pageItems.size() < 3 && pages.isEmpty()) {
                        gridViewHeight = itemHeight * 1 + verticalSpacing * 2;
                    }
                    pages.add(createGridView(pageItems, screenWidth, padding, columnWidth, gridViewHeight));
                }
            }
            pagerAdapter = new PagerViewsAdapter(pages);
            pager.setAdapter(pagerAdapter);
            // The pager takes the height of the last page built; with a null or empty list no
            // pages are made and it keeps the two-row height, while a single page of two items
            // gives 358 + 48 = 406 in the example above.
            LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(screenWidth, gridViewHeight);
            pager.setLayoutParams(pagerLayoutParams);
        }
        @SuppressWarnings("deprecation")
        private GridView createGridView(List<ShareBean> items, int screenWidth, int padding, int columnWidth, int gridViewHeight) {
            GridView gridView = new GridView(activity);
            gridView.setSelector(R.color.transparent);
            gridView.setNumColumns(3);
            gridView.setScrollContainer(false);
            gridView.setPadding(padding, padding, padding, padding);
            gridView.setHorizontalSpacing(padding);
            gridView.setVerticalSpacing(padding);
            ViewGroup.LayoutParams gridViewParams = new ViewGroup.LayoutParams(screenWidth, gridViewHeight);
            gridView.setLayoutParams(gridViewParams);
            ShareGridAdapter adapter = new ShareGridAdapter(activity, items, columnWidth);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            return gridView;
        }

        /**
         * Nulls the dialog so later calls here and in the two setters below do nothing.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public void setCancelable(boolean isCancelable){
            if(dialog != null){
                dialog.setCancelable(isCancelable);
            }
        }

        public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside){
            if(dialog != null){
                dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            }
        }

        public Builder setShareCallback(ShareListener shareCallback) {
            this.shareCallback = shareCallback;
            return this;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts within the tapped page's own adapter, so it indexes that page's
            // items, not the whole list.
            ShareGridAdapter adapter = (ShareGridAdapter) parent.getAdapter();
            ShareBean bean = adapter.getShareItem(position);
            ShareChannel channel = createPlatform(bean);
            // An unmatched platform only shows a toast and leaves the dialog open.
            if (channel == null) {
                ToastHelper.showText(AppContext.getInstance().getResources().getString(R.string.not_support_share_platform));
                return;
            }
            shareContent = new ShareContent();
            // When wxminiPath is non-empty, imageShare is set and title, description, url and
            // imageUrl come from the wxmini fields; otherwise they come from the share fields,
            // while text always carries wxminiPath.
            shareContent.imageShare = !TextUtils.isEmpty(bean.wxminiPath);
            shareContent.webShare = bean.is_XLS_WxMiniProgramShare;
            shareContent.title = shareContent.imageShare ? bean.wxminiTitle : bean.shareTitle;
            shareContent.description = shareContent.imageShare ? bean.wxminiContext : bean.shareContext;
            shareContent.url = shareContent.imageShare ? bean.wxminiPageUrl : bean.shareUrl;
            shareContent.thumbnail = bean.mImageBitmap;
            shareContent.imageUrl = shareContent.imageShare ? bean.wxminiImageUrl : bean.shareImageUrl;
            shareContent.text = bean.wxminiPath;
            channel.share(activity, shareContent, shareCallback);
            dismiss();
        }
        public interface Listener {

        }
    }

    /**
     * Reads the default display's width in pixels through the activity's window manager.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds a non-negative result to the nearest pixel: 3 dp at
     * density 1.5 is 4.5 and becomes 5.
     */
    public static int dpToPx(Context context, float dp) {
        float px = context.getResources().getDisplayMetrics().density * dp;
        return (int) (px + 0.5f);
    }

    /**
     * Compares sharePlatform with each handler's name constant in turn and builds the first
     * matching channel, returning null for a null bean or an unmatched name, a null sharePlatform
     * included since equals is called on the constants. The first five matches also log an
     * analytics event; the mini-program name reuses the WeChat factory without logging.
     */
    public static ShareChannel createPlatform(ShareBean bean) {
        ShareChannel frag = null;
        if(bean == null){
            return frag;
        }
        if(WeChatShare.shareTag.equals(bean.sharePlatform)){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-wechat");
            SocialPlatformFactory factory = new SocialPlatformFactory();
            frag = factory.createShareHandler();
        }else if(WeixinCircleShareHandler.shareName.equals(bean.sharePlatform)){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-friends");
            WeixinChannels factory = new WeixinChannels();
            frag = factory.createShareChannel();
        }else if(QqShareChannel.shareName.equals(bean.sharePlatform)){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-qq");
            ChannelProvider factory = new ChannelProvider();
            frag = factory.createShareChannel();
        }else if(QzoneShareChannel.shareName.equals(bean.sharePlatform)){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-qzone");
            QzoneShareProvider factory = new QzoneShareProvider();
            frag = factory.createShareChannel();
        }else if(WeiboShareHandler.shareName.equals(bean.sharePlatform)){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-sina");
            AuthShareChannels factory = new AuthShareChannels();
            frag = factory.createShareChannel();
        }else if(WxMiniProgramShareHandler.shareName.equals(bean.sharePlatform)){
            SocialPlatformFactory factory = new SocialPlatformFactory();
            frag = factory.createShareHandler();
        }
        return frag;
    }
}
