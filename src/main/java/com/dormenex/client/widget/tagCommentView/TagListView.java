/*
 * Lays out comment tags in a FlowLayout, keeping the CommentTag list in step with one inflated
 * TagView child per tag. replaceTags clears both the children and the list, then adds each tag in
 * order; addTag appends to both. Each TagView carries its CommentTag as its view tag, so the
 * shared click handler and the per-view check listener can report the tag to the listeners. The
 * layout and delete mode are read only while a view is inflated, so they must be set before tags
 * are added.
 */
package com.dormenex.client.widget.tagCommentView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.dormenex.client.widget.tagView.FlowLayout;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {
    private int tagViewLayout;
    private OnTagCheckedChangedListener checkedChangedListener;
    private OnTagClickListener clickListener;
    private boolean deleteMode;
    /**
     * Kept in the same order as the child views; getTags returns this list itself, and changing it
     * does not touch the children.
     */
    private final List<CommentTag> tags = new ArrayList<>();

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other child types are ignored; the cast of the view tag relies on inflateTag
        // having set a CommentTag.
        if (v instanceof TagView) {
            CommentTag tag = (CommentTag) v.getTag();
            if (clickListener != null) {
                clickListener.onTagClick((TagView) v, tag);
            }
        }
    }

    public interface OnTagCheckedChangedListener {
        public void onTagCheckedChanged(TagView tagView, CommentTag tag);
    }

    public interface OnTagClickListener {
        public void onTagClick(TagView tagView, CommentTag tag);
    }

    public void setTagViewLayout(int tagViewLayout) {
        this.tagViewLayout = tagViewLayout;
    }

    private void inflateTag(final CommentTag tag, boolean checkEnable) {
        TagView tagView;
        // A layout given through setTagViewLayout must have a TagView as its root, or the cast
        // fails with a ClassCastException.
        if (tagViewLayout > 0) {
            tagView = (TagView) View.inflate(getContext(), tagViewLayout, null);
        } else {
            tagView = (TagView) View.inflate(getContext(), R.layout.tag, null);
        }
        tagView.setTag(tag);
        tagView.setText(tag.getText());
        if (tag.getPaddingLeft() != 0 && tag.getPaddingRight() != 0) {
            tagView.setPadding(tag.getPaddingLeft(), tag.getPaddingTop(), tag.getPaddingRight(), tag.getPaddingBottom());
        }
        if (tag.getTextColorRes() != 0) {
            tagView.setTextColor(tag.getTextColorRes());
        }
        if (tag.getTextColors() != null) {
            // This runs after the int colour, so a colour list wins when both are set.
            tagView.setTextColor(tag.getTextColors());
        }
        if (tag.getTypeface() != null) {
            tagView.setTypeface(tag.getTypeface());
        }

        // Overrides the right padding with 5dp (15px at density 3) and shows the clear icon at the
        // right end; because this runs after the tag's padding, the tag's right padding is lost.
        if (deleteMode) {
            int pad = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            tagView.setPadding(tagView.getPaddingLeft(), tagView.getPaddingTop(), pad, tagView.getPaddingBottom());
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_clear, 0);
        }
        if (tag.getBackgroundRes() > 0) {
            tagView.setBackgroundResource(tag.getBackgroundRes());
        }
        if (tag.getBackground() != null) {
            // The drawable is applied after the resource, so it replaces the resource background
            // when both are set.
            tagView.setBackgroundDrawable(tag.getBackground());
        }

        tagView.setOnClickListener(this);
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tag.setChecked(isChecked);
                if (checkedChangedListener != null) {
                    checkedChangedListener.onTagCheckedChanged((TagView) buttonView, tag);
                }
            }
        });

        // This runs after the listener is attached, so a tag that starts checked fires
        // onTagCheckedChanged during inflation. With checkEnable false, setCheckEnable then forces
        // the view off through the same listener, so the tag ends with checked false.
        tagView.setChecked(tag.isChecked());
        tagView.setCheckEnable(checkEnable);
        addView(tagView);
    }

    /**
     * The view is inflated at once, so it uses the layout, delete mode and listener fields as they
     * are at this call.
     */
    public void addTag(CommentTag tag, boolean checkEnable) {
        tags.add(tag);
        inflateTag(tag, checkEnable);
    }

    public List<CommentTag> getTags() {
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

    public void setTags(List<? extends CommentTag> tags) {
        // Same as replaceTags with checking disabled, so every view is forced unchecked.
        replaceTags(tags, false);
    }

    public void replaceTags(List<? extends CommentTag> tags, boolean checkEnable) {
        removeAllViews();
        this.tags.clear();
        // A null list just leaves the widget empty.
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                CommentTag tag = tags.get(i);
                addTag(tag, checkEnable);
            }
        }
    }
}
