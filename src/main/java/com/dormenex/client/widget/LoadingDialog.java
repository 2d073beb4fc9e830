/*
 * Shows a non-dimmed dialog with a looping animation on one image while work is in progress.
 * onCreate, which runs on the first show, builds the view and the animation. show and dismiss do
 * nothing once the activity is null or finishing, and they restart or cancel the animation around
 * the dialog's own calls.
 */
package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dormenex.client.widget.dialog.BaseDialog;
import com.elderio.ui.R;

public class LoadingDialog extends BaseDialog
{

	private  ImageView loadingCircle;

	private Animation animation;

	private Activity activity;

	private OnBackPressedListener listener;

	public interface OnBackPressedListener
	{
		public void onBack();
	}

	public LoadingDialog(Activity context) {
		super(context, R.style.customDialogStyleNotDim);
		activity = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		
		loadingCircle = (ImageView)findViewById(R.id.loading_circle);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			loadingCircle.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //close hardware acceleration
		}
		animation = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
		loadingCircle.setAnimation(animation);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Consumes the back key-down; while the dialog shows, a set listener is told first.
			event.startTracking();
			if(this != null && isShowing())
			{
				if(listener != null)
				{
					listener.onBack();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void dismiss()
	{
		if(activity == null || activity.isFinishing())
		{
			return;
		}
		super.dismiss();
		if(animation != null)
		{
			animation.cancel();
		}
	}

	@Override
	public void show()
	{
		if(activity == null || activity.isFinishing())
		{
			return;
		}

		super.show();
		// super.show comes first so that on the first show onCreate has already created the
		// animation. Resetting and reattaching it restarts the spin that dismiss cancelled.
		animation.reset();

		loadingCircle.setAnimation(animation);
		animation.start();
	}
}
