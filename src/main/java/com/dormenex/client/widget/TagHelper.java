/*
 * Builds small styling pieces for tag and notice text: rounded GradientDrawable backgrounds,
 * strings that start with an inline icon, and clickable coloured link ranges. Each icon string
 * starts with a placeholder word, and a CenteredImageSpan covers exactly that word's characters so
 * the image draws in its place. linkify adds three spans over the first match of a link name, and
 * its URLLinkSpan passes the link's URL to a caller's click listener through the view tag.
 * Resources are looked up through AppContext.
 */
package com.dormenex.client.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dormenex.api.result.DeliveryBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.ui.CreditActivity;
import com.dormenex.client.util.CenteredImageSpan;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

public class TagHelper {

    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(final TextPaint drawState) {
            // Clears the underline flag when drawn; linkify adds it over the same range as the URL
            // span.
            drawState.setUnderlineText(false);
        }
    }

    public static class URLLinkSpan extends URLSpan {
        private android.view.View.OnClickListener clickListener;

        public URLLinkSpan(String url, android.view.View.OnClickListener clickListener) {
            super(url);
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            if (null != clickListener) {
                // The URL travels in the view tag, so the listener reads it with getTag(). With no
                // listener nothing happens, since super.onClick is never called.
                widget.setTag(getURL());
                clickListener.onClick(widget);
            }
        }
    }

    /*实心圆角*/
    public static Drawable createRoundedSolid(int solidColor) {
       /*通过程序创建背景*/
        GradientDrawable drawable = new GradientDrawable();
        // The radius comes from the tag_roundradius dimension, which all four rounded builders
        // here share.
        drawable.setColor(solidColor);
        int round = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.tag_roundradius);
        drawable.setCornerRadius(round);
        return drawable;
    }


    /*圆角描边*/
    public static Drawable createRoundedStroke(int strokeColor) {
       /*通过程序创建背景*/
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The stroke is 1 raw pixel wide, and no fill colour is set.
        gradientDrawable.setStroke(1, strokeColor);
        int conner = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.tag_roundradius);
        gradientDrawable.setCornerRadius(conner);
        return gradientDrawable;
    }

    public static Spannable addressSpan(String text) {
        // Null text yields null. Otherwise the first PREFIX_ADDRESS.length() characters (14)
        // become the address icon, followed by two spaces and the text.
        if (text == null) return null;
        Drawable dw = AppContext.getContext().getResources().getDrawable(R.drawable.icon_address_default);
        // Bounds are set to the intrinsic size so the span has a size to draw at.
        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(dw);
        SpannableString ss = new SpannableString(PREFIX_ADDRESS + "  " + text);
        ss.setSpan(span, 0, PREFIX_ADDRESS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static final String PREFIX_ADDRESS = "prefix_address";

    public static Spannable giftInfoSpan(String text, int icon) {
        if (text == null) return null;
        Drawable icon_gift_info = AppContext.getContext().getResources().getDrawable(icon);
        // Same pattern as addressSpan, but with one space and a drawable resource id from the
        // caller; the icon covers the first 15 characters.
        icon_gift_info.setBounds(0, 0, icon_gift_info.getIntrinsicWidth(), icon_gift_info.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(icon_gift_info);
        SpannableString ss = new SpannableString(PREFIX_GIFTINFO + " " + text);
        ss.setSpan(span, 0, PREFIX_GIFTINFO.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static final String PREFIX_GIFTINFO = "prefix_giftinfo";

    public static Spannable noticeSetSpan(String text) {
        if (text == null) return null;
        Drawable dw = AppContext.getContext().getResources().getDrawable(R.drawable.icon_seckill_notice_set);
        // A fixed notice icon covers the 17 characters of PREFIX_NOTICESET, followed by one space
        // and the text.
        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(dw);
        SpannableString ss = new SpannableString(PREFIX_NOTICESET + " " + text);
        ss.setSpan(span, 0, PREFIX_NOTICESET.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static final String PREFIX_NOTICESET = "prefix_notice_set";

    public static Spannable safeNoticeSpan(String text) {
        if (text == null) return null;
        Drawable dw = AppContext.getContext().getResources().getDrawable(R.drawable.icon_safe_notice);
        // The safe-notice icon covers the 11 characters of PREFIX_SAFENOTICE, followed by one
        // space and the text.
        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(dw);
        SpannableString ss = new SpannableString(PREFIX_SAFENOTICE + " " + text);
        ss.setSpan(span, 0, PREFIX_SAFENOTICE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static final String PREFIX_SAFENOTICE = "prefix_safe";

    public static boolean linkify(SpannableString ss, DeliveryBean.LinkBean bean, final View.OnClickListener clickListener) {
        if (bean == null || ss == null) {
            return false;
        }
        String content = ss.toString();
        // Only the first occurrence of bean.mName is linked; later repeats stay plain.
        if (content.contains(bean.mName)) {
            int start = content.indexOf(bean.mName);
            if (-1 < start) {
                int end = start + bean.mName.length();
                // The colour is whatever CommonUtils.parseColorOrResource returns for bean.mColor
                // and R.color.red_fc.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(CommonUtils.parseColorOrResource(bean.mColor, R.color.red_fc));
                URLSpan urlSpan = new URLLinkSpan(bean.mHref, clickListener);
                ss.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new NoUnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Returns true whenever both arguments are non-null, even if the name was not found and
        // nothing was styled.
        return true;
    }


    /*实心圆角*/
    public static Drawable createRoundedColor(int solidColor) {
        /*通过程序创建背景*/
        GradientDrawable drawable = new GradientDrawable();
        // Builds the same filled rounded drawable as createRoundedSolid.
        drawable.setColor(solidColor);
        int round = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.tag_roundradius);
        drawable.setCornerRadius(round);
        return drawable;
    }

    /*透明底圆角描边*/
    public static Drawable createTransparentStrokeBackground(int strokeColor) {
        /*通过程序创建背景*/
        GradientDrawable drawable = new GradientDrawable();
        // The fill is the transparent colour resource, so only the stroke shows.
        drawable.setColor(AppContext.getInstance().getResources().getColor(R.color.transparent));
        int round = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.tag_roundradius);
        drawable.setCornerRadius(round);
        // The stroke width is 1 passed through CreditActivity.dip2px, unlike the raw 1px stroke in
        // createRoundedStroke.
        drawable.setStroke(CreditActivity.dip2px(AppContext.getInstance(), 1), strokeColor);
        return drawable;
    }
}
