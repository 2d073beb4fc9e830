/*
 * Shows one row for a third-party account binding by inflating a layout into this LinearLayout and
 * exposing a logo, a name label and a switch button. The setters return this for chaining, and
 * bind fills all three parts in one call.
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
 * 第三方平台账号绑定信息
 */
public class SocialAccountBindView extends LinearLayout
{
	private Context context = null;


	private LinearLayout contentView;
	private ImageView logoView;
	private TextView nameView;
	private Button switchButton;

	public SocialAccountBindView(Context context)
	{
		super(context);
		initView(context);
	}

	public SocialAccountBindView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
		this.context = context;
		// Inflating with this as root attaches the children here and returns the root, so
		// contentView refers to this view itself.
		contentView = (LinearLayout) View.inflate(context, R.layout.social_account_bind_view, this);
		logoView = (ImageView) this.findViewById(R.id.iv_subject_logo);
		nameView = (TextView) this.findViewById(R.id.tv_social_name);
		switchButton = (Button) this.findViewById(R.id.iv_switch);
	}

	public SocialAccountBindView setLogoResource(int resId)
	{
		// Ids of 0 or below are ignored and the current image is kept.
		if (resId > 0)
		{
			logoView.setImageResource(resId);
		}
		return this;
	}
	
	public SocialAccountBindView setName(String name)
	{
		// A null or empty name hides the label instead of leaving a blank gap.
		nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		nameView.setText(name);
		return this;
	}
	
	public void bind(int logoResId, String name, final View.OnClickListener listener) 
	{
		setLogoResource(logoResId);
		setName(name);
		// Each call replaces the button's listener, and the wrapper turns clicks into no-ops when
		// the given listener is null.
		switchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
				{
					listener.onClick(v);
				}
				
			}
		});
	}
}
