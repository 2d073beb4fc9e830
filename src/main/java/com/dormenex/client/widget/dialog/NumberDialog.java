/*
 * Centered dialog for picking a whole number with a DialogNumberController, with two buttons to
 * confirm. The range defaults to 1–99 at construction; callers can change it with setRange and
 * preset a value with setNumber. Either button first dismisses the dialog. Then, if that button
 * has a listener, it stores the controller's current number as a tag on the clicked view and calls
 * the listener.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.client.widget.DialogNumberController;
import com.elderio.ui.R;

public class NumberDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private DialogNumberController numberController;

	private TextView leftButton, rightButton;

	private View.OnClickListener leftListener, rightListener;

	private AdapterView.OnItemClickListener itemClickListener;

	public NumberDialog(Activity context)
	{
		super(context, R.style.App_Dialog);
		setContentView(R.layout.custom_cart_number_dialog);
		bindViews();
		bindListeners();
	}

	private void bindViews()
	{
		numberController = (DialogNumberController)findViewById(R.id.numbercontroller);
		leftButton = (TextView)findViewById(R.id.left_button);
		rightButton = (TextView)findViewById(R.id.right_button);
	}

	private void bindListeners()
	{
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Default range applied at construction; a later setRange call replaces it.
		numberController.setRange(1, 99);
	}

	public void setNumber(int num)
	{
		numberController.setNumber(num);
	}

	public void setRange(int min, int max)
	{
		numberController.setRange(min, max);
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		switch (id)
		{
			case R.id.left_button:
				// Both branches dismiss before any listener runs, so a button with no listener
				// simply closes the dialog.
				this.dismiss();
				if (leftListener != null)
				{
					// The listener reads the number back with v.getTag(R.id.item_data); the tag is
					// set only when a listener exists.
					v.setTag(R.id.item_data, numberController.getNumber());
					leftListener.onClick(v);
				}
				break;
			case R.id.right_button:
				this.dismiss();
				if (rightListener != null)
				{
					v.setTag(R.id.item_data, numberController.getNumber());
					rightListener.onClick(v);
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onItemClick(parent, view, position, id);
		}

	}

	/**
	 * One listener sets only leftListener and leaves rightListener as it was; listeners beyond the
	 * second are ignored.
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
		// The window gravity is forced to center on each show.
		this.getWindow().setGravity(Gravity.CENTER);
		super.show();
	}

}
