/*
 * ScrollView that reports each scroll offset change to one optional ScrollListener, after the
 * normal ScrollView handling has run.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义滚动
 */
public class CustomScrollView extends ScrollView {
	/**
	 * Public and also set by setCallbacks; null turns reporting off.
	 */
	public ScrollListener callbacks;
	
    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }
    
    public void setCallbacks(ScrollListener listener) {
        this.callbacks = listener;
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	if (callbacks != null) {
    		callbacks.onScroll(l, t, oldl, oldt);
    	}
    }
	
	public interface ScrollListener {
    	/**
    	 * left and top are the new scroll offsets in pixels, and oldLeft and oldTop are the
    	 * previous ones.
    	 */
    	void onScroll(int left, int top, int oldLeft, int oldTop);
    }
}
