/*
 * Row of five small star images used as a rating from 0 to 5. Each star carries its 1-based
 * position as a tag, and a click passes that tag to setStars while edit mode is on. setStars
 * redraws all five images and calls the StarsChangeListener only when the value differs from the
 * stored one. The stored value starts at -1, so the first call, even with 0, notifies the
 * listener.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elderio.ui.R;

/**
 * Comment小的星星。。
 *
 * <br/>步骤：<br/>
 * <ol>
 * <li>设置{@link #setEditMode(boolean)}, 默认是可以修改的状态<br/></li>
 * <li>可选设置{@link #setStarsChangeListener(StarsChangeListener)}, 监听选中星改变情况<br/></li>
 * <li>设置{@link #setStars(int)}, 手动设置一个值，默认为-1<br/></li>
 * </ol>
 */
public class CommentSmallStars extends FrameLayout {

    private ImageView starViews[] = new ImageView[5];
    private int stars = -1;
    private boolean editMode = true;

    /**选中和未选中的星星图片*/
    private int selectedStarRes = R.drawable.icon_comment_detail_star_on;
    private int unselectedStarRes = R.drawable.icon_comment_detail_star_default;

    public CommentSmallStars(Context context) {
        super(context);
        initViews();
    }

    public CommentSmallStars(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentSmallStars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        // Inflated without attaching so it can be added once with addView after the stars are
        // looked up.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.star_small_view,
                CommentSmallStars.this, false);
        starViews[0] = ((ImageView) v.findViewById(R.id.star_1));
        // Tags hold the star's count, 1 for the first star through 5 for the last, and are read
        // back by the click listener.
        starViews[0].setTag(Integer.valueOf(1));
        starViews[1] = ((ImageView) v.findViewById(R.id.star_2));
        starViews[1].setTag(Integer.valueOf(2));
        starViews[2] = ((ImageView) v.findViewById(R.id.star_3));
        starViews[2].setTag(Integer.valueOf(3));
        starViews[3] = ((ImageView) v.findViewById(R.id.star_4));
        starViews[3].setTag(Integer.valueOf(4));
        starViews[4] = ((ImageView) v.findViewById(R.id.star_5));
        starViews[4].setTag(Integer.valueOf(5));
        addView(v);


        starViews[0].setOnClickListener(starClickListener);
        starViews[1].setOnClickListener(starClickListener);
        starViews[2].setOnClickListener(starClickListener);
        starViews[3].setOnClickListener(starClickListener);
        starViews[4].setOnClickListener(starClickListener);
    }

    private OnClickListener starClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (editMode){
                // With edit mode off the stars ignore clicks, but setStars still works from code.
                setStars((Integer) view.getTag());
            }
        }
    };

    /**
     * 设置是否需要修改
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 选中发生变化时候的监听器
     */
    private StarsChangeListener starsChangeListener;
    public void setStarsChangeListener(StarsChangeListener starsChangeListener) {
        this.starsChangeListener = starsChangeListener;
    }

    /**
     * 设置选中列表对应的几个
     */
    public void setStars(int stars) {
        // Values are clamped to 0..5, e.g. 7 becomes 5 and -2 becomes 0.
        if (stars < 0) stars = 0;
        else if (stars > 5) stars = 5;

        // Stars below the count are lit and the rest cleared, e.g. stars = 3 lights indexes 0 to 2
        // and the second loop clears 4 and 3.
        for (int i = 0; i < stars; i++) {
            starViews[i].setImageResource(selectedStarRes);
        }

        for (int i = 4; i > stars - 1; i--) {
            starViews[i].setImageResource(unselectedStarRes);
        }

        // Images are redrawn even when the value is unchanged; only the listener call is skipped.
        if (stars == this.stars){
            return;
        }

        this.stars = stars;
        if (starsChangeListener!=null){
            starsChangeListener.onChange(this,this.stars);
        }
    }

    /**
     * Returns -1 until setStars has been called once.
     */
    public int getStars() { return stars; }

    /**
     * 星星选中某颗时候的监听器
     */
    public interface StarsChangeListener {
        void onChange(CommentSmallStars stars, int number);
    }
}
