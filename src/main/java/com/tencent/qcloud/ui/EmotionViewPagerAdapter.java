/*
 * Supplies the emoji picker's pages, each a GridView of EMOJI_COLUMNS columns backed by an
 * EmojiAdapter that starts at that page's first display index. Taps on every grid go to one shared
 * listener, which recovers the page from the grid's tag. The listener either appends the chosen
 * sticker as an image span to the attached EditText or sends it a delete key. The page count is
 * computed once from EmojiManager when the adapter is built.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elderio.ui.R;

public class EmotionViewPagerAdapter extends PagerAdapter {

    EditText mMessageEditText;
    int mPageCount = 0;
    private Context mContext;
    private int mEmotionLayoutWidth;
    private int mEmotionLayoutHeight;

    public AdapterView.OnItemClickListener emojiListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid's tag is its page index, so page 1, cell 5 gives 1 * 23 + 5 = 28.
            int currentIndex = ((Integer) parent.getTag()) * EmotionLayout.EMOJI_PER_PAGE + position;
            int numEmojiIcons = EmojiManager.getDisplayCount();

            // Cell 23, the last of the 3 by 8 grid, and any cell past the end of the display list
            // act as delete; blank padding entries have empty text and insert nothing.
            if (position != EmotionLayout.EMOJI_PER_PAGE && currentIndex < numEmojiIcons) {
                String text = EmojiManager.getDisplayText((int) id);
                if (!TextUtils.isEmpty(text)) {
                    onEmojiSelected(text);
                }
            } else {
                onEmojiSelected("/DEL");
            }
        }
    };

    public EmotionViewPagerAdapter(int emotionLayoutWidth, int emotionLayoutHeight) {
        mEmotionLayoutWidth = emotionLayoutWidth;
        mEmotionLayoutHeight = emotionLayoutHeight;
        mPageCount = (int) Math.ceil((float) EmojiManager.getDisplayCount() / (float) EmotionLayout.EMOJI_PER_PAGE);
    }

    public void attachEditText(EditText editText) {
        mMessageEditText = editText;
    }

    @Override
    public int getCount() {
        // Reports at least one page, so the pager still instantiates page 0 when the count rounds
        // to 0.
        return mPageCount == 0 ? 1 : mPageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The context is captured here and later used by onEmojiSelected, which can run only after
        // a page has been instantiated and tapped.
        mContext = container.getContext();
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        GridView gridView = new GridView(mContext);
        RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int padding = Utils.dip2px(mContext, 20);
        int horizontalPadding = Utils.dip2px(mContext, 15);
        int bottomPadding = Utils.dip2px(mContext, 30);
        gridViewParams.setMargins(horizontalPadding, padding, horizontalPadding, 0);
        gridView.setLayoutParams(gridViewParams);
        gridView.setGravity(Gravity.CENTER);
        //这里是去除点击时gridView的选择效果
        gridView.setSelector(R.color.transparent);
        gridView.setTag(position);
        gridView.setOnItemClickListener(emojiListener);
        // The EmojiAdapter gets the space left after the margins: the width less 15dp on each
        // side, and the height less 20dp above and 30dp below.
        gridView.setAdapter(new EmojiAdapter(mContext, mEmotionLayoutWidth - horizontalPadding * 2, mEmotionLayoutHeight - padding - bottomPadding, EmotionLayout.EMOJI_PER_PAGE * position));
        gridView.setNumColumns(EmotionLayout.EMOJI_COLUMNS);
        layout.addView(gridView);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //选中表情或删除的回调
    @SuppressWarnings("deprecation")
    private void onEmojiSelected(String text) {
        if (mMessageEditText == null) {
            return;
        }

        if (text.equals("/DEL")) {
            // A delete key-down is dispatched instead of editing the text directly, so the
            // EditText handles removal as if the key were pressed.
            mMessageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            SpannableString spannable = new SpannableString(text);
            Bitmap b = EmojiManager.getBitmap(mContext, text);
            // The span covers the whole code, so the text keeps digits such as "12" while the
            // field draws the sticker bitmap in their place.
            spannable.setSpan(new StickerSpan(mContext, b, ImageSpan.ALIGN_BASELINE), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMessageEditText.append(spannable);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
