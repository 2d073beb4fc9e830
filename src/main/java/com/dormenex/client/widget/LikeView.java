/*
 * A rounded like button for a comment. bind stores the comment and the click listener and draws
 * the praised or unpraised look from the comment's praise flag and count. togglePraise flips that
 * flag on the shared comment object, moves the count by one and redraws. A click only shakes the
 * heart and passes the click on to the listener; it never changes the praise state itself.
 */
package com.dormenex.client.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CommendTabResult;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.roundview.RoundLinearLayout;
import com.elderio.ui.R;

import java.util.Random;

public class LikeView extends RoundLinearLayout implements View.OnClickListener {
	private RoundLinearLayout rootView;
	private ImageView heartImage;
	private TextView countText;

	// 仅仅用来显示点赞功能的时候的样式，测试数据时开启
	private boolean useRandomData = false;

	/**
	 * These colours are resolved once, when the view is built, and are then reused for the stroke
	 * and the text in both styles.
	 */
	public int grayColor = CommonUtils.getColorById(R.color.gray_99);
	public int redColor = CommonUtils.getColorById(R.color.red_fc);

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LikeView(Context context) {
		this(context, null);
	}

	private void initView(Context c) {
		View.inflate(c, R.layout.view_live_view, this);
		rootView = (RoundLinearLayout) findViewById(R.id.rootView);
		heartImage = (ImageView) rootView.findViewById(R.id.img_heart);
		countText = (TextView) rootView.findViewById(R.id.txt_live_count);
		setOnClickListener(this);
	}

	private View.OnClickListener clickListener;

	private CommendTabResult.BaseComment comment; // 数据

	/**
	 * Returns this for chaining. A null comment returns at once and keeps the earlier comment and
	 * listener.
	 */
	public LikeView bind(@NonNull CommendTabResult.BaseComment b,
			View.OnClickListener listener) {
		if (b == null)
			return this;

		comment = b;
		// Tagging the view with the comment lets whoever handles the click read the bound data
		// from the view.
		setTag(R.id.item_data_one, comment);
		// With useRandomData on, the comment's real praise state is overwritten, and a praised
		// comment also gets a random count of 1 to 10000.
		if (useRandomData) {
			comment.mPraiseOfme = new Random().nextBoolean();
		}
		if (comment.mPraiseOfme) {
			if (useRandomData) {
				comment.mPraiseCount = new Random().nextInt(10000) + 1;
			}
			applyPraisedStyle();
		} else {
			applyUnpraisedStyle();
		}
		// The count is drawn after the style, so the text uses the colour just applied.
		setCount(comment.mPraiseCount);
		this.clickListener = listener;
		return this;
	}

	private LikeView setCount(int count) {
		countText.setText(String.valueOf(count));
		return this;
	}

	// 点赞和取消赞
	public void togglePraise() {
		// Does nothing before the first bind. The comment object is changed in place, so other
		// holders of the same object see the new state. For example, a count of 5 becomes 6 when
		// praised and goes back to 5 when unpraised.
		if (comment == null) {
			return;
		}
		comment.mPraiseOfme = !comment.mPraiseOfme;

		if (comment.mPraiseOfme) {
			applyPraisedStyle();
			comment.mPraiseCount ++;
		} else {
			applyUnpraisedStyle();
			comment.mPraiseCount --;
		}

		setCount(comment.mPraiseCount);
	}

	// 获取是否已经点赞
	public boolean getLiveForSelfState(){
		// An unbound view reports false.
		return comment != null ? comment.mPraiseOfme : false;
	}

	// 获取评论的ID
	public int getComentId(){
		// Prefers mComentId when it is positive and falls back to mId. For example, mComentId 0
		// with mId 42 gives 42, and an unbound view gives 0.
		return comment != null ? (comment.mComentId > 0 ? comment.mComentId : comment.mId) : 0;
	}

	// 应用点赞状态
	private void applyPraisedStyle() {
		rootView.getDelegate().setStrokeColor(redColor);
		heartImage.setImageResource(R.drawable.ic_live_red);
		countText.setTextColor(redColor);
	}

	// 应用取消赞状态
	private void applyUnpraisedStyle() {
		rootView.getDelegate().setStrokeColor(grayColor);
		heartImage.setImageResource(R.drawable.ic_live_white);
		countText.setTextColor(grayColor);
	}

	@Override
	public void onClick(View v) {
		// The shake runs on every click, before the listener is called.
		shakeHeart();
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	/**
	 * 喜欢图标抖动效果
	 */
	private void shakeHeart() {

		// Putting the pivot at the centre makes the heart rotate about its middle. The measured
		// size is used, so this only works after a layout pass.
		ViewCompat.setPivotX(heartImage, heartImage.getMeasuredWidth() / 2.0f);
		ViewCompat.setPivotY(heartImage, heartImage.getMeasuredHeight() / 2.0f);

		// Twelve rotation keyframes swing from side to side with shrinking amplitude, from 35 down
		// to 10 degrees, and end at 0. Over 500 ms each of the 11 steps takes about 45 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(heartImage, "rotation", new float[] { 0.0f, 35.0f, -35.0f,
				25.0f, -25.0f, 20.0f, -20f, 15.0f, -15f, 10.0f, -10.0f, 0.0f });
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});

		animator.start();
	}
}
