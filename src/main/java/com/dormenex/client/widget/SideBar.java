/*
 * Draws a column of labels in equal-height rows and maps the touch y to a row. When the row under
 * the finger changes, it highlights that row, tells the listener and shows the label in the hint
 * text view. On lift or cancel it clears the highlight and hides the hint.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index: touching a letter tells the listener and shows it in the hint view.
 */
public class SideBar extends View {

    /**
     * Labels may be any objects, drawn through String.valueOf. The array is empty by default, so
     * nothing is drawn and touches are not consumed.
     */
    private Object[] letters = new Object[0];
    /**
     * -1 means no row is highlighted.
     */
    private int choose = -1;
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DpUtil.dpToPx(context, 11));
    }

    public void setB(Object[] letters) {
        // A null array becomes empty, so onDraw and onTouchEvent need no null check.
        this.letters = letters == null ? new Object[0] : letters;
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // A height of 260 with 26 labels gives 10 px rows.
        float rowHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            String letter = String.valueOf(letters[i]);
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            // Centred horizontally by measured width. Since ascent is negative, subtracting half
            // of ascent plus descent puts the middle of the text on the middle of the row.
            canvas.drawText(letter, (getWidth() - paint.measureText(letter)) / 2, rowHeight * i + rowHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // With 26 rows in 260 px, y = 35 maps to 3.5, which truncates to 3. The clamp below covers
        // touches above or below the view.
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        // Resetting choose makes the next touch on the same label report it again.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose) {
            // Only a change of row fires, so moving within one row does not repeat the callback.
            choose = index;
            String letter = String.valueOf(letters[index]);
            if (listener != null) {
                listener.onTouchingLetterChanged(letter);
            }
            if (textDialog != null) {
                textDialog.setText(letter);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        // Redraws to move or clear the highlight.
        invalidate();
        // Returning true keeps move events for the rest of the gesture coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
