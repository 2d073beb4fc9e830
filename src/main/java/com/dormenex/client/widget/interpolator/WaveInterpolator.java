package com.dormenex.client.widget.interpolator;

import android.animation.TimeInterpolator;

public class WaveInterpolator implements TimeInterpolator {
    // Rises from 0 to 1 along a sine half-wave in the first third, then falls back to 0 along a squared sine wave.
    @Override
    public float getInterpolation(float input) {
        // scale is the share of the input spent falling, so the rise takes the first third and the
        // fall the last two thirds.
        float scale = 0.6666666f;
        float times = 6;
        if (input * times >= 0 && input * times < (1 - scale) * times) {
            float riseWidth = 0.33333334f * times;
            // Over x = input*6 in [0, 2): 0.5*sin(pi/2*(x-1))+0.5 gives 0 at x=0, 0.5 at x=1 and 1
            // at x=2.
            return (float) (0.5 * Math.sin(3.1416f / riseWidth * ((input * times) - riseWidth / 2 - 0)) + 0.5);
        } else if (input * times >= (1 - scale) * times && input * times < times) {
            float fallWidth = scale * times;
            // Over x in [2, 6): the offset 8 puts the sine peak at x=2 and its trough at x=6, so
            // the squared value falls 1 → 0.
            return (float) Math.pow((0.5 * Math.sin(3.1416f / fallWidth * ((input * times) - 2.6666667f * times / 2 - 0)) + 0.5), 2);
        }
        // Input below 0, or at 1 and above, returns 0.
        return 0;
    }
}
