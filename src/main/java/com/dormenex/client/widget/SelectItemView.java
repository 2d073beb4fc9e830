/*
 * List row built from the select_item_view layout, with a subject line, a description and an
 * arrow. initView inflates the layout into this view and looks up the three children, so every
 * setter depends on it having run in the constructor. Each setter returns this, so calls can be
 * chained.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * 
 * 带标题、描述和箭头的选项条目
 *
 */
public class SelectItemView extends LinearLayout {
    private Context context = null;
    private LinearLayout contentLayout;
    private TextView subjectView;
    private TextView describeView;
    private ImageView arrowView;
    public SelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated views here, and inflate then returns this
        // same view.
        contentLayout = (LinearLayout) View.inflate(context, R.layout.select_item_view, SelectItemView.this);
        subjectView=(TextView) findViewById(R.id.tv_item);
        describeView=(TextView) findViewById(R.id.tv_describe);
        arrowView=(ImageView) findViewById(R.id.iv_arrows);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public SelectItemView setArrowVisibility(int showArrowVisibility){
        arrowView.setVisibility(showArrowVisibility);
        return this;
    }
    public SelectItemView setSubjectResId(int subjectResId) {
        // A resource id of 0 or less hides the subject and leaves its old text in place.
        subjectView.setVisibility(subjectResId > 0 ? View.VISIBLE : View.GONE);
        if (subjectResId > 0) subjectView.setText(getResources().getString(subjectResId));
        return this;
    }

    public String getSubjectText() {
        return subjectView.getText().toString();
    }

    public SelectItemView setDescribeResId(int describe) {
        describeView.setVisibility(describe > 0 ? View.VISIBLE : View.GONE);
        if (describe > 0) describeView.setText(describe);
        return this;
    }

    public SelectItemView setDescribeTextSize(float textSize) {
        // Sets the paint size directly, in pixels, without going through TextView.setTextSize.
        describeView.getPaint().setTextSize(textSize);
        return this;
    }

    public SelectItemView setDescribeColorRes(int res) {
        describeView.setTextColor(getResources().getColor(res));
        return this;
    }
    public SelectItemView setDescribe(String describe) {
        // Null or empty text hides the description; the text is still assigned, so getDescribeText
        // then returns an empty string.
        describeView.setVisibility(TextUtils.isEmpty(describe) ? View.GONE : View.VISIBLE);
        describeView.setText(describe);
        return this;
    }
    public String getDescribeText() {
        return  describeView.getText().toString();
    }
    public SelectItemView setDescribeColorResId(int res) {
        describeView.setTextColor(getResources().getColor(res));
        return this;
    }



}
