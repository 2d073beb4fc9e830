/*
 * Centered dialog with a title, a message, one text field and up to two buttons. A text watcher on
 * the field enables the right button while the text is non-empty and disables it when the text is
 * empty, and the button starts out disabled. The left button dismisses the dialog and then calls
 * the left listener. The right button attaches the current text to the clicked view as a tag and
 * calls the right listener without dismissing. Callers set texts, message, hint and listeners
 * through the setters before calling show.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elderio.ui.R;

public class InputDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private TextView messageView, titleView;

	private EditText inputEdit;

	private TextView leftButton, rightButton;

	private View.OnClickListener leftListener, rightListener;

	private AdapterView.OnItemClickListener itemClickListener;

	// Enables the right button only while the input is not empty
	InputWatcher textWatcher = new InputWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			lastText = s;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// TextUtils.isEmpty is true for both null and "", so input made only of spaces still
			// enables the button.
			if (!TextUtils.isEmpty(getInputText()))
			{
				enableRightButton();
			}
			else
			{
				disableRightButton();
			}
		}
	};

	public InputDialog(Activity context)
	{
		super(context, R.style.App_Dialog);
		setContentView(R.layout.custom_dialog_input);
		bindViews();
		bindListeners();
	}

	private void bindViews()
	{
		messageView = (TextView)findViewById(R.id.message);
		titleView = (TextView)findViewById(R.id.title);
		inputEdit = (EditText)findViewById(R.id.input);
		// The watcher is attached before disableRightButton runs, so the field and the button
		// state agree from the start.
		inputEdit.addTextChangedListener(textWatcher);
		leftButton = (TextView)findViewById(R.id.left_button);
		rightButton = (TextView)findViewById(R.id.right_button);
		disableRightButton();
	}

	private void bindListeners()
	{
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		switch (id)
		{
			case R.id.left_button:
				// The dialog closes before the listener runs, so the listener sees it already
				// dismissed.
				this.dismiss();
				if (leftListener != null)
				{
					leftListener.onClick(v);
				}
				break;
			case R.id.right_button:
				// The listener reads the text with v.getTag(R.id.item_data); the tag is set even
				// when no right listener exists.
				v.setTag(R.id.item_data, getInputText());
				if (rightListener != null)
				{
					rightListener.onClick(v);
					// After a successful hand-off the button is disabled even though the text
					// stays; the next edit enables it again.
					disableRightButton();
				}
				break;
		}
	}

	final String getInputText()
	{
		// The result stays null if the field has no editable text, and the watcher treats that the
		// same as empty.
		Editable editable = inputEdit.getEditableText();
		String text = null;
		if (editable != null)
		{
			text = editable.toString();
		}
		return text;
	}

	public void clearInput()
	{
		// Setting "" fires the watcher, which disables the right button.
		inputEdit.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onItemClick(parent, view, position, id);
		}

	}

	public void setMessage(int resId)
	{
		messageView.setText(resId);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message)
	{
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public void showTitle()
	{
		titleView.setVisibility(View.VISIBLE);
	}

	public void setHint(String hint)
	{
		inputEdit.setHint(hint);
	}

	/**
	 * With no ids, nothing changes. With one id, only the left button shows. With two or more ids,
	 * both buttons show and any extra ids are ignored.
	 */
	public void setButtonTexts(int... resIds)
	{
		if (resIds == null || resIds.length <= 0)
		{
			return;
		}
		else if (resIds.length == 1)
		{
			leftButton.setText(resIds[0]);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
		else
		{
			leftButton.setText(resIds[0]);
			rightButton.setText(resIds[1]);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A single listener replaces only leftListener, so an earlier rightListener stays in place;
	 * ids beyond the second are ignored.
	 */
	public void setButtonListeners(View.OnClickListener... listeners)
	{
		if (listeners == null || listeners.length <= 0)
		{
			return;
		}
		else if (listeners.length == 1)
		{
			leftListener = listeners[0];
		}
		else
		{
			leftListener = listeners[0];
			rightListener = listeners[1];
		}
	}

	@Override
	public void show()
	{
		// The gravity is set again on every show, before the window appears.
		this.getWindow().setGravity(Gravity.CENTER);
		super.show();
	}

	final void disableRightButton()
	{
		rightButton.setClickable(false);
		rightButton.setEnabled(false);
		rightButton.setTextColor(getContext().getResources().getColor(R.color.gray_66));
		rightButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_buttonright_round_solid_gray_ec));
	}

	final void enableRightButton()
	{
		rightButton.setClickable(true);
		rightButton.setEnabled(true);
		rightButton.setTextColor(getContext().getResources().getColor(R.color.red_fc));
		rightButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_round_solid_white));
	}

	/**
	 * A no-op TextWatcher base class; lastText gives subclasses a place to keep the most recent
	 * text from onTextChanged.
	 */
	class InputWatcher implements TextWatcher
	{
		protected CharSequence lastText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	}

}
