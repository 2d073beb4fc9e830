/*
 * Five-star rating row that works like CommentSmallStars but uses the star_view layout and the
 * star_on and star_default images. Stars are tagged 1 to 5, and a click sets the rating to the
 * clicked star's tag while edit mode is on. setStars clamps the value, redraws all five stars and
 * notifies the listener only when the rating changes. The rating starts at -1, so getStars reports
 * -1 until a value is set.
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
 * 星星
 */
public class CommentStars extends FrameLayout {

    private ImageView starViews[] = new ImageView[5];
    private int stars = -1;
    private boolean editMode = true;

    /**选中和未选中的星星图片*/
    private int selectedStarRes = R.drawable.star_on;
    private int unselectedStarRes = R.drawable.star_default;

    public CommentStars(Context context) {
        super(context);
        initViews();
    }

    public CommentStars(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentStars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.star_view,
                CommentStars.this, false);
        starViews[0] = ((ImageView) v.findViewById(R.id.star_1));
        // Each tag is the rating that a click on that star selects.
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
                // The tag is an Integer set in initViews for every star, so the cast and unboxing
                // hold for all five.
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
        // Out-of-range input is clamped, so 0 clears every star and 5 lights all of them.
        if (stars < 0) stars = 0;
        else if (stars > 5) stars = 5;

        for (int i = 0; i < stars; i++) {
            starViews[i].setImageResource(selectedStarRes);
        }

        // Counts down from the last index to the first unlit one, e.g. stars = 5 skips this loop
        // and stars = 0 clears all five.
        for (int i = 4; i > stars - 1; i--) {
            starViews[i].setImageResource(unselectedStarRes);
        }

        // Repeating the current rating redraws the images but does not call the listener.
        if (stars == this.stars){
            return;
        }

        this.stars = stars;
        if (starsChangeListener!=null){
            starsChangeListener.onChange(this,this.stars);
        }
    }

    public int getStars() { return stars; }

    /**
     * 星星选中某颗时候的监听器
     */
    public interface StarsChangeListener {
        void onChange(CommentStars starView, int stars);
    }
}
