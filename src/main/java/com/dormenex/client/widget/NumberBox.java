/*
 * Shows a minus image, a number and a plus image, and keeps an integer between minValue and
 * maxValue that moves by a step when an image is clicked. Clicks on the images go through onClick
 * to decrease or increase. A click on the number text goes to the listener stored by
 * setOnClickListener instead. When a move would leave the range, the number stays as it is and the
 * LimitListener hears onMinLimit or onMaxLimit through internalListener. setRange pulls the
 * current number into the new range through setNumber and resizes the text's maximum width.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderio.ui.R;

public class NumberBox extends FrameLayout implements View.OnClickListener {
	private ImageView minusView, plusView;
	private TextView infoView;
	private LimitListener changeListener;
	private OnClickListener clickListener;
	private int number = 1;
	private int maxValue = 99;
	private int minValue = 0;
	private int step = 1;
	/**
	 * Static and public, so changing it affects every NumberBox. setRange(min, max), decrease and
	 * the edge checks in updateButtonStates all read it.
	 */
	public static int defaultStep = 1;

	public NumberBox(Context context) {
		super(context);
		initViews(context);
	}

	public NumberBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NumberBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false and then added with explicit WRAP_CONTENT sizes, so the
		// row always wraps its content in both directions.
		View loadingView = layoutInflater.inflate(R.layout.number_box, this, false);
		addView(loadingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		minusView = (ImageView) loadingView.findViewById(R.id.number_minus);
		plusView = (ImageView) loadingView.findViewById(R.id.number_plus);
		infoView = (TextView) loadingView.findViewById(R.id.number_info);
		bindClickListeners();
		updateMaxEms();
	}

	private void bindClickListeners() {
		minusView.setOnClickListener(this);
		plusView.setOnClickListener(this);
		infoView.setOnClickListener(this);
	}

	private void updateMaxEms() {
		// The width in ems is the digit count of maxValue: 99 gives 2 and 1000 gives 4. A negative
		// max counts its minus sign, so -5 gives 2.
		int maxEms = String.valueOf(maxValue).length();
		if (maxEms == 0)
			maxEms = 1;
		infoView.setMaxEms(maxEms);
	}

	public void setNumberChangeListener(LimitListener listener) {
		changeListener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Set range and step; ignored if max is less than min.
	 * 
	 * @param min
	 * @param max
	 * @param step
	 */
	public void setRange(int min, int max, int step) {
		// When max < min the whole call is ignored and range, step and width stay as they were.
		// The step is checked against the new span, so a step wider than max - min keeps the old
		// step. The number is brought into the new range through setNumber.
		if (max >= min) {
			maxValue = max;
			minValue = min;
			setNumberStep(step);
			setNumber(Math.max(min, Math.min(number, max)));
			// adjust the max chars number of view
			updateMaxEms();

		}
	}

	/**
	 * Set range with the default step
	 * 
	 * @param min
	 * @param max
	 */
	public void setRange(int min, int max) {
		setRange(min, max, defaultStep);
	}

	/**
	 * Set step of change number;
	 * 
	 * @param step
	 */
	public void setNumberStep(int step) {
		// A step is accepted only if it fits the current span. With range 0..10, a step of 20 is
		// rejected and the previous step is kept. Zero and negative steps pass this check.
		if (step <= maxValue - minValue) {
			this.step = step;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.number_minus:
			decrease();
			break;
		case R.id.number_plus:
			increase();
			break;
		case R.id.number_info:
			if (clickListener != null) {
				clickListener.onClick(this);
			}
			break;
		}

	}

	public void increase() {
		// Example with range 0..10, step 3 and number 9: value becomes 12, which is out of range,
		// so number stays 9 and onMaxLimit(true) fires.
		int value = number + step;
		updateButtonStates(value, value + step);
		if (isInRange(value)) {
			number = value;
			infoView.setText(String.valueOf(value));
		} else {
			internalListener.onMaxLimit(true);
		}

	}

	/**
	 * Inclusive at both ends.
	 */
	public boolean isInRange(int value) {
		return value >= minValue && value <= maxValue;
	}

	public void setNumber(int number) {
		// An out-of-range number is dropped silently: no listener is told and the text keeps its
		// old value. The icons may still change for the rejected number, because
		// updateButtonStates runs first.
		updateButtonStates(number, number + step);
		if (isInRange(number)) {
			this.number = number;
			infoView.setText(String.valueOf(this.number));
		}
	}

	public void decrease() {
		int value = number - defaultStep;
		updateButtonStates(value, value - step);
		if (isInRange(value)) {
			number = value;
			infoView.setText(String.valueOf(value));
		} else {
			internalListener.onMinLimit(true);
		}

	}

	/**
	 * Icons follow value alone. If value equals maxValue, plus is dimmed; otherwise, if it equals
	 * minValue, minus is dimmed. Both normal icons come back only when nextButtonValue is in range
	 * and value sits exactly defaultStep inside either end, e.g. value 9 or 1 for range 0..10 and
	 * defaultStep 1.
	 */
	public void updateButtonStates(int value, int nextButtonValue) {
		if (value == maxValue) {
			plusView.setImageResource(R.drawable.icon_plus_sign_dismiss);
		} else if (value == minValue) {
			minusView.setImageResource(R.drawable.icon_minus_sign_dismiss);
		} else if (isInRange(nextButtonValue)) {
			if (value == maxValue - defaultStep || value == minValue + defaultStep) {
				plusView.setImageResource(R.drawable.icon_plus_sign);
				minusView.setImageResource(R.drawable.icon_minus_sign);
			}
		}
	}

	/**
	 * Forwards limit events to the listener set by setNumberChangeListener and does nothing while
	 * none is set.
	 */
	private LimitListener internalListener = new LimitListener() {

		@Override
		public void onMinLimit(boolean success) {
			if (changeListener != null) {
				changeListener.onMinLimit(success);
			}
		}

		@Override
		public void onMaxLimit(boolean success) {
			if (changeListener != null) {
				changeListener.onMaxLimit(success);
			}
		}
	};

	public int getNumber() {
		return number;
	}

	/**
	 * Every call from this class passes true.
	 */
	public interface LimitListener {
		public void onMinLimit(boolean limited);

		public void onMaxLimit(boolean limited);

	}
}
