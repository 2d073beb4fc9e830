/*
 * Holds the text, checked state and optional styling (text colours, padding, background, typeface)
 * for one comment label that TagListView turns into a TagView. Zero and null values mean "not
 * set", and the inflated view then keeps its layout's own style. After inflation the view's check
 * listener writes the checked flag back, and the tag slot carries the source label object stored
 * by CommentTagFactory.
 */
package com.dormenex.client.widget.tagCommentView;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CommentTag {
    private int index;
    private int backgroundRes;
    /**
     * Read once when the TagView is built to set its starting state, then overwritten by
     * TagListView's check listener each time the toggle changes.
     */
    private boolean checked;
    private String text;

    /**
     * Zero means no colour is applied; any non-zero value is handed to TagView.setTextColor(int).
     */
    private int textColorRes;
    private ColorStateList textColors;
    /**
     * TagListView applies these only when both left and right are non-zero, so setPadding(0, 8, 0,
     * 8) leaves the layout's padding untouched.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private Drawable background;
    /**
     * Source label object stored by the factory, so click and check callbacks can reach the data
     * behind the tag.
     */
    private Object tag;
    private Typeface typeface;

    /**
     * Starts with no styling: zero colour and padding and a null background and tag, which
     * TagListView reads as "keep the layout's defaults".
     */
    public CommentTag() {
        textColorRes = 0;
        paddingLeft = paddingTop = paddingRight = paddingBottom = 0;
        background = null;
        tag = null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public ColorStateList getTextColors() {
        return textColors;
    }

    public void setTextColors(ColorStateList textColors) {
        this.textColors = textColors;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
