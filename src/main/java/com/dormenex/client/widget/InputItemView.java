/*
 * Input row that inflates its own layout with a left icon, an edit box and a right icon. It
 * exposes chained setters for the icon, hint and password mode, plus a getter for the typed text.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elderio.ui.R;

/**
 * 输入区域控件 可以设置左边图标 以及输入框属性
 */
public class InputItemView extends LinearLayout {
    private Context context = null;
    private LinearLayout rootView = null;
    private ImageView leftIcon = null;
    private CommonEditText inputEdit = null;
    private ImageView rightIcon = null;

    public InputItemView(Context context) {
        super(context);
        init(context);
    }

    public InputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so rootView is this LinearLayout.
        rootView = (LinearLayout) View.inflate(context, R.layout.input_item_view, this);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        inputEdit = (CommonEditText) findViewById(R.id.edt_input_layout);
        rightIcon = (ImageView) findViewById(R.id.img_right_icon);
    }

    public InputItemView setLeftIcon(int resId) {
        // A resource id of 0 or less hides the icon with GONE, so it takes no space.
        leftIcon.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        leftIcon.setImageResource(resId);
        return this;
    }

    public InputItemView setHint(String hint) {
        inputEdit.setHint(hint);
        return this;
    }

    public InputItemView setPasswordInputType() {
        // The text class with the password variation masks the typed characters.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return this;
    }

    public String getInputContent() {
        return inputEdit.getText().toString();
    }
}
