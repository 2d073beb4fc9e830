/*
 * Shows a ViewPager whose pages are grids, slicing one HomeData list into pages of pageSize
 * entries. setData computes the page count, builds one MultiGridView per page with a
 * QuickEnterAdapter over its slice of the shared list, and hands the grids to a
 * ViewListPagerAdapter. onMeasure can force the height to a fixed ratio of the width.
 * adapterClickListener is read while pages are built, so setAdapterClickListener must come before
 * setData to reach the images.
 */
package com.dormenex.client.widget.gridviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormenex.client.bean.HomeData;
import com.dormenex.client.widget.MultiGridView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自带ViewPager的GridView类
 */

public class GridViewPager extends RelativeLayout {

    private ViewPager viewPager;
    private LinearLayout dotLayout;

    private List<HomeData> data;
    private List<GridView> pagerList;

    private Context context;
    private LayoutInflater inflater;

    private boolean dirty = false;

    // 页面大小
    private int pageSize = 10;
    // 页面数量
    private int pageCount;
    // 当前页
    private int curIndex = 0;

    private OnPageItemClickListener itemClickListener;
    private OnPageItemLongClickListener itemLongClickListener;
    private OnClickListener adapterClickListener;

    /**
     * 长宽比例
     */
    private float scale = -1f;

    public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public GridViewPager(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }


    private void initView(Context context, AttributeSet attrs) {
        inflater = LayoutInflater.from(this.context);
        // The layout is inflated straight into this RelativeLayout. When attributes are present,
        // scale comes from index 1 of the ScaleView styleable with a default of 0.5; a view built
        // from code keeps -1 until setScale.
        View viewPagerLayout = inflater.inflate(R.layout.view_home_quick_enter, this);
        viewPager = (ViewPager) viewPagerLayout.findViewById(R.id.viewpager);
        dotLayout = (LinearLayout) viewPagerLayout.findViewById(R.id.ll_dot);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
            if (a != null) {
                scale = a.getFloat(1, 0.5f);
                a.recycle();
            }
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive scale replaces the height spec with an exact height of width times scale,
        // rounded: width 1080 with scale 0.5 gives 540. Zero or a negative scale leaves the
        // parent's height spec unchanged.
        super.onMeasure(widthMeasureSpec, scale > 0 ?
                MeasureSpec.makeMeasureSpec((int) (getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) * scale + 0.5), MeasureSpec.EXACTLY) :
                heightMeasureSpec);
    }

    public interface OnPageItemClickListener {
        void onItemClick2(int position, int page, String url);
    }

    public interface OnPageItemLongClickListener {
        void onItemLongClick2(int position, int page, String url);
    }

    public GridViewPager setAdapterClickListener(OnClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
        return this;
    }


    public GridViewPager setData(List<HomeData> data) {
        this.data = data;

        // 计算页数
        pageCount = (int) Math.ceil((double)this.data.size() * 1.0 / pageSize);

        pagerList = new ArrayList<GridView>();


        for (int i = 0; i < pageCount; i++) {
            // Each adapter gets the whole list plus its page index and slices the list itself; a
            // setAdapterClickListener made later does not reach pages already built.
            MultiGridView gridView = (MultiGridView) inflater.inflate(R.layout.part_item_quickenter, viewPager, false);
        	QuickEnterAdapter gridViewAdapter = new QuickEnterAdapter(context, data, i, pageSize);
            gridViewAdapter.setOnItemClickListener(adapterClickListener);
            gridView.setAdapter(gridViewAdapter);
            pagerList.add(gridView);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener == null){
                        return;
                    }
                    // The index into data is curIndex * pageSize + position: with curIndex 1 and
                    // pageSize 10, position 3 maps to item 13.
                    final int page = curIndex * pageSize + position;
                    itemClickListener.onItemClick2(position, page, GridViewPager.this.data.get(page).mTargetUrl);
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no listener, returning false leaves the long press unhandled.
                    if (itemLongClickListener == null){
                        return false;
                    }
                    final int page = curIndex * pageSize + position;
                    itemLongClickListener.onItemLongClick2(position, page, GridViewPager.this.data.get(page).mTargetUrl);

                    return true;
                }
            });
        }
        // A fresh pager adapter replaces any earlier one, so each setData call rebuilds every
        // page.
        viewPager.setAdapter(new ViewListPagerAdapter<GridView>(pagerList));

        return this;
    }

    public List<GridView> getmPagerList() {
        return pagerList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setCurrentItem(int currentItem) {
        // An index at or past pageCount goes to page 1; any other value is passed to the ViewPager
        // unchanged.
        getViewPager().setCurrentItem(currentItem >= pageCount ? 1 : currentItem);
    }

}
