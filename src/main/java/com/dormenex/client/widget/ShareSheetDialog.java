/*
 * Builds a share sheet whose platform buttons are fixed children of one layout and slide up one
 * after another once the Builder is created. The Builder makes the dialog and views in its
 * constructor, and show attaches the content view and returns the dialog without calling its
 * show(). Until setShareContent supplies content, taps are ignored; afterwards a button tap, or a
 * ClassGridAdapter grid item routed to onItemClick, picks a ShareChannel, shares the content with
 * the listener from setShareCallback, closes the dialog and clears ShareChannelRegistry.
 * wechatFlag, set by setFlag, makes the two WeChat buttons also set the session's WeChat share
 * flag.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.client.adapter.ClassGridAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.session.UserSession;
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
import com.dormenex.client.util.BackEaseOutEvaluator;
import com.dormenex.client.util.ShareChannelRegistry;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

public class ShareSheetDialog extends BaseDialog {

    public ShareSheetDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public static class Builder implements View.OnClickListener, AdapterView.OnItemClickListener{
        private View contentView;
        private ShareSheetDialog dialog;
        private RelativeLayout itemParent;
        private Activity activity;
        private ShareContent shareContent;
        private ShareListener shareCallback;
        private ShareSheetListener callback;
        private boolean wechatFlag = false;


        /**
         * Created on the thread that constructs the Builder and bound to that thread's looper, so
         * the delayed reveals in animateItems run there.
         */
        private Handler handler = new Handler();

        public Builder(Activity activity) {
            this.activity = activity;
            initViews();
        }

        private void initViews() {
            dialog = new ShareSheetDialog(activity, R.style.ShareDialogStyle);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int height = DeviceUtils.getContentHeight();
            params.height = height;
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            contentView = LinearLayout.inflate(activity, R.layout.my_share_dialog_layout,null);
            itemParent = (RelativeLayout) contentView.findViewById(R.id.share_item_parent_layout);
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
                    // Touches at or above the display height minus the button area's height close
                    // the sheet, e.g. a 1920-pixel display and a 500-pixel button area dismiss on
                    // raw Y up to 1420; returning false leaves the event unconsumed.
                    if ((int) event.getRawY() <= (dialogViewHeight - itemParent.getHeight())) {
                        dismiss();
                    } else {
                        Logger.logError("cancel share board Error");
                    }
                    return false;
                }
            });
            // The reveal is scheduled during construction, so its delays count from when the
            // Builder is built rather than from show.
            animateItems(itemParent);
        }

        public void setFlag(boolean flag) {
            this.wechatFlag = flag;
        }

        // 分享按钮依次从下方弹入
        private void animateItems(ViewGroup itemParent) {
            // Every child becomes a click target for onClick and is hidden; child i is revealed
            // after (i + 1) * 60 ms, so five children appear at 60, 120, 180, 240 and 300 ms, each
            // sliding up from 600 pixels below its place over 300 ms with BackEaseOutEvaluator
            // timing.
            for (int i = 0; i < itemParent.getChildCount(); i++) {
                final View child = itemParent.getChildAt(i);
                child.setOnClickListener(this);
                child.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        child.setVisibility(View.VISIBLE);
                        com.nineoldandroids.animation.ValueAnimator shareAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(child, "translationY", new float[] {600.0F, 0});
                        shareAnimator.setDuration(300);
                        BackEaseOutEvaluator evaluator = new BackEaseOutEvaluator();
                        evaluator.setProgress(150.0F);
                        shareAnimator.setEvaluator(evaluator);
                        shareAnimator.start();
                    }
                }, (i + 1) * 60);
            }
        }

        /**
         * Nulls the dialog so repeated calls, and the two setters below, do nothing afterwards.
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

        public ShareSheetDialog show(final ShareSheetListener callback) {
            if (contentView.getParent() == null) {
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            this.callback = callback;
            // The decor view's padding is cleared so the content is laid out without the window's
            // default inset.
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            return dialog;
        }

        public Builder setShareContent(ShareContent shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public Builder setShareCallback(ShareListener shareCallback) {
            this.shareCallback = shareCallback;
            return this;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without share content the tap is ignored silently: no toast, and the sheet stays
            // open.
            if (shareContent == null) {
                return;
            }
            ClassGridAdapter adapter = (ClassGridAdapter) parent.getAdapter();
            // The adapter supplies a class per position, and createPlatformByClass matches it by
            // simple name.
            Class<?> clazz = adapter.getClassAt(position);
            ShareChannel channel = createPlatformByClass(clazz);
            if (channel == null) {
                ToastHelper.showText(AppContext.getInstance().getResources().getString(R.string.not_support_share_platform));
                return;
            }

            channel.share(activity, shareContent, shareCallback);
            dismiss();
            // The registry is cleared only after a channel was found and share was called; the
            // early returns above leave it untouched.
            ShareChannelRegistry.clear();
        }

        public interface ShareSheetListener {

        }

        @Override
        public void onClick(View v) {

            if (shareContent == null) {
                return;
            }
            ShareChannel channel = null;
            // Buttons are told apart by view id; any other child of the button layout leaves
            // channel null and falls through to the toast below.
            switch (v.getId()) {
                case R.id.id_share_qq:
                    StatisticsReporter.trackEventOnly("Details_Page_button-share-qq");
                    channel = new ChannelProvider().createShareChannel();
                    break;
                case R.id.id_share_qq_qzone:
                    StatisticsReporter.trackEventOnly("Details_Page_button-share-qzone");
                    channel = new QzoneShareProvider().createShareChannel();
                    break;
                case R.id.id_share_weibo:
                    StatisticsReporter.trackEventOnly("Details_Page_button-share-sina");
                    channel = new AuthShareChannels().createShareChannel();
                    break;
                case R.id.id_share_weixin:
                    // With wechatFlag set, both WeChat buttons record the session flag before the
                    // channel is made; the other buttons never touch it.
                    if (wechatFlag) {
                        UserSession.setWeixinShareFlag(true);
                    }
                    StatisticsReporter.trackEventOnly("Details_Page_button-share-wechat");
                    channel = new SocialPlatformFactory().createShareHandler();
                    break;
                case R.id.id_share_weixin_circle:
                    if (wechatFlag) {
                        UserSession.setWeixinShareFlag(true);
                    }
                    StatisticsReporter.trackEventOnly("Details_Page_button-share-friends");
                    channel = new WeixinChannels().createShareChannel();
                    break;
            }
            if (channel == null) {
                ToastHelper.showText(AppContext.getInstance().getResources().getString(R.string.not_support_share_platform));
                return;
            }
            channel.share(activity, shareContent, shareCallback);
            dismiss();
            ShareChannelRegistry.clear();
        }
    }

    /**
     * Matching compares simple class names, not the classes themselves. A null class, or one
     * matching none of the five names, returns null; each match logs its analytics event before
     * building the channel.
     */
    public static ShareChannel createPlatformByClass(Class<?> clazz) {
        ShareChannel frag = null;
        if(clazz == null){
            return frag;
        }
        if(WeChatShare.class.getSimpleName().equals(clazz.getSimpleName())){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-wechat");
            SocialPlatformFactory factory = new SocialPlatformFactory();
            frag = factory.createShareHandler();
        }else if(WeixinCircleShareHandler.class.getSimpleName().equals(clazz.getSimpleName())){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-friends");
            WeixinChannels factory = new WeixinChannels();
            frag = factory.createShareChannel();
        }else if(QqShareChannel.class.getSimpleName().equals(clazz.getSimpleName())){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-qq");
            ChannelProvider factory = new ChannelProvider();
            frag = factory.createShareChannel();
        }else if(QzoneShareChannel.class.getSimpleName().equals(clazz.getSimpleName())){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-qzone");
            QzoneShareProvider factory = new QzoneShareProvider();
            frag = factory.createShareChannel();
        }else if(WeiboShareHandler.class.getSimpleName().equals(clazz.getSimpleName())){
            StatisticsReporter.trackEventOnly("Details_Page_button-share-sina");
            AuthShareChannels factory = new AuthShareChannels();
            frag = factory.createShareChannel();
        }
        return frag;
    }
}
