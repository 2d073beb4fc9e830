/*
 * Shows text with an optional drawable before it, after it, or both. It places a one-space
 * placeholder at the start and/or end of the text and covers it with an OffsetImageSpan, built
 * from the drawable and that icon's x/y offsets. Icons and offsets come from the view's styled
 * attributes at inflation, and the two setters can supply an icon later. Each path sizes the
 * drawables to their intrinsic bounds before building spans. Each rebuild wraps whatever getText()
 * returns at that moment.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import com.elderio.ui.R;

public class FlowTextView extends AppCompatTextView {

    /**
     * Kept only so applyAttributes can read the styled attributes.
     */
    private Context context;
    /**
     * Null means no icon at that end; the setters return early on null, so they never clear an
     * icon.
     */
    private Drawable headIcon;
    private Drawable footIcon;
    private float headIconOffsetY; //头部图标的垂直偏移量
    private float headIconOffsetX; //头部图标的水平偏移量
    private float footIconOffsetY; //尾部图标的垂直偏移量
    private float footIconOffsetX; //尾部图标的水平偏移量

    public FlowTextView(Context context) {
        // Chains with null attrs, so every drawable reads as null, offsets default to 0, and no
        // spans are added.
        this(context, null);
    }

    public FlowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs after super, so getText() already holds any text given in the layout.
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowTextView);
        // Indices into R.styleable.FlowTextView: 3 and 0 are read as the head and foot drawables,
        // 4/5 and 1/2 as their y/x offsets in pixels, each offset 0 when absent.
        headIcon = attributes.getDrawable(3);
        footIcon = attributes.getDrawable(0);
        headIconOffsetY = attributes.getDimension(4, 0);
        headIconOffsetX = attributes.getDimension(5, 0);
        footIconOffsetY = attributes.getDimension(1, 0);
        footIconOffsetX = attributes.getDimension(2, 0);

        // Branches on which icons exist; when neither exists, the text is left untouched.
        if (headIcon != null && footIcon != null) {
            // A drawable's bounds start empty, so without setBounds the spans would have no size
            // to draw at.
            headIcon.setBounds(0, 0, headIcon.getIntrinsicWidth(), headIcon.getIntrinsicHeight());
            footIcon.setBounds(0, 0, footIcon.getIntrinsicWidth(), footIcon.getIntrinsicHeight());
            // Example: text "Hi" becomes " Hi " of length 4; the head span covers [0,1) and the
            // foot span covers [3,4).
            SpannableString spannableString = new SpannableString(" " + getText() + " ");
            OffsetImageSpan headIconSpan = new OffsetImageSpan(headIcon, 1, headIconOffsetX, headIconOffsetY);
            OffsetImageSpan footIconSpan = new OffsetImageSpan(footIcon, 1, footIconOffsetX, footIconOffsetY);
            spannableString.setSpan(headIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(footIconSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        } else if (headIcon != null) {
            headIcon.setBounds(0, 0, headIcon.getIntrinsicWidth(), headIcon.getIntrinsicHeight());
            // Head only: "Hi" becomes " Hi", with the span on [0,1).
            SpannableString spannableString = new SpannableString(" " + getText());
            OffsetImageSpan headIconSpan = new OffsetImageSpan(headIcon, 1, headIconOffsetX, headIconOffsetY);
            spannableString.setSpan(headIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        } else if (footIcon != null) {
            footIcon.setBounds(0, 0, footIcon.getIntrinsicWidth(), footIcon.getIntrinsicHeight());
            // Foot only: "Hi" becomes "Hi ", with the span on [2,3), the last character.
            SpannableString spannableString = new SpannableString(getText() + " ");
            OffsetImageSpan footIconSpan = new OffsetImageSpan(footIcon, 1, footIconOffsetX, footIconOffsetY);
            spannableString.setSpan(footIconSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }

    /**
     * Ignores null; otherwise stores the drawable and rebuilds spans around the current text,
     * re-adding the foot icon when one is set, with offsets read at inflation.
     */
    public void setHeadIcon(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        headIcon = drawable;
        if (footIcon != null) {
            headIcon.setBounds(0, 0, headIcon.getIntrinsicWidth(), headIcon.getIntrinsicHeight());
            footIcon.setBounds(0, 0, footIcon.getIntrinsicWidth(), footIcon.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(" " + getText() + " ");
            OffsetImageSpan headIconSpan = new OffsetImageSpan(headIcon, 1, headIconOffsetX, headIconOffsetY);
            OffsetImageSpan footIconSpan = new OffsetImageSpan(footIcon, 1, footIconOffsetX, footIconOffsetY);
            spannableString.setSpan(headIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(footIconSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        } else {
            headIcon.setBounds(0, 0, headIcon.getIntrinsicWidth(), headIcon.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(" " + getText());
            OffsetImageSpan headIconSpan = new OffsetImageSpan(headIcon, 1, headIconOffsetX, headIconOffsetY);
            spannableString.setSpan(headIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }

    /**
     * Mirror of setHeadIcon: a null drawable is ignored, and the head icon is re-added at the
     * start when present.
     */
    public void setFootIcon(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        footIcon = drawable;
        if (headIcon != null) {
            headIcon.setBounds(0, 0, headIcon.getIntrinsicWidth(), headIcon.getIntrinsicHeight());
            footIcon.setBounds(0, 0, footIcon.getIntrinsicWidth(), footIcon.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(" " + getText() + " ");
            OffsetImageSpan headIconSpan = new OffsetImageSpan(headIcon, 1, headIconOffsetX, headIconOffsetY);
            OffsetImageSpan footIconSpan = new OffsetImageSpan(footIcon, 1, footIconOffsetX, footIconOffsetY);
            spannableString.setSpan(headIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(footIconSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        } else {
            footIcon.setBounds(0, 0, footIcon.getIntrinsicWidth(), footIcon.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(getText() + " ");
            OffsetImageSpan footIconSpan = new OffsetImageSpan(footIcon, 1, footIconOffsetX, footIconOffsetY);
            spannableString.setSpan(footIconSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }

}
