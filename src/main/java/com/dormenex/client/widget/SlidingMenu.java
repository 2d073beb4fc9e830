/*
 * ScrollView that snaps a web page between two resting offsets under a transparent header.
 * onFinishInflate takes the header and the DetailWebView from the single LinearLayout child, and
 * onMeasure records their heights. When the finger lifts, onTouchEvent picks an offset from how
 * far the user dragged, updates the tip view and notifies the ExpandStateListener. While no finger
 * is down, onScrollChanged clamps scrolls so they stop at the resting offset of the current state.
 * loadUrl and the link handler need onFinishInflate to have run first.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.Navigator;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebView上滑菜单直接显示到WebView顶端, 下滑菜单会从WebView顶端滑到WebView底部
 *
 */

public class SlidingMenu extends ScrollView {

	private int screenHeight; // 屏幕高度
	private int headerHeight; // header的高度
	private int containerHeight; // ScrollView容器的高度

	private View headerView; // 头部View
	private DetailWebView webView; // 内容WebView
	/**
	 * True while in the lower resting state; false once snapped to headerHeight, with the header
	 * scrolled off and the page at the top.
	 */
	private boolean expanded = true; // 为true时处于初始位置
	/**
	 * Set while a finger is down, so onScrollChanged clamps only flings and animated scrolls.
	 */
	private boolean touching;
	private TextView tipView; // 手势引导提示view
	private String collapsedTip, expandedTip;
	private int collapsedTipIcon, expandedTipIcon;
	private Activity activity;

	private String currentUrl; // 当前webView加载的url
	private ExpandStateListener expandStateListener;
	private ScrollVerticalListener scrollVerticalListener;

	/**
	 * menu展开状态的观察者
	 *
	 */
	public interface ExpandStateListener {
		public void onExpandStateChanged(boolean isExpanded, int dx, int dy, int oldx,int oldy);
	}

	/**
	 * 竖直方向上的滑动监听器
	 *
	 */
	public interface ScrollVerticalListener {
		public void onScrollVertical(int top, int oldtop);
	}

