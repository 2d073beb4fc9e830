/*
 * Lets the user pick an integer with minus and plus images or by typing into the text between
 * them. The value stays within minValue..maxValue, and increases also stay under buyLimit. Clicks
 * go through onClick to decrease or increase, and typed text reaches onTextInput through the
 * TextWatcher's afterTextChanged. Both paths end in setValue(value, false), which detaches the
 * watcher while it writes the text, so the write does not feed back into onTextInput; it then
 * stores the number and refreshes the buttons. Changes and limit hits go through internalListener,
 * which updates the buttons and forwards to the caller's ControllerListener.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

public class NumberController extends FrameLayout implements TextWatcher, View.OnClickListener {
    private ImageView minusView, plusView;
    private TextView infoView;
    private ControllerListener changeListener;
    private OnClickListener clickListener;
    private int number = 1;
    private int maxValue = 99;
    /**
     * Caps increases only, both from the plus button and from typed input. decrease and setValue
     * ignore it.
     */
    private int buyLimit = Integer.MAX_VALUE;
    private int minValue = 0;
    private int step = 1;
    /**
     * Holds the text's layout params from the last setNumberInputWidth call.
     */
    private ViewGroup.LayoutParams layoutParams;

    public NumberController(Context context) {
        super(context);
        initViews(context);
    }

    public NumberController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumberController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View loadingView = layoutInflater.inflate(R.layout.number_controller, this, false);
        addView(loadingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minusView = (ImageView) loadingView.findViewById(R.id.number_minus);
        plusView = (ImageView) loadingView.findViewById(R.id.number_plus);
        infoView = (TextView) loadingView.findViewById(R.id.number_info);
        bindListeners();
        updateMaxEms();
    }

    public void adjustSizeToDp() {
        // Makes both images 20 dp square, converted to pixels, and gives the images and the text
        // plain colour backgrounds.
        final int dp = CommonUtils.dpToPx(20.0f);
        minusView.getLayoutParams().height = dp;
        minusView.getLayoutParams().width = dp;
        plusView.getLayoutParams().height = dp;
        plusView.getLayoutParams().width = dp;
        minusView.setBackgroundColor(CommonUtils.getColorById(R.color.comm_ui_bg));
        plusView.setBackgroundColor(CommonUtils.getColorById(R.color.comm_ui_bg));
        infoView.setBackgroundColor(CommonUtils.getColorById(R.color.white));
    }

    private void bindListeners() {
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        // This watcher is the only route from typed input to onTextInput. setValue removes it and
        // re-adds it around its own text writes.
        infoView.addTextChangedListener(this);
        infoView.setOnClickListener(this);
    }

    public void setMinusImg(int resId) {
        // Clears the background so that only the given image shows.
        minusView.setBackgroundResource(0);
        minusView.setImageResource(resId);
    }

    public void setInputBackground(int resId) {
        infoView.setBackgroundResource(resId);
    }

    public void setPlusImg(int resId) {
        plusView.setBackgroundResource(0);
        plusView.setImageResource(resId);
    }

    public void setNumberInputWidth(int widthDp) {
        layoutParams = infoView.getLayoutParams();
        // The value is used unchanged as the layout width, and layout widths are in pixels.
        layoutParams.width = widthDp;
        infoView.setLayoutParams(layoutParams);
    }

    private void updateMaxEms() {
        int maxEms = String.valueOf(maxValue).length();
        if (maxEms == 0)
            maxEms = 1;
        infoView.setMaxEms(maxEms);
    }

    public void setNumberChangeListener(ControllerListener listener) {
        changeListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Set range; ignored unless 0 &lt;= min &lt;= max &lt;= 99.
     * 
     * @param min
     * @param max
     */
    public void setRange(int min, int max) {
        // Refused unless 0 <= min <= max <= 99, and the buttons are refreshed either way. An
        // accepted range cuts a larger step down to the span, so range 5..5 sets the step to 0.
        // The current number is not clamped; only the button states follow the new range.
        if (max >= min && max <= 99 && min >= 0) {
            maxValue = max;
            minValue = min;
            if (step > maxValue - minValue) {
                step = maxValue - minValue;
            }
            updateMaxEms();
        }
        refreshButtons();
    }

    /**
     * Set range without an upper bound on max; the step is never shrunk to zero.
     * 
     * @param min
     * @param max
     */
    public void setRangeSafe(int min, int max) {
        if (max >= min  && min >= 0) {
            maxValue = max;
            minValue = min;
            // The step is cut only when the span is positive. With range 5..5 and step 2, the step
            // stays 2.
            if (step > maxValue - minValue) {
                int span = maxValue - minValue;
                if (span > 0) {
                    step = span;
                }
            }
            updateMaxEms();
        }
        refreshButtons();
    }

    /**
     * set buyLimit of cart.
     * 
     * @param limit
     */
    public void setBuyLimit(int limit) {
        // Not checked. With a positive step, a limit below the current number makes every plus
        // click report onBuyLimit.
        buyLimit = limit;
    }

    /**
     * Set step of change number;
     * 
     * @param step
     */
    public void setNumberStep(int step) {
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

    private void decrease() {
        // If stepping down would pass minValue, the number snaps to minValue and onMinLimit is
        // reported instead of onChanged. Example: range 0..99, step 5, number 3 becomes 0.
        if (minValue + step > number) {
            setValue(minValue, false);
            if (internalListener != null) {
                internalListener.onMinLimit(true);
            }
        } else {
            int value = number - step;
            if (internalListener != null) {
                // Called before setValue, so a listener that calls getNumber still sees the old
                // number.
                internalListener.onChanged(this, number, value, false);
            }
            setValue(value, false);
        }
        refreshButtons();
    }

    private void increase() {
        // buyLimit is checked first and, unlike the max check, leaves the number unchanged:
        // buyLimit 10, step 3 and number 8 report onBuyLimit and keep 8. Only after that does a
        // step past maxValue snap to maxValue and report onMaxLimit.
        if (buyLimit - step < number) {
            if (internalListener != null) {
                internalListener.onBuyLimit(true);
            }
        } else if (maxValue - step < number) {
            setValue(maxValue, false);
            if (internalListener != null) {
                internalListener.onMaxLimit(true);
            }
        } else {
            int value = number + step;
            if (internalListener != null) {
                internalListener.onChanged(this, number, value, false);
            }
            setValue(value, false);
        }
        refreshButtons();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Surrounding spaces are trimmed before parsing.
            onTextInput(s.toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * set current value.
     * 
     * @param value
     * @param fromTextWatcher if text has been changed.
     */
    public void setValue(int value, boolean fromTextWatcher) {
        // With fromTextWatcher true, only the text is written, with the watcher still attached,
        // and number is left unchanged. The false path stores the number and keeps its own write
        // from re-entering onTextInput.
        String text = String.valueOf(value);
        if (fromTextWatcher) {
            infoView.setText(text);
        } else {
            infoView.removeTextChangedListener(this);
            infoView.setText(text);
            infoView.addTextChangedListener(this);
            number = value;
        }
        refreshButtons();
    }

    /**
     * set current number.
     * 
     * @param number
     */
    public void setNumber(int number) {
        setValue(number, false);
    }

    public int getNumber() {
        return number;
    }

    /**
     * restore number, range and step to default.
     */
    public void reset() {
        // Only these fields are restored. The shown text, the buttons, buyLimit and the text width
        // stay as they were.
        number = 1;
        maxValue = 99;
        minValue = 0;
        step = 1;
    }

    /**
     * string to integer from input.
     * 
     * @param info
     */
    private void onTextInput(String info) {
        // An emptied field is left alone, so clearing the text keeps the previous number.
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // Starting from the current number means a parse failure rewrites the text to the current
        // value. The code then falls through with no change, since newValue == number.
        int newValue = number;
        try {
            newValue = StringUtils.parseInt(info);
        } catch (Exception e) {
            if (internalListener != null) {
                internalListener.onInputIllegal();
            }
            setValue(newValue, false);
        }
        // increase.
        if (newValue > number) {
            if (newValue > buyLimit) {
                if (internalListener != null) {
                    internalListener.onBuyLimit(true);
                }
                newValue = buyLimit;
            }
            if (newValue > maxValue) {
                if (internalListener != null) {
                    internalListener.onMaxLimit(true);
                }
                newValue = maxValue;
            }
            if (internalListener != null) {
                internalListener.onChanged(this, number, newValue, true);
            }
            setValue(newValue, false);
            // decrease.
        } else if (newValue < number) {
            // A typed decrease is clamped only to minValue, after onMinLimit; buyLimit plays no
            // part here.
            if (newValue < minValue) {
                if (internalListener != null) {
                    internalListener.onMinLimit(true);
                }
                newValue = minValue;
            }
            if (internalListener != null) {
                internalListener.onChanged(this, number, newValue, true);
            }
            setValue(newValue, false);
        }
        refreshButtons();
    }

    private void refreshButtons() {
        // Does nothing while the control is disabled, so setEnabled(false) keeps all three views
        // disabled.
        if (isEnabled()) {
            plusView.setEnabled(number < maxValue);
            minusView.setEnabled(number > minValue);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minusView.setEnabled(enabled);
        plusView.setEnabled(enabled);
        infoView.setEnabled(enabled);
        refreshButtons();
    }

    public void setCanPlus(boolean canPlus) {
        // Holds only until the next refreshButtons, which every value change and range change
        // calls.
        plusView.setEnabled(canPlus);
    }

    /**
     * Updates the buttons before forwarding, so a caller's listener sees them already changed.
     * onMinLimit and onMaxLimit disable their button outright. onChanged enables plus below
     * maxValue and minus above minValue.
     */
    private final ControllerListener internalListener = new ControllerListener() {

        @Override
        public void onMinLimit(boolean success) {
            minusView.setEnabled(false);
            if (changeListener != null) {
                changeListener.onMinLimit(success);
            }
        }

        @Override
        public void onMaxLimit(boolean success) {
            plusView.setEnabled(false);
            if (changeListener != null) {
                changeListener.onMaxLimit(success);
            }
        }

        @Override
        public void onInputIllegal() {
            if (changeListener != null) {
                changeListener.onInputIllegal();
            }

        }

        @Override
        public void onChanged(NumberController v, int oldValue, int newValue, boolean fromInput) {
            if (newValue < maxValue) {
                plusView.setEnabled(true);
            } else {
                plusView.setEnabled(false);
            }
            if (newValue > minValue) {
                minusView.setEnabled(true);
            } else {
                minusView.setEnabled(false);
            }
            if (changeListener != null) {
                changeListener.onChanged(v, oldValue, newValue, fromInput);
            }

        }

        @Override
        public void onBuyLimit(boolean success) {
            if (changeListener != null) {
                changeListener.onBuyLimit(success);
            }
        }
    };

    /**
     * fromInput is true for changes from typed text and false for button clicks. Every call from
     * this class passes true to the limit callbacks.
     */
    public interface ControllerListener {
        public void onInputIllegal();

        public void onChanged(NumberController v, int oldValue, int newValue, boolean fromInput);

        public void onMinLimit(boolean limited);

        public void onMaxLimit(boolean limited);

        public void onBuyLimit(boolean limited);
    }
}
