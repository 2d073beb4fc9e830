/*
 * CompoundButton that draws its own rounded track and round thumb in place of a button drawable
 * and keeps CompoundButton's tap-to-toggle. It installs its own change listener on the superclass;
 * that listener redraws and then passes the change on to the listener given through
 * setOnCheckedChangeListener, unless setCheckedState is running with notify false.
 */
package com.dormenex.client.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffdddddd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnCheckedChangeListener listener;
    private boolean silent;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        // The superclass listener is fixed here, and the public setter only stores the outer
        // listener, so every state change triggers a redraw.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invalidate();
                if (listener != null && !silent) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state; the listener hears of it only when notify is true.
     */
    public void setCheckedState(boolean checked, boolean notify) {
        // setChecked calls the inner listener synchronously, so the flag covers exactly that call.
        // It is cleared afterwards so that later taps notify again.
        silent = !notify;
        setChecked(checked);
        silent = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp; resolveSize lets an exact parent spec, or a smaller
        // at-most spec, override it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        if (!isEnabled()) {
            // setColor resets the alpha, so the half alpha fades only the track; the white thumb
            // is drawn at full alpha.
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Example: a switch 30px high has radius 15 and inset 2, so the thumb's radius is 13,
        // centred at x 15 when off and at width minus 15 when on.
        float inset = height / 15f;
        float cx = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
