/*
 * A quantity picker made of a minus button, a plus button and an editable number field, kept
 * within a minimum, a maximum and a separate purchase limit. Clicks go through decrease or
 * increase, and typed text goes through afterTextChanged into parseInput. Both paths clamp the
 * value, report limits and the change through internalListener, then write the value back with
 * setNumberInternal. internalListener updates the button states before forwarding each event to
 * the optional external listener. The stored number and the field text are kept in step by writing
 * the text while the text watcher is detached.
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
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dormenex.client.comm.StringUtils;
import com.elderio.ui.R;

/**
 * 数量控制器
 *
 */
public class DialogNumberController extends FrameLayout implements TextWatcher,View.OnClickListener {
    private View minusButton;
    private View plusButton;
    private EditText numberInput;

    private NumberChangeListener numberChangeListener;
    /**
     * Current value; starts at 1 and is assigned only by setNumberInternal with fromInput false.
     */
    private int number = 1;
    private int maxNumber = 99;
    /**
     * Purchase cap, checked before maxNumber whenever the value grows; the default leaves
     * maxNumber as the only upper bound.
     */
    private int buyLimit = Integer.MAX_VALUE;
    private int minNumber = 0;
    /**
     * Amount one button click moves the value; setRange shrinks it and setNumberStep refuses
     * values so it stays no larger than maxNumber - minNumber.
     */
    private int step = 1;

    /**
     * Wraps the external listener: each event first adjusts the button states, then is forwarded
     * if a listener is set.
     */
    private NumberChangeListener internalListener = new NumberChangeListener() {
        @Override
        public void onMinLimit(boolean fromUserInput) {
            minusButton.setEnabled(false);
            if (numberChangeListener != null)
                numberChangeListener.onMinLimit(fromUserInput);
        }

        @Override
        public void onMaxLimit(boolean fromUserInput) {
            plusButton.setEnabled(false);
            if (numberChangeListener != null)
                numberChangeListener.onMaxLimit(fromUserInput);
        }

        @Override
        public void onInvalidInput() {
            if (numberChangeListener != null) {
                numberChangeListener.onInvalidInput();
            }
        }

        @Override
        public void onValueChanged(DialogNumberController controller, int oldValue, int newValue, boolean fromUserInput) {
            // Button states follow the new value, so with max 99 and min 0 the plus button goes
            // off only at 99 and the minus button only at 0.
            if (newValue < maxNumber) {
                plusButton.setEnabled(true);
            } else {
                plusButton.setEnabled(false);
            }
            if (newValue > minNumber) {
                minusButton.setEnabled(true);
            } else {
                minusButton.setEnabled(false);
            }
            if (numberChangeListener != null)
                numberChangeListener.onValueChanged(controller, oldValue, newValue, fromUserInput);
        }

        @Override
        public void onBuyLimit(boolean fromUserInput) {
            if (numberChangeListener!=null)
                numberChangeListener.onBuyLimit(fromUserInput);
        }
    };

    public DialogNumberController(Context context) {
        super(context);
        initViews(context);
    }

