/*
 * Emoji picker panel that pages through the stickers in a ViewPager with a row of indicator dots
 * beneath it. The constructors inflate nothing. The first size change inflates the layout, builds
 * the pager adapter from the measured size and installs the page listener. Every later size change
 * builds a fresh adapter so the grids match the new dimensions. The page listener and each refill
 * redraw the dots, one per page of EMOJI_PER_PAGE entries. The EditText from attachEditText is
 * handed to each new adapter, so it must be attached before the first size change to take effect.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elderio.ui.R;

/**
 * 表情布局
 */

public class EmotionLayout extends LinearLayout {
    public static final int EMOJI_ROWS = 3;
    public static final int EMOJI_COLUMNS = 8;
    /**
     * 23 emoji per page: the 24th cell of the 3 by 8 grid is the delete button, which
     * EmotionViewPagerAdapter recognises by its position.
     */
    public static final int EMOJI_PER_PAGE = EMOJI_ROWS * EMOJI_COLUMNS - 1;  //这里减一是为了放一个删除按钮

    EditText mMessageEditText;
    private Context mContext;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private ViewPager mVpEmotion;
    private LinearLayout mLlPageNumber;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mVpEmotion is null only before the first inflation, so this branch runs once.
        if (mVpEmotion == null) {
            init();
            initListener();
        } else {
            fillUpEmotion();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredWidth = measureWidth(widthMeasureSpec);
        mMeasuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }

    /**
     * UNSPECIFIED always yields the 200dp default, while AT_MOST yields the smaller of that
     * default and the given limit.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        //非EXACTLY时使用默认宽度200dp
        if (specMode != MeasureSpec.EXACTLY) {
            result = Utils.dip2px(mContext, 200);
            //AT_MOST时不超过给定大小
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        } else {
            //如果是EXACTLY就直接用
            result = specSize;
        }
        return result;
    }

    @SuppressWarnings("all")
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            result = Utils.dip2px(mContext, 200);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        } else {
            result = specSize;
        }
        return result;
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.emotion_layout, this);
        mVpEmotion = (ViewPager) findViewById(R.id.vp_emoji);
        mLlPageNumber = (LinearLayout) findViewById(R.id.ll_page_number);
        fillUpEmotion();
    }

    private void initListener() {
        mVpEmotion.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurPageCommon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setCurPageCommon(int selectedPage) {
        // The page count rounds up: 46 display entries over 23 per page give 2 pages, and 47 would
        // give 3.
        setCurPage(selectedPage, (int) Math.ceil((float) EmojiManager.getDisplayCount() / (float) EMOJI_PER_PAGE));
    }

    private void fillUpEmotion() {
        EmotionViewPagerAdapter emotionAdapter = new EmotionViewPagerAdapter(mMeasuredWidth, mMeasuredHeight);
        mVpEmotion.setAdapter(emotionAdapter);
        // Clearing the dots first makes setCurPage recreate exactly one per page for the new
        // adapter.
        mLlPageNumber.removeAllViews();
        setCurPageCommon(0);
        emotionAdapter.attachEditText(mMessageEditText);
    }

    private void setCurPage(int selectedPage, int count) {
        ImageView dotView;
        int childCount = mLlPageNumber.getChildCount();
        // Walks the larger of the existing dot count and the page count, so surplus dots are
        // hidden and missing ones created; none is ever removed.
        int realCount = Math.max(childCount, count);
        for (int i = 0; i < realCount; i++) {
            if (count <= childCount) {
                //如果加入的dot少，则将多余的置不可见
                if (i >= count) {
                    mLlPageNumber.getChildAt(i).setVisibility(GONE);
                    continue;
                } else {
                    dotView = (ImageView) mLlPageNumber.getChildAt(i);
                }
            } else {
                if (i < childCount) {
                    dotView = (ImageView) mLlPageNumber.getChildAt(i);
                } else {
                    dotView = new ImageView(mContext);
                    dotView.setBackgroundResource(R.drawable.selector_view_pager_indicator);
                    LayoutParams params = new LayoutParams(Utils.dip2px(mContext, 8), Utils.dip2px(mContext, 8));
                    dotView.setLayoutParams(params);
                    // Margins are set after setLayoutParams, but on the same params object, so
                    // they still apply when the view is added.
                    params.leftMargin = Utils.dip2px(mContext, 3);
                    params.rightMargin = Utils.dip2px(mContext, 3);
                    mLlPageNumber.addView(dotView);
                }
            }
            dotView.setId(i);
            // Only the dot of the selected page is marked selected, and that state drives the
            // indicator selector drawable.
            dotView.setSelected(i == selectedPage);
            dotView.setVisibility(VISIBLE);
        }
    }

    public void attachEditText(EditText editText) {
        mMessageEditText = editText;
    }

}
