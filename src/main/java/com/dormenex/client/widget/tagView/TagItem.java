/*
 * Holds the text, checked state and styling of one tag that tagView.TagListView turns into a
 * TagView, plus static builders for the app's tag styles. Most builders set an id, the text, a
 * left drawable, a text colour and a rounded background from TagHelper. createWineActiveTag
 * instead stores the source item as the tag and uses a background resource. Zero ids and colours
 * and null objects mean "not set", and TagListView then keeps its own defaults.
 */
package com.dormenex.client.widget.tagView;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormenex.api.result.WineActiveRecommendResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

/**
 * TagListView中的标签数据
 */
public class TagItem {
    private int tagId;
    private int backgroundRes;
    private boolean checked;

    /**
     * Drawable resource ids drawn beside the text when either is above zero; zero means no
     * drawable on that side.
     */
    private int drawableLeft;
    private int drawableRight;
    /**
     * A colour value, not a resource id; 0 means not set, so fully transparent black cannot be
     * chosen through this field.
     */
    private int textColor;
    /**
     * When non-null, TagListView applies this after textColor, so it takes priority.
     */
    private ColorStateList textColors;
    private String text;
    /**
     * TagListView uses this only when backgroundRes is not positive.
     */
    private Drawable background;
    private Object tag;

    public TagItem() {
        textColor = 0;
        background = null;
        tag = null;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getTagId() {
        return tagId;
    }

    public int getDrawableLeft() {
        return drawableLeft;
    }

    public int getDrawableRight() {
        return drawableRight;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setDrawableLeft(int drawableLeft) {
        this.drawableLeft = drawableLeft;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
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

    /**
     * 创建通用的TagItem
     */
    public static TagItem createDefaultTag(int tagId, int drawableLeft, String text, int backgroundColor) {
        TagItem tagItem = new TagItem();
        tagItem.setTagId(tagId);
        tagItem.setChecked(false);
        tagItem.setDrawableLeft(drawableLeft);
        tagItem.setText(text);
        // White text on a solid rounded shape filled with backgroundColor.
        tagItem.setTextColor(AppContext.getInstance().getResources().getColor(R.color.white));
        tagItem.setBackground(TagHelper.createRoundedSolid(backgroundColor));
        return tagItem;
    }

    public static TagItem createColoredTag(int tagId, int drawableLeft, String text, int backgroundColor) {
        TagItem tagItem = new TagItem();
        tagItem.setTagId(tagId);
        tagItem.setChecked(false);
        tagItem.setDrawableLeft(drawableLeft);
        tagItem.setText(text);
        // Text and outline share one colour on a stroked rounded shape, so a red backgroundColor
        // gives red text inside a red border.
        tagItem.setTextColor(backgroundColor);
        tagItem.setBackground(TagHelper.createRoundedStroke(backgroundColor));
        return tagItem;
    }

    public static TagItem createTransparentTag(int tagId, int drawableLeft, String text, int textColor) {
        TagItem tagItem = new TagItem();
        tagItem.setTagId(tagId);
        tagItem.setChecked(false);
        tagItem.setDrawableLeft(drawableLeft);
        tagItem.setText(text);
        tagItem.setTextColor(textColor);
        // The background is a rounded solid shape in the transparent colour, so only the text
        // colour shows.
        tagItem.setBackground(TagHelper.createRoundedSolid(AppContext.getInstance().getResources().getColor(R.color.transparent)));
        return tagItem;
    }

    /**
     * @param tagId           标识此TagItem的ID
     * @param drawableLeft    左边的装饰图片
     * @param text            文字
     * @param mainColor       背景颜色
     * @param secondaryColor  文字颜色
     */
    public static TagItem createStyledTag(int tagId, int drawableLeft, String text, int mainColor, int secondaryColor) {
        TagItem tagItem = new TagItem();
        tagItem.setTagId(tagId);
        tagItem.setChecked(false);
        tagItem.setDrawableLeft(drawableLeft);
        tagItem.setText(text);
        tagItem.setTextColor(secondaryColor);
        tagItem.setBackground(TagHelper.createRoundedColor(mainColor));
        return tagItem;
    }

    /**
     * 创建酒行活动Item
     */
    public static TagItem createWineActiveTag(WineActiveRecommendResult.LableInfoDetail recommendItem, boolean isSelect) {
        TagItem tagItem = new TagItem();
        tagItem.setText(recommendItem.mName);
        tagItem.setTag(recommendItem);
        // A resource id, which TagListView prefers over any drawable background.
        tagItem.setBackgroundRes(R.drawable.bg_wine_active_label_default);
        // isSelect only picks the text colour; the checked flag stays false, so the selection
        // shows through colour alone.
        tagItem.setTextColor(isSelect ? AppContext.getContext().getResources().getColor(R.color.red_fc) :
                AppContext.getContext().getResources().getColor(R.color.gray_99));
        return tagItem;
    }
}