    public DialogNumberController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DialogNumberController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        //大小不填充,按内容包裹
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_number_controller, this, false);
        addView(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        minusButton = layout.findViewById(R.id.number_minus);
        plusButton = layout.findViewById(R.id.number_plus);
        numberInput = (EditText) layout.findViewById(R.id.number_info);
        bindListeners();
        // Sizes the field for the default maximum of 99 before any setRange call.
        updateMaxEms();
    }

    private void bindListeners() {
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        numberInput.addTextChangedListener(this);
    }

    /**
     * 按最大值的位数更新输入框宽度
     */
    private void updateMaxEms() {
        // Digit count of the maximum, so 99 gives a maximum of 2 ems.
        int length = String.valueOf(maxNumber).length();
        if (length == 0) length = 1;
        numberInput.setMaxEms(length);
    }

    public void setNumberChangeListener(NumberChangeListener listener) {
        this.numberChangeListener = listener;
    }

    public void setRange(int min, int max) {
        // Rejects a reversed range, a maximum above 99 or a negative minimum; the bounds stay
        // unchanged and only the buttons are refreshed.
        if (max < min || max > 99 || min < 0) {
            refreshButtons();
            return;
        }

        maxNumber = max;
        minNumber = min;
        // Shrinks the step to fit the new range, e.g. step 5 with range 1..3 becomes 2.
        if (step > max - min) {
            step = max - min;
        }

        updateMaxEms();
        refreshButtons();
    }

    public void setBuyLimit(int limit) {
        buyLimit = limit;
    }

    /**
     * 设置步进
     */
    public void setNumberStep(int step) {
        // A step wider than the range is ignored and the previous step kept, e.g. 150 against
        // range 0..99.
        if (step > maxNumber - minNumber) {
            return;
        }
        this.step = step;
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
        }
    }

    private void decrease() {
        // Snaps to the minimum when a full step would pass it, e.g. min 0, step 5, number 3 gives
        // 0. Listeners are told before the value is stored, so getNumber still returns the old
        // value inside callbacks.
        if (minNumber + step > number) {
            if (internalListener != null) {
                internalListener.onMinLimit(true);
                internalListener.onValueChanged(this, number, minNumber, false);
            }
            setNumberInternal(minNumber, false);
        } else {
            int newValue = number - step;
            if (internalListener != null) {
                internalListener.onValueChanged(this, number, newValue, false);
            }
            setNumberInternal(newValue, false);
        }
        refreshButtons();
    }

    private void increase() {
        // The purchase limit is checked first and blocks the click without changing the value:
        // buyLimit 10, step 3, number 8 gives 7 < 8, because 11 would exceed 10.
        if (buyLimit - step < number) {
            if (internalListener != null) {
                internalListener.onBuyLimit(true);
            }
        } else if (maxNumber - step < number) {
            // Near the maximum the value snaps to it instead, e.g. max 99, step 5, number 96 gives
            // 99.
            if (internalListener != null) {
                internalListener.onMaxLimit(true);
                internalListener.onValueChanged(this, number, maxNumber, false);
            }
            setNumberInternal(maxNumber, false);
        } else {
            int newValue = number + step;
            if (internalListener != null) {
                internalListener.onValueChanged(this, number, newValue, false);
            }
            setNumberInternal(newValue, false);
        }
        refreshButtons();
    }

    /**
     * 监听改变事件
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String inputText = s.toString().trim();
            parseInput(inputText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 设置值内部
     */
    public void setNumberInternal(int newValue, boolean fromInput) {
        String newValueStr = String.valueOf(newValue);
        // With fromInput true the text is set while the watcher is attached, so afterTextChanged
        // parses it and parseInput decides the stored value; number is not assigned here.
        if (fromInput) {
            numberInput.setText(newValueStr);
            if (!TextUtils.isEmpty(newValueStr)) {
                // The cursor moves to the end of the new text so further typing appends.
                numberInput.setSelection(newValueStr.length());
            }
        } else {
            // Detaching the watcher keeps this write from re-entering parseInput and firing the
            // events a second time.
            numberInput.removeTextChangedListener(this);
            numberInput.setText(newValueStr);
            if (!TextUtils.isEmpty(newValueStr)) {
                numberInput.setSelection(newValueStr.length());
            }
            numberInput.addTextChangedListener(this);
            this.number = newValue;
        }
        refreshButtons();
    }

    /**
     * Stores the value as given, with no range checks and no listener events.
     */
    public void setNumber(int newValue) {
        setNumberInternal(newValue, false);
    }

    public int getNumber() {
        return this.number;
    }

    /**
     * 解析输入
     *
     * @param inputText 输入文字
     */
    private void parseInput(String inputText) {
        // An empty field is left as it is, so clearing the text does not change the stored number.
        if (TextUtils.isEmpty(inputText)) {
            return;
        }

        int newValue = number;
        try {
            // If the conversion throws, newValue keeps the current number and the field is
            // rewritten with it, so the comparisons below match neither branch.
            newValue = StringUtils.toInt(inputText);
        } catch (Exception e) {
            if (internalListener != null) {
                internalListener.onInvalidInput();
            }
            setNumberInternal(newValue, false);
        }

        if (newValue > number) {
            // Larger input is clamped to buyLimit, then to maxNumber, with an event for each:
            // number 2, input 150, buyLimit 120 gives 120, then 99.
            if (newValue > buyLimit) {
                if (internalListener != null) {
                    internalListener.onBuyLimit(true);
                }
                newValue = buyLimit;
            }
            if (newValue > maxNumber) {
                if (internalListener != null) {
                    internalListener.onMaxLimit(true);
                }
                newValue = maxNumber;
            }
            if (internalListener != null) {
                internalListener.onValueChanged(this, number, newValue, true);
            }
            // Rewrites the field with the clamped value, e.g. typed 150 is replaced by 99.
            setNumberInternal(newValue, false);
        } else if (newValue < this.number) {
            // Smaller input is clamped to minNumber; input equal to number fires no event.
            if (newValue < minNumber) {
                if (internalListener != null) {
                    internalListener.onMinLimit(true);
                }
                newValue = minNumber;
            }
            if (internalListener != null) {
                internalListener.onValueChanged(this, number, newValue, true);
            }
            setNumberInternal(newValue, false);
        }
        refreshButtons();
    }

    private void refreshButtons() {
        // While the view is disabled, the buttons stay off as setEnabled left them.
        if (isEnabled()) {
            plusButton.setEnabled(number < maxNumber);
            minusButton.setEnabled(number > minNumber);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        minusButton.setEnabled(enable);
        plusButton.setEnabled(enable);
        numberInput.setEnabled(enable);
        // After enabling, any button already at its limit is switched off again.
        refreshButtons();
    }

    /**
     * 设置加号按钮是否可用
     */
    public void setCanPlus(boolean canPlus) {
        // Sets the plus state only until the next refreshButtons or value event computes it again.
        plusButton.setEnabled(canPlus);
    }

    /**
     * Callbacks from the controller. Each onValueChanged is raised before the new value is stored,
     * and a limit event comes before the onValueChanged it leads to, when one follows.
     */
    public interface NumberChangeListener {
        /**
         * 无效的输入
         */
        void onInvalidInput();

        /**
         * 值改变事件
         */
        void onValueChanged(DialogNumberController controller, int oldValue, int newValue, boolean fromUserInput);

        /**
         * 最小限制
         */
        void onMinLimit(boolean fromUserInput);

        /**
         * 最大限制
         */
        void onMaxLimit(boolean fromUserInput);

        /**
         * 购买限制
         */
        void onBuyLimit(boolean fromUserInput);
    }
}
