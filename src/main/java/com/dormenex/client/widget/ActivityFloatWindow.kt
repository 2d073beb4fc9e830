/*
 * A LinearLayout that the user can drag around the screen with a finger while it still acts as a
 * clickable view. During a drag, the touch handling keeps the last pointer position between move
 * events to work out each step. It also keeps the down position, which decides on release whether
 * the gesture was a drag or a tap.
 */
package com.dormenex.client.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.dormenex.client.comm.AppContext
import com.dormenex.client.comm.DeviceUtils
import com.elderio.ui.R

/**
 * 悬浮窗，可拖动到屏幕边框
 */
class ActivityFloatWindow : LinearLayout, View.OnTouchListener {

    lateinit var mView: View

    private var viewId: Int = 0
    private var lastRawX: Float = 0.toFloat()
    private// 单位是像素
    var lastRawY: Float = 0.toFloat()
    private var downRawX: Float = 0.toFloat()
    private var downRawY: Float = 0.toFloat()

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ActivityFloatWindow)
        // Index 0 of the ActivityFloatWindow styleable gives the view's id, defaulting to
        // mActivityFloatWindowId, which onTouch checks before dragging.
        viewId = a.getResourceId(0, R.id.mActivityFloatWindowId)
        this.id = viewId
        this.isClickable = true
        a.recycle()
        setOnTouchListener(this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id === R.id.mActivityFloatWindowId) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    downRawX = event.rawX
                    downRawY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = (event.rawX - lastRawX).toInt()
                    val y = (event.rawY - lastRawY).toInt()
                    var left = v.left
                    var right = v.right
                    var top = v.top
                    var bottom = v.bottom
                    // Each axis moves only if the whole view stays more than 20 px inside the
                    // screen; e.g. top 30 and y = -15 gives 15, so the vertical step is dropped
                    // while a horizontal one can still apply.
                    if (v.top + y > 20 && v.bottom + y < DeviceUtils.getScreenHeight(AppContext.getInstance()) - 20) {
                        top += y
                        bottom += y
                    }
                    if (v.left + x > 20 && v.right + x < DeviceUtils.getScreenWidth(AppContext.getInstance()) - 20) {
                        left += x
                        right += x
                    }
                    v.layout(left, top, right, bottom)
                    lastRawX = event.rawX
                    this.lastRawY = event.rawY

                    if (Math.abs(x) <= 8 && Math.abs(y) <= 8) {
                        return true
                    }
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // A release more than 8 px from the down point on either axis is rewritten to
                    // CANCEL, so the view's own touch handling ends the press without a click.
                    if (Math.abs(event.rawX - downRawX) > 8 || Math.abs(event.rawY - downRawY) > 8) {
                        event.action = MotionEvent.ACTION_CANCEL
                    }
                }
            }
        }
        return false
    }

    companion object

}
