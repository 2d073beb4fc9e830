/*
 * List row built from the select_two_item_view layout, with a subject, a description, a state
 * label and an arrow whose image can be swapped. initView inflates the layout into this view and
 * looks up the children, including a button. The public setters cover only the subject, the
 * description, the state label and the arrow, and each returns this for chaining.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * 
 * 带标题、描述、状态和箭头的选项条目
 *
 */
public class SelectTwoItemView extends LinearLayout {
    private Context context = null;
    private LinearLayout contentLayout;
    private TextView subjectView;
    private TextView describeView;
    private Button bindButton;
    private ImageView arrowView;
    private TextView stateView;
    private boolean selected=false;

    public SelectTwoItemView(Context context) {
        super(context);
        initView(context);
    }

    public SelectTwoItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // Attaches the inflated layout to this view; every lookup below must come after it.
        contentLayout = (LinearLayout) View.inflate(context, R.layout.select_two_item_view, SelectTwoItemView.this);
        subjectView=(TextView) findViewById(R.id.tv_subject);
        describeView=(TextView) findViewById(R.id.tv_describe);
        bindButton=(Button)findViewById(R.id.btn_bind);
        arrowView=(ImageView) findViewById(R.id.two_item_arrows);
        stateView=(TextView) findViewById(R.id.state_desc);
    }

    public SelectTwoItemView setStateText(String text){
        // Null or empty text hides the state label but is still assigned to it.
        stateView.setVisibility(TextUtils.isEmpty(text)?View.GONE:View.VISIBLE);
        stateView.setText(text);
        return this;
    }
    public SelectTwoItemView setStateColor(int res){
        // Expects a color resource id, which is resolved through the view's resources.
        stateView.setTextColor(getResources().getColor(res));
        return this;
    }
    public SelectTwoItemView setSubjectResId(int subjectResId) {
        // An id of 0 or less hides the subject and keeps its previous text.
        subjectView.setVisibility(subjectResId > 0 ? View.VISIBLE : View.GONE);
        if (subjectResId > 0) subjectView.setText(getResources().getString(subjectResId));
        return this;
    }

    public String getSubjectText() {
        return subjectView.getText().toString();
    }

    public SelectTwoItemView setDescribeResId(int describe) {
        describeView.setVisibility(describe > 0 ? View.VISIBLE : View.GONE);
        if (describe > 0) describeView.setText(describe);
        return this;
    }
    public SelectTwoItemView setDescribe(String describe) {
        // Hides the description for null or empty text; getDescribe then returns an empty string.
        describeView.setVisibility(TextUtils.isEmpty(describe) ? View.GONE : View.VISIBLE);
        describeView.setText(describe);
        return this;
    }
    public String getDescribe() {
        return describeView.getText().toString();
    }
    public SelectTwoItemView setArrowVisibility(int showArrowVisibility){
        arrowView.setVisibility(showArrowVisibility);
        return this;
    }

    public SelectTwoItemView setArrowImageResource(int res){
        // Changes only the image; visibility is set separately with setArrowVisibility.
        arrowView.setImageResource(res);
        return this;
    }


}
