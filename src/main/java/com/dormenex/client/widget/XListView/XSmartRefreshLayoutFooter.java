/*
 * Supplies a load-more footer view for a SmartRefreshLayout. The constructors inflate the footer
 * layout once and build an endlessly spinning rotation. The layout then drives the footer through
 * onStateChanged, which switches between a hint text and the rotating loading image. showHint and
 * showLoading are the only methods here that change visibility, so each state branch calls one of
 * them and then sets the text. The footer reports a Translate spinner style, and most other
 * callbacks leave the view untouched.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class XSmartRefreshLayoutFooter extends LinearLayout implements RefreshFooter
{
	private Context context;
	private View contentView; // 底部视图区域
	private TextView hintText;
	private View loadingImage;
	private RotateAnimation loadingAnimation;
    private SparseIntArray intMap = new SparseIntArray();
    /**
     * Returned unchanged by getSpinnerStyle; nothing in this class reassigns it.
     */
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
	
	public XSmartRefreshLayoutFooter(Context context)
	{
		super(context);
		initView(context);
	}

	public XSmartRefreshLayoutFooter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	/**
	 * hintText is always set here, because both constructors call initView before returning.
	 */
	public void setHintTextColor(int color)
	{
		hintText.setTextColor(color);
	}

	/**
	 * 底部视图的底边距
	 */
	public void setBottomMargin(int height)
	{
		// A negative height is ignored, so the current margin stays as it was.
		if (height < 0)
			return;
		// The cast to LinearLayout.LayoutParams relies on the content view's parent in the
		// inflated layout being a LinearLayout.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		// Changing the params object alone does not trigger a relayout, so it is set back on the
		// view.
		contentView.setLayoutParams(lp);
	}

	/**
	 * 底部视图的底边距
	 */
	public int getBottomMargin()
	{
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * 显示提示
	 */
	private void showHint()
	{
		hintText.setVisibility(View.VISIBLE);
		// The rotation repeats forever, so it is cleared before the image is hidden.
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	/**
	 * 显示正在加载的动画
	 */
	private void showLoading()
	{
		hintText.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(loadingAnimation);
	}

	private void initView(Context context)
	{
		this.context = context;
		// Inflating with a null root drops the layout params of the XML root, which is why they
		// are set explicitly two lines below.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 上拉加载视图内容区域
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		// 加载中动画
		loadingImage = moreView.findViewById(R.id.loading_image);
		// 提示文字
		hintText = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		// 加载动画
		loadingAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// With linear interpolation the spin keeps a constant speed across repeats, at one turn
		// every 500 ms around the image's centre.
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(500);
		loadingAnimation.setRepeatCount(Animation.INFINITE); // 无限循环
		loadingAnimation.setFillAfter(true);
	}
	
	@Override
	public boolean isSupportHorizontalDrag()
	{
		return false;
	}

	@Override
	public SpinnerStyle getSpinnerStyle() {
		return spinnerStyle;
	}

	@Override
	@NonNull
	public View getView() {
		// The footer is itself the view that the refresh layout places below its content.
		return this;
	}

	@Override
	public void setPrimaryColors(int... colors) {

	}

	@Override
	public void onHorizontalDrag(float percent, int offset, int height) {

	}

	@Override
	public void onPullingUp(float percent, int offset, int height, int extendHeight) {

	}

	@Override
	public void onPullReleasing(float percent, int offset, int height, int extendHeight) {

	}

	@Override
	public void onLoadmoreReleased(RefreshLayout h, int height, int extendHeight) {

	}

	@Override
	public void onStartAnimator(RefreshLayout h, int height, int extendHeight) {

	}

	@Override
	public void onStateChanged(RefreshLayout h, RefreshState oldState, RefreshState newState) {
		// While h.isLoadmoreFinished() is true, the no-more text is shown and newState is not examined.
		if(h.isLoadmoreFinished())
		{
			showHint();
			hintText.setText(R.string.community_listview_nomore);
		}
		else
		{
			switch (newState)
			{
				case None:
					showHint();
				case PullToUpLoad:
					showLoading();
					hintText.setText(R.string.xlistview_footer_hint_ready);
					break;
				// This branch only changes the text and leaves whichever of the hint or the
				// spinner was last shown.
				case ReleaseToLoad:
					hintText.setText(R.string.xlistview_footer_hint_ready);
					break;
				// The hint text keeps its old string, but showLoading hides it.
				case Loading:
					showLoading();
					break;
				default:
			}
		}
	}

	@Override
	public boolean setLoadmoreFinished(boolean success) {
		// Returns false without touching any view; the no-more text comes instead from the
		// isLoadmoreFinished check in onStateChanged.
		return false;
	}

	@Override
	public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

	}

	@Override
	public int onFinish(RefreshLayout h, boolean success) {
		// A delay of 0 ms, so the footer retracts without waiting, unlike the header's 500 ms.
		return 0;
	}
}
