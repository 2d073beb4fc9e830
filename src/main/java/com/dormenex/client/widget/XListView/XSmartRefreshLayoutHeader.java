/*
 * Supplies a pull-to-refresh header view for a SmartRefreshLayout. initView inflates the header
 * layout and takes the frame animation already set on its loading image. Two routes update the
 * same text and animation. setState is driven by the integer codes 0 to 2 and remembers the last
 * code. onStateChanged is driven by the layout's RefreshState and never reads or updates that
 * remembered code. setVisibleHeight and getVisibleHeight write and read the height of the inflated
 * container.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class XSmartRefreshLayoutHeader extends LinearLayout implements RefreshHeader
{
	private LinearLayout headerContainer; //header布局
	/**
	 * Starts at 0, so an initial setState(0) returns early and leaves the views as inflated.
	 */
	private int state = 0; // 当前状态
	private TextView hintText; // 提示文字
	private ImageView loadingImage; // 加载中Anim动画
	private AnimationDrawable loadingAnimation; // 帧动画
	private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

	public XSmartRefreshLayoutHeader(Context context)
	{
		super(context);
		initView(context);
	}

	public XSmartRefreshLayoutHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化视图
	 */
	private void initView(Context context)
	{
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(headerContainer, lp);
		// findViewById searches this view's subtree, so it only finds these children after addView
		// has attached the container.
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		// The cast requires the image's drawable in the layout to be an AnimationDrawable, or
		// construction throws ClassCastException.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
	}
	
	/**
	 * 更新刷新状态
	 */
	public void setState(int state)
	{
		// A repeated code does nothing. An unknown code such as 5 falls to default, changes no
		// view, and is still stored below.
		if (state == this.state)
			return;
		
		switch(state){
			case 0: // 下拉刷新
				loadingAnimation.stop();
				hintText.setText(R.string.xlistview_header_hint_normal);
				break;
			case 1: // 释放刷新
				loadingAnimation.stop();
				hintText.setText(R.string.xlistview_header_hint_ready);
				break;
			case 2: // 正在加载
				hintText.setText(R.string.xlistview_header_hint_loading);
				loadingImage.setVisibility(View.VISIBLE);
				// Only code 2 starts the frame animation; codes 0 and 1 stop it.
				loadingAnimation.start();
				break;
			default:
				
		}
		
		this.state = state;
	}

	/**
	 * 设置头部可见高度
	 */
	public void setVisibleHeight(int height)
	{
		// The height is clamped to zero, so for example -20 collapses the container to 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	/**
	 * 获取头部的高度
	 */
	public int getVisibleHeight()
	{
		// This returns the layout-param height, not the measured height. Until setVisibleHeight is
		// first called it is the WRAP_CONTENT constant (-2) passed to addView.
		return headerContainer.getLayoutParams().height;
	}

	@Override
	public SpinnerStyle getSpinnerStyle() {
		return spinnerStyle;
	}

	@Override
	@NonNull
	public View getView() {
		return this;
	}

	@Override
	public void setPrimaryColors(int... colors) {

	}

	@Override
	public void onRefreshReleased(RefreshLayout h, int height, int extendHeight) {

	}

	@Override
	public void onHorizontalDrag(float percent, int offset, int height) {

	}

	@Override
	public void onPullingDown(float percent, int offset, int height, int extendHeight) {

	}

	@Override
	public void onReleasing(float percent, int offset, int height, int extendHeight) {

	}

	@Override
	public void onStartAnimator(RefreshLayout h, int height, int extendHeight) {

	}

	@Override
	public void onStateChanged(RefreshLayout h, RefreshState oldState, RefreshState newState) {
		switch (newState)
		{
			case None:
				loadingAnimation.stop();
				hintText.setText(R.string.xlistview_header_hint_normal);
			case PullDownToRefresh:
				loadingAnimation.stop();
				hintText.setText(R.string.xlistview_header_hint_normal);
				break;
			case ReleaseToRefresh:
				loadingAnimation.stop();
				hintText.setText(R.string.xlistview_header_hint_ready);
				break;
			// Only Refreshing starts the frame animation; every other handled state stops it.
			case Refreshing:
				hintText.setText(R.string.xlistview_header_hint_loading);
				loadingImage.setVisibility(View.VISIBLE);
				loadingAnimation.start();
				break;
			default:
		}
	}

	@Override
	public boolean isSupportHorizontalDrag() {
		return false;
	}

	@Override
	public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

	}

	@Override
	public int onFinish(RefreshLayout h, boolean success) {
		return 500;// 延迟500毫秒之后再弹回
	}
}
