/*
 * Wraps one inflated row view for the adapters in this package and caches its child views by id,
 * so repeated binds skip findViewById. The constructor stores the holder as the row view's tag,
 * which is how DelegateAdapter finds it again on a recycled view. Every setter looks up its view
 * through findView and returns the holder, so calls can be chained.
 */
package com.dormenex.client.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.comm.ImageDisplayHelper;

public class ViewHolder {
    /**
     * Set by DelegateAdapter after inflation; position is updated each time the row is reused.
     */
    protected int layoutId;
    // 承载的所有控件
    private SparseArray<View> views;
    private View itemView;
    private Context context;
    protected int position;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        views = new SparseArray<View>();
        // Takes the row view's plain tag, so any other data on the root view must use keyed tags.
        itemView.setTag(this);
    }

    /**
     * 查找填入的View 并且如果之前没有缓存则进行缓存
     * 
     * @param viewId
     *            传入要查找的ViewId
     * @param <T>
     *            泛型返回指定类型的View
     * @return 返回该ViewId 对应的View
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // An id that is not in the row yields null; the null is stored, but get then returns
            // null again, so the lookup repeats on later calls.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a view of another type surfaces as a ClassCastException where
        // the caller uses the result.
        return (T) view;
    }

    /**
     * 返回条目对应的itemView
     */
    public View getConvertView() {
        return itemView;
    }

    /**
     * 设置显示对应的文本
     * 
     * @param viewId
     *            控件ViewId
     * @param text
     *            要显示的内容
     */
    public ViewHolder setText2(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    /**
     * 设置显示对应的文本
     * 
     * @param viewId
     *            控件ViewId
     * @param text
     *            要显示的内容
     */
    public ViewHolder setText3(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    /**
     * 显示对应的图片
     */
    public ViewHolder setImageResource2(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * 设置对应View的背景图片
     */
    public ViewHolder setBackgroundResource2(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置对应的文本颜色
     */
    public ViewHolder setTextColor2(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        findView(viewId).setVisibility((visible) ? View.VISIBLE : View.GONE);
        return this;
    }


    public ViewHolder setTag2(int viewId, Object tag) {
        findView(viewId).setTag(tag);
        return this;
    }


    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnClickListener3(View view, View.OnClickListener listener) {

        // Unlike the id-based setters, this takes the view itself and ignores a null one.
        if(null != view)
            view.setOnClickListener(listener);

        return this;
    }


    public ViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = findView(viewId);
        ImageDisplayHelper.displayImageWithDefaultIcon(imageView, url);
        return this;
    }

    public ViewHolder setPadding2(int viewId, int left, int top, int right, int bottom) {
        findView(viewId).setPadding(left, top, right, bottom);
        return this;
    }
    
    public ViewHolder setMaxLines(int viewId, int line) {
        TextView tv = findView(viewId);
        tv.setMaxLines(line);
        // Text longer than the limit is cut at the end with an ellipsis.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }
}
