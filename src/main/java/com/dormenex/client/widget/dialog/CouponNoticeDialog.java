/*
 * Shows a bottom-anchored, full-width dialog that lists coupon strings, while the hosting
 * activity's content view shrinks, tilts and lifts behind it. The constructor captures the
 * activity's root content view before building the dialog. initDialog sets up the window, then
 * calls bindViews, bindListeners and loadCoupons in that order, because each step uses the views
 * or adapter made by the one before. show and dismiss share contentView and animDuration: show
 * switches the view to a software layer and plays ShowAnimator on it, and dismiss plays
 * HideAnimator and switches it back to a hardware layer.
 */
package com.dormenex.client.widget.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.dormenex.client.adapter.CouponNoticeAdapter;
import com.dormenex.client.util.BaseAnimator;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.List;

public class CouponNoticeDialog extends BaseDialog implements View.OnClickListener
{
	private Activity activity;
	private ImageView exitButton;
	private XListView listView;

	private DisplayMetrics metrics;
	private ShowAnimator showAnimator;
	private HideAnimator hideAnimator;

	/**
	 * Passed to BaseAnimator.setDuration2 by both show and dismiss; each ObjectAnimator below also
	 * sets its own 300 or 350 ms duration.
	 */
	private int animDuration = 300;

	private CouponNoticeAdapter adapter;
	private final View contentView;

	private List<String> coupons;

	public CouponNoticeDialog(Activity activity, List<String> coupons)
	{
		super(activity, R.style.App_Dialog);
		// The activity's root content view, looked up before super has built anything of the
		// dialog; it is the target of the scale and tilt effect.
		contentView = activity.findViewById(android.R.id.content);
		this.coupons = coupons;
		initDialog(activity);
	}

	private void initDialog(Activity activity)
	{
		this.activity = activity;
		setContentView(R.layout.dialog_coupon_notice);
		metrics = getContext().getResources().getDisplayMetrics();
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A tap outside the dialog cancels it, and cancelling ends in the overridden dismiss, so
		// the content still animates back to full size.
		setCanceledOnTouchOutside(true);

		bindViews();
		bindListeners();
		loadCoupons();
	}

	private void bindViews()
	{
		exitButton = (ImageView)findViewById(R.id.dialog_coupon_exit);
		listView = (XListView)findViewById(R.id.coupon_notice_list);
		showAnimator = new ShowAnimator();
		hideAnimator = new HideAnimator();
	}

	private void bindListeners()
	{
		exitButton.setOnClickListener(this);
		// Both pull gestures are switched off, so the list shows only the coupons given to the
		// constructor.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new CouponNoticeAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void loadCoupons()
	{
		// Uses the same list object the constructor received.
		adapter.setItems(coupons);
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.dialog_coupon_exit)
		{
			dismiss();
		}
	}

	@Override
	public void show()
	{
		// The layer type is switched before the show animation starts and is switched back to a
		// hardware layer at the end of dismiss.
		contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (contentView != null && showAnimator != null)
		{
			showAnimator.setDuration2(animDuration).play(contentView);
		}
		super.show();
	}

	@Override
	public void dismiss()
	{
		// The dialog window closes first, and then the activity content animates back to full size
		// behind it.
		super.dismiss();
		if (contentView != null && hideAnimator != null)
		{
			hideAnimator.setDuration2(animDuration).play(contentView);
		}
		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	// Shrinks and tilts the activity content behind the dialog
	private final class ShowAnimator extends BaseAnimator
	{
		@Override
		public void applyAnimation(View view)
		{
			// This tilt starts after a 200 ms delay and runs for 350 ms, taking rotationX from 3
			// to 0. The 0-to-3 tilt runs from 0 to 300 ms, so the two overlap between 200 and 300
			// ms, and the view ends flat at 550 ms.
			ObjectAnimator fifthAnim = ObjectAnimator.ofFloat(view, "rotationX", new float[]
			{
					3, 0 }).setDuration(350);
			fifthAnim.setStartDelay(200);

			// The content scales to 90% and moves up by 2% of the screen height; for example, on a
			// screen 1920 px tall it moves -38.4 px.
			animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]
			{
					1, 0.9f }).setDuration(350), ObjectAnimator.ofFloat(view, "scaleY", new float[]
			{
					1, 0.9f }).setDuration(350), ObjectAnimator.ofFloat(view, "rotationX", new float[]
			{
					0, 3 }).setDuration(300), fifthAnim, ObjectAnimator.ofFloat(view, "translationY", new float[]
			{
					0, (-0.02f * metrics.heightPixels) }).setDuration(350));
		}
	}

	// Restores the activity content to its normal size and position
	private final class HideAnimator extends BaseAnimator
	{
		@Override
		public void applyAnimation(View view)
		{
			// Uses the same two-stage tilt as ShowAnimator, so the view bobs and settles flat
			// again while it grows back.
			ObjectAnimator fifthAnim = ObjectAnimator.ofFloat(view, "rotationX", new float[]
			{
					3, 0 }).setDuration(350);
			fifthAnim.setStartDelay(200);

			// Reverses ShowAnimator's scale and translation: 0.9 back to 1, and -0.02 ×
			// heightPixels back to 0.
			animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]
			{
					0.9f, 1 }).setDuration(350), ObjectAnimator.ofFloat(view, "scaleY", new float[]
			{
					0.9f, 1 }).setDuration(350), ObjectAnimator.ofFloat(view, "rotationX", new float[]
			{
					0, 3 }).setDuration(300), fifthAnim, ObjectAnimator.ofFloat(view, "translationY", new float[]
			{
					(-0.02f * metrics.heightPixels), 0 }).setDuration(350));
		}
	}
}
