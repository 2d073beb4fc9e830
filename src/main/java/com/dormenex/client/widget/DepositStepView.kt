/*
 * A horizontal three-step progress indicator inflated from a layout holding three step icons;
 * callers set the current step through setStep.
 */
package com.dormenex.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.elderio.ui.R

/**
 * 三步骤进度View
 */
class DepositStepView : LinearLayout {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_horizontal_line_step, this)
    }

    /**
     * Steps before the given one show as passed, the given one as selected and later ones as not
     * passed; e.g. STEP.TWO (1) marks the first passed, the second selected and the third not
     * passed. Any value outside 0 to 2 leaves the icons as they were.
     */
    fun setStep(step: Int) {
        when (step) {
            STEP.ONE -> {
                findViewById<ImageView>(R.id.mStep1).setImageResource(R.drawable.ic_step_selected)
                findViewById<ImageView>(R.id.mStep2).setImageResource(R.drawable.ic_step_not_pass)
                findViewById<ImageView>(R.id.mStep3).setImageResource(R.drawable.ic_step_not_pass)
            }
            STEP.TWO -> {
                findViewById<ImageView>(R.id.mStep1).setImageResource(R.drawable.ic_step_passed)
                findViewById<ImageView>(R.id.mStep2).setImageResource(R.drawable.ic_step_selected)
                findViewById<ImageView>(R.id.mStep3).setImageResource(R.drawable.ic_step_not_pass)
            }
            STEP.THREE -> {
                findViewById<ImageView>(R.id.mStep1).setImageResource(R.drawable.ic_step_passed)
                findViewById<ImageView>(R.id.mStep2).setImageResource(R.drawable.ic_step_passed)
                findViewById<ImageView>(R.id.mStep3).setImageResource(R.drawable.ic_step_selected)
            }
            else -> {
            }
        }
    }

    /**
     * Holds the zero-based step constants; SOURCE retention means the annotation itself is not
     * kept after compilation.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class STEP {
        companion object {
            const val ONE = 0;
            const val TWO = 1;
            const val THREE = 2;
        }
    }
}
