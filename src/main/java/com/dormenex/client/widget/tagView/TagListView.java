/*
 * Lays out tags in a FlowLayout and keeps the TagItem list in step with one inflated TagView child
 * per item. Each view carries its TagItem as its view tag, so the shared click handler and the
 * per-view check listener report the item back. Styling comes in layers: a widget-wide text colour
 * resource, if set, overrides every item colour, and a widget-wide background is used unless the
 * item has its own. These settings, the layout and delete mode are read only during inflation, so
 * they must be set before tags are added or replaced.
 */
package com.dormenex.client.widget.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词组件 TagView的容器
 *
 * @see com.dormenex.client.widget.tagView.TagView
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    private int tagViewLayout;
    /**
     * Once a tag is inflated while this is unset, it keeps the default bg_hot_word id for later
     * tags.
     */
    private int tagBackgroundRes;
    /**
     * A positive value replaces the text colours of every item.
     */
    private int tagTextColorRes;
    private OnTagCheckedChangedListener checkedChangedListener;
    private OnTagClickListener clickListener;
    private boolean deleteMode;
    /**
     * Kept in the same order as the children; getTags returns this list itself.
     */
    private final List<TagItem> tags = new ArrayList<TagItem>();

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TagView) {
            TagItem tag = (TagItem) v.getTag();
            if (clickListener != null) {
                clickListener.onTagClick((TagView) v, tag);
            }
        }
    }

    public interface OnTagCheckedChangedListener {
        public void onTagCheckedChanged(TagView tagView, TagItem tag);
    }

    public interface OnTagClickListener {
        public void onTagClick(TagView tagView, TagItem tag);
    }

    public void setTagViewLayout(int tagViewLayout) {
        this.tagViewLayout = tagViewLayout;
    }

    private void inflateTag(final TagItem tag, boolean checkEnable) {
        TagView tagView;
        if (tagViewLayout > 0) {
            // A custom layout must have a TagView as its root, or the cast fails with a
            // ClassCastException.
            tagView = (TagView) View.inflate(getContext(), tagViewLayout, null);
        } else {
            tagView = (TagView) View.inflate(getContext(), R.layout.tag, null);
        }
        tagView.setText(tag.getText());
        tagView.setTag(tag);
        // 设置文字颜色
        if (tagTextColorRes <= 0) {
            // Grey is set first, then overwritten by the item's int colour and then by its colour
            // list, so the last one set wins; for example, an item with textColor red and no list
            // shows red.
            tagView.setTextColor(getResources().getColor(R.color.gray_66));
            if (tag.getTextColor() != 0) {
                tagView.setTextColor(tag.getTextColor());
            }
            if (tag.getTextColors() != null) {
                tagView.setTextColor(tag.getTextColors());
            }
        } else {// 如果设置了颜色，则忽略item里面的颜色设置
            tagView.setTextColor(getResources().getColor(tagTextColorRes));
        }
        // 设置背景图
        if (tagBackgroundRes <= 0) {
            tagBackgroundRes = R.drawable.bg_hot_word;
        }
        // An item-specific background further down may replace this.
        tagView.setBackgroundResource(tagBackgroundRes);

        // Called before the check listener is attached, so the starting state fires no callback.
        // setCheckEnable(false) then unchecks the view without writing false back, leaving a
        // checked TagItem still marked checked.
        tagView.setChecked(tag.isChecked());
        tagView.setCheckEnable(checkEnable);

        if (deleteMode) {
            int pad = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            tagView.setPadding(tagView.getPaddingLeft(), tagView.getPaddingTop(), pad, tagView.getPaddingBottom());
            // The clear icon is replaced if the item has its own left or right drawable, because
            // that call sets all four compound drawables.
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_clear, 0);
        }

        if (tag.getBackgroundRes() > 0 || tag.getBackground() != null) {
            // When both are set, the resource id wins.
            if (tag.getBackgroundRes() > 0) {
                tagView.setBackgroundResource(tag.getBackgroundRes());
            } else {
                tagView.setBackgroundDrawable(tag.getBackground());
            }
        }

        if (tag.getDrawableLeft() > 0 || tag.getDrawableRight() > 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getDrawableLeft(), 0, tag.getDrawableRight(), 0);
        }

        tagView.setOnClickListener(this);
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the TagItem's checked flag matching the toggle after inflation.
                tag.setChecked(isChecked);
                if (checkedChangedListener != null) {
                    checkedChangedListener.onTagCheckedChanged((TagView) buttonView, tag);
                }
            }
        });
        addView(tagView);
    }

    public void addTag(TagItem tag, boolean checkEnable) {
        tags.add(tag);
        // Inflated immediately, so this view gets the widget settings as they stand at this call.
        inflateTag(tag, checkEnable);
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        this.checkedChangedListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置背景图(特殊需求可调用此方法，否则默认使用bg_hot_word)
     */
    public void setTagViewBackgroundRes(int tagViewBackgroundRes) {
        this.tagBackgroundRes = tagViewBackgroundRes;
    }

    /**
     * 设置文字颜色(特殊需求可调用此方法，否则默认使用灰色)
     */
    public void setTagViewTextColorRes(int tagViewTextColorRes) {
        this.tagTextColorRes = tagViewTextColorRes;
    }

    /**
     * 替换所有的TagView
     */
    public void setTags(List<? extends TagItem> tags) {
        // Checking is disabled, so every view is unchecked.
        replaceTags(tags, false);
    }

    /**
     * 替换所有的TagView
     */
    public void replaceTags(List<? extends TagItem> tags, boolean checkEnable) {
        removeAllViews();
        this.tags.clear();
        // A null list leaves the widget empty.
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                TagItem tag = tags.get(i);
                addTag(tag, checkEnable);
            }
        }
    }
}
