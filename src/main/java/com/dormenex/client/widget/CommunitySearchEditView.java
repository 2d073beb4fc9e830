/*
 * Wraps a search EditText and a clear icon in one inflated layout. initView wires the widgets once
 * from the constructor. A TextWatcher shows the clear icon only while there is text and forwards
 * every callback to an optional outside watcher. The keyboard's search action is checked for empty
 * input before it reaches an optional outside listener. When setAutoShowSoftInput(true) has been
 * called, the soft keyboard is raised each time the window gains focus.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

/**
 * @Description: 搜索自定义EditView
 */
public class CommunitySearchEditView extends LinearLayout {
	private EditText searchInput;
	private ImageView searchButton, clearButton;
	private View rootView;
	private Context context;
	/**
	 * Outside handler for non-empty search actions; its return value is ignored, because the inner
	 * listener always returns true for those actions.
	 */
	private TextView.OnEditorActionListener editorActionListener;
	public int maxLength = 10;
    /**
     * Read on each callback, so it can be set or replaced after initView; null leaves only the
     * clear-icon logic running.
     */
    private TextWatcher autoCompleteWatcher;

	private boolean autoShowSoftInput;
	
	public CommunitySearchEditView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CommunitySearchEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setEditorActionListener(TextView.OnEditorActionListener listener) {
		this.editorActionListener = listener;
	}

	public void setAutoComplteWatcher(TextWatcher autoCompleteWatcher) {
		this.autoCompleteWatcher = autoCompleteWatcher;
	}

	public void setAutoShowSoftInput(boolean autoShowSoftInput){
		this.autoShowSoftInput = autoShowSoftInput;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus && autoShowSoftInput){
			// Posting defers showSoftInput until the queued focus handling has run on the UI
			// thread; this repeats on every regain of window focus while the flag is set.
			searchInput.post(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchInput, 0);
				}
			});
		}
	}

	private void initView() {
		rootView = View.inflate(context, R.layout.community_search, this);
		searchInput = (EditText) rootView.findViewById(R.id.edit_search);
		clearButton = (ImageView) rootView.findViewById(R.id.image_clear);
		searchButton = (ImageView) rootView.findViewById(R.id.image_search);

		// 清除按钮,还原初始状态
		clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchInput.setText("");
			}

		});
		// Hidden at start; from here on only onTextChanged toggles it, so setKeyWord and the clear
		// click also update it through the watcher.
		clearButton.setVisibility(View.GONE);

		// 输入框监听
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(searchInput.getText().toString())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
                if (autoCompleteWatcher != null) {
                    autoCompleteWatcher.onTextChanged(s, start, before, count);
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (autoCompleteWatcher != null) {
                    autoCompleteWatcher.beforeTextChanged(s, start, count, after);
                }
			}

			@Override
			public void afterTextChanged(Editable edit) {
                if (autoCompleteWatcher != null) {
                    autoCompleteWatcher.afterTextChanged(edit);
                }
			}
		});
		
		// 输入框键盘事件
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. An empty query shows a toast and returns
				// false, so the action is not consumed; a non-empty one is passed on and always
				// consumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(TextUtils.isEmpty(searchInput.getText())){
						ToastHelper.showText(getResources().getString(R.string.input_commodity_name_please));
						return false;
					}

					if (editorActionListener != null){
						editorActionListener.onEditorAction(v, actionId, event);
					}
					
					return true;
				}
				return false;
			}
		});

		// Applies the CommonUtils length limit of 50 with the maximum_50 message, after the
		// watcher and action listener are already in place.
		CommonUtils.setLengthLimitedInput(searchInput, 50, true, getResources().getString(R.string.maximum_50));
	}
	
	public void setKeyWord(String keyword) {
		searchInput.setText(keyword);

	}

	/**
	 * 获取编辑框
	 * 
	 */
	public EditText getAutoCompleteTextView() {
		return searchInput;
	}
}
