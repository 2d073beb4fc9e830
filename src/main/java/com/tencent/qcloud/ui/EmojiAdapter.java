/*
 * Grid adapter for one page of the emoji panel. Cell size comes from the page size divided by
 * EmotionLayout's column and row counts. Emoji are drawn from the page's start index, and the last
 * cell holds a delete icon. getItemId carries the emoji index, because getItem returns nothing.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One page of the emoji grid: 23 emoji from startIndex, then the delete cell. The item id is the
 * emoji's index in EmojiManager's display list.
 */
public class EmojiAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mItemWidth;
    private final int mItemHeight;
    private final int mStartIndex;

    public EmojiAdapter(Context context, int width, int height, int startIndex) {
        mContext = context;
        // Integer division drops the remainder, so the cells may not fill the page exactly.
        mItemWidth = width / EmotionLayout.EMOJI_COLUMNS;
        mItemHeight = height / EmotionLayout.EMOJI_ROWS;
        mStartIndex = startIndex;
    }

    @Override
    public int getCount() {
        // One cell more than the emoji per page, for the delete button at position EMOJI_PER_PAGE.
        return EmotionLayout.EMOJI_PER_PAGE + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The delete cell also gets an id, one past the page's last emoji, so callers have to
        // check the position before treating the id as an emoji.
        return mStartIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView has its layout, scale and image reset every time, so nothing from
        // an earlier cell carries over.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (position == EmotionLayout.EMOJI_PER_PAGE) {
            imageView.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            imageView.setImageDrawable(EmojiManager.getDisplayDrawable(mContext, mStartIndex + position));
        }
        return imageView;
    }
}
