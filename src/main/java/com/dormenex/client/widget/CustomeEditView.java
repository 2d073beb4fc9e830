/*
 * Search box with swapping clear and search icons, plus a settable background and hint. initView
 * inflates the layout once from the constructor, forces the keyboard's search action and logs a
 * tracking event when the input is tapped. After each text change exactly one of the two icons is
 * visible, and text and search events go on to optional outside listeners. Empty searches are
 * stopped with a toast before they reach the outside listener.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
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
import com.renrovel.apptrack.TrackHelper;

/**
 * @Description: 自定义EditView
 */
public class CustomeEditView extends LinearLayout {
	private EditText searchInput;
	private ImageView searchButton, clearButton;
	private LinearLayout searchLayout;
	private View rootView;
	private Context context;
	private TextView.OnEditorActionListener editorActionListener;
	public int maxLength = 10;
    /**
     * Checked on every callback, so it may be set after construction; null leaves only the icon
     * swapping.
     */
    private TextWatcher autoCompleteWatcher;
	private boolean communityNineClickFlag = false;
	private boolean autoShowSoftInput;
	
	public CustomeEditView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CustomeEditView(Context context, AttributeSet attrs) {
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
	
	/**
	 * Takes a drawable resource id and applies it to the inner ll_search layout, not to this view
	 * itself.
	 */
	public void setBackGround(int drawable){
	   searchLayout.setBackgroundResource(drawable);
	}
	
	public void setHint(String hint){
	   SpannableString ss = new SpannableString(hint);
	   searchInput.setHint(ss);
	}

	public void setAutoShowSoftInput(boolean autoShowSoftInput){
		this.autoShowSoftInput = autoShowSoftInput;
	}

	public void setCommunityNineClickFlag(boolean communityNineClickFlag) {
		this.communityNineClickFlag = communityNineClickFlag;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus && autoShowSoftInput){
			// Posted so the keyboard request runs after the focus change is handled; it repeats on
			// each regain of window focus while autoShowSoftInput is true.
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
		rootView = View.inflate(context, R.layout.layout_search, this);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		searchInput = (EditText) rootView.findViewById(R.id.edit_search);
		// Set in code, so the keyboard offers the search action that the editor listener below
		// waits for, whatever the layout declares.
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		clearButton = (ImageView) rootView.findViewById(R.id.image_clear);
		searchButton = (ImageView) rootView.findViewById(R.id.image_search);

		// 清除按钮,还原初始状态
		clearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchInput.setText("");
			}

		});

		// Initial state: clear is hidden, and the search icon keeps its layout visibility but is
		// not clickable, so it only shows state.
		clearButton.setVisibility(View.GONE);
		searchButton.setClickable(false);

		//页面埋点
		searchInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap on the field sends one tracking event, with two string resources as its
				// labels.
				TrackHelper.trackClick(context.getString(R.string.jiujiu_click_pro_choose),context.getString(R.string.jiujiu_click_community_edit_search));
			}
		});

		// 输入框监听
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text shows clear and hides search, and empty text does the reverse.
				// setKeyWord and the clear click also pass through here, so the icons stay in step
				// with the text.
				if (!TextUtils.isEmpty(searchInput.getText().toString())) {
					clearButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.GONE);
					searchButton.setVisibility(View.VISIBLE);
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
				// An empty query shows a toast and returns false, leaving the action unconsumed. A
				// non-empty one goes to editorActionListener if set and returns true, whatever
				// that listener returns.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(TextUtils.isEmpty(searchInput.getText())){
						ToastHelper.showText(getResources().getString(R.string.o2o_search_tip));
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

		// Length limit of 50 is applied through CommonUtils with the maximum_50 message.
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