	/**
	 * 设置竖直方向上的滑动监听器
	 * @param scrollVerticalListener
	 */
	public void setScrollVerticalListener(ScrollVerticalListener scrollVerticalListener) {
		this.scrollVerticalListener = scrollVerticalListener;
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenHeight = DeviceUtils.getScreenHeight(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context) {
		this(context, null);
	}

	/**
	 * 加载url
	 *
	 * @param url 网页路径
	 */
	public void loadUrl(String url) {
		this.currentUrl = url;

		// A null or empty url is stored but not loaded.
		if (!TextUtils.isEmpty(currentUrl)) {
			webView.loadUrl(currentUrl);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量view高度
		headerHeight = headerView.getMeasuredHeight();
		containerHeight = this.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout transparentView = (LinearLayout) getChildAt(0);
		headerView = transparentView.getChildAt(0); // 透明View
		webView = (DetailWebView) transparentView.getChildAt(1); // 可滑动的webView

		webView.setCustomWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				if(activity != null){
					Navigator.openUrl(activity, url);
				}else{
					webView.loadUrl(url);
				}
				// Returning true stops the WebView from loading the link itself; with an activity
				// set, the link is handed to Navigator.openUrl, and otherwise it is loaded here.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpError(WebView view,
											WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Any size change resets the scroll to 0 without touching expanded.
			this.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int scrollY = getScrollY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			touching = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		case MotionEvent.ACTION_UP:
			// The drag threshold is one fifth of the screen: 384 px on a 1920 px screen.
			int gap = screenHeight / 5;

			touching = false;

			if (expanded) {
				// Example with header and container both 1600 px: the lower offset is 0, so
				// lifting at 500 snaps to 1600 and lifting at 200 snaps back to 0. Returning true
				// skips ScrollView's own fling.
				if (scrollY - (headerHeight - containerHeight) >= gap) {
					this.smoothScrollTo(0, headerHeight);
					if (tipView != null) {
						tipView.setText(expandedTip);
						tipView.setCompoundDrawablesWithIntrinsicBounds(expandedTipIcon, 0, 0, 0);
					}
					expanded = false;

					if (expandStateListener != null) {
						// The listener gets true when the target is headerHeight and false for the
						// lower offset, which is the opposite of the expanded field.
						expandStateListener.onExpandStateChanged(true, 0, 0, 0,0);
					}
					return true;
				} else if (scrollY - (headerHeight - containerHeight) >= 0) {
					this.smoothScrollTo(0, headerHeight - containerHeight);

					if (expandStateListener != null) {
						expandStateListener.onExpandStateChanged(false, 0, 0, 0,0);
					}
					return true;
				}
			} else {
				// Measures how far above headerHeight the user dragged; a drag back of at least
				// gap restores the lower state and its tip.
				if (headerHeight - scrollY >= gap) {
					this.smoothScrollTo(0, headerHeight - containerHeight);
					if (tipView != null) {
						tipView.setText(collapsedTip);
						tipView.setCompoundDrawablesWithIntrinsicBounds(collapsedTipIcon, 0, 0, 0);
					}
					expanded = true;

					if (expandStateListener != null) {
						expandStateListener.onExpandStateChanged(false, 0, 0, 0,0);
					}
					return true;
				} else if (headerHeight - scrollY > 0) {
					this.smoothScrollTo(0, headerHeight);

					if (expandStateListener != null) {
						expandStateListener.onExpandStateChanged(true, 0, 0, 0,0);
					}
					return true;
				}
			}
			break;
		default:
			break;
		}
		// A negative offset in the lower state, or a scrollY at or past headerHeight in the other
		// state, falls through to ScrollView's default handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * menu折叠
	 */
	public void collapse(){
		// Scrolls to 0 and resets expanded without changing the tip text.
		this.smoothScrollTo(0, 0);
		expanded = true;
		if (expandStateListener != null) {
			expandStateListener.onExpandStateChanged(false, 0, 0, 0,0);
		}
	}

	/**
	 * 设置底部提示View
	 * @param tipView
	 */
	public void setTipView(TextView tipView) {
		this.tipView = tipView;
	}

	/**
	 * 设置提示内容
	 * @param tip
	 */
	public void setTip(String tip) {
		if (tipView != null) {
			tipView.setText(tip);
		}
	}

	/**
	 * 设置折叠状态的底部提示View
	 * @param collapsedTip
	 * @param collapsedTipIcon
	 */
	public void setCollapsedTip(String collapsedTip, int collapsedTipIcon) {
		this.collapsedTip = collapsedTip;
		this.collapsedTipIcon = collapsedTipIcon;
	}

	/**
	 * 设置展开状态的底部提示View
	 * @param expandedTip
	 * @param expandedTipIcon
	 */
	public void setExpandedTip(String expandedTip, int expandedTipIcon) {
		this.expandedTip = expandedTip;
		this.expandedTipIcon = expandedTipIcon;
	}

	/**
	 * 设置用于打开网页内链接的Activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!touching) {
			int dt = t - oldt;
			if (dt > 0 && expanded) { // scroll down
				// In the lower state, an increasing offset is held at headerHeight minus
				// containerHeight.
				if (t >= headerHeight - containerHeight) {
					this.scrollTo(0, headerHeight - containerHeight);
				}
			} else if (!expanded && dt < 0) { // scroll up
				// In the top state, a decreasing offset below headerHeight is pushed back to
				// headerHeight.
				int gap = headerHeight - t;
				if (gap > 0) {
					this.scrollTo(0, headerHeight);
				}
			}
		}
		if(scrollVerticalListener != null){
			scrollVerticalListener.onScrollVertical(t, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 扩展状态观察者
	 * @param onScrollChangedListener
	 */
	public void setOnScrollChangedListener(ExpandStateListener onScrollChangedListener) {
		// Registers the receiver of the snap notifications that onTouchEvent and collapse send.
		this.expandStateListener = onScrollChangedListener;
	}

	/**
	 * 销毁WebView,忽略销毁过程中的异常
	 */
	public void destroyWebView(){
		try{
			if(webView != null){
				// Swapping in default clients before destroy keeps later callbacks away from the
				// link handler. Any Throwable during teardown is ignored. webView is left null, so
				// loadUrl must not be called afterwards with a non-empty url.
				webView.setWebViewClient(new WebViewClient());
				webView.setWebChromeClient(new WebChromeClient());
				webView.loadData("", "text/html", "utf-8");
				webView.destroy();
				webView.removeAllViews();
				webView = null;
			}
		}catch (Throwable e){

		}
	}

}
