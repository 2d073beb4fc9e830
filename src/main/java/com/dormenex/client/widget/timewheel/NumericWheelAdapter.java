package com.dormenex.client.widget.timewheel;

import java.util.Locale;

/**
 * Items of a wheel: the numbers from min to max, each formatted with the given pattern.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Text of the item at this index, or null outside the range.
     */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format == null ? String.valueOf(value) : String.format(Locale.US, format, value);
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
