/*
 * Shows a three-page image guide in a ViewPager and lets the user leave it from the last page. On
 * that page a leftward drag of more than 50 pixels, or a tap on the page image, refreshes user
 * data through CommonUtils, sets RESULT_OK and finishes. The finish override adds a fade
 * transition and posts a RefreshEvent, so both exit paths send it. Back does not leave the screen;
 * it calls CrashHandler.markReportSkipped and posts a BadgeCount of 1.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.BadgeCount;
import com.dormenex.client.observer.bean.RefreshEvent;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CrashHandler;
import com.elderio.ui.R;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Sets the page count, and its length - 1 marks the last page for both exit checks.
     */
    private static final int[] guideImages = new int[]{
            R.drawable.icon_guide1,
            R.drawable.icon_guide2,
            R.drawable.icon_guide3
    };
    // 位置标记
    private int currentPosition;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private LayoutInflater inflater;
    private GuidePagerAdapter pagerAdapter;

    private float downX;
    private float moveX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        findViews();

        initAdapter();

        setupViewPager();
    }

    /**
     * 找到所有界面的控件资源
     */
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.position_info);
    }

    /**
     * 初始化布局加载器和适配器
     */
    private void initAdapter() {
        inflater = LayoutInflater.from(appContext);
        pagerAdapter = new GuidePagerAdapter();
    }

    /**
     * 给界面控件设置pageAdapter和滑动监听
     */
    private void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Kept for dispatchTouchEvent, which uses it to decide whether the swipe-to-exit check
        // applies.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On any page other than the last, touches go straight to normal dispatch.
        if (currentPosition != guideImages.length - 1) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveX = ev.getX();
                // Example: a press at x 400 and a move to x 340 give 60, over the 50-pixel
                // threshold, so the guide closes; a rightward drag gives a negative value and
                // never closes it.
                if (downX - moveX > 50) {
                    CommonUtils.refreshUserData();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
        // The event is still dispatched after the check, so the pager keeps receiving it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                // Uses the pager's current item rather than currentPosition; taps on earlier pages
                // do nothing.
                if (viewPager.getCurrentItem() == guideImages.length - 1) {
                    CommonUtils.refreshUserData();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * 向导布局的适配器
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added explicitly; the returned view is the
            // key that isViewFromObject compares and destroyItem removes.
            View itemView = inflater.inflate(R.layout.item_guide, container, false);
            ImageView itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            itemImage.setImageResource(guideImages[position]);
            container.addView(itemView);
            // Every page forwards taps to onClick, which acts only on the last page.
            itemView.setOnClickListener(GuideActivity.this);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        CrashHandler.markReportSkipped();
        BadgeCount count = new BadgeCount();
        count.count = 1;
        EventBus.post(count);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Posted on every finish path, including the ones started from dispatchTouchEvent and
        // onClick.
        EventBus.post(new RefreshEvent());
    }
    
    @Override
	protected String getPageName() {
		return GuideActivity.class.getSimpleName();
	}
}
