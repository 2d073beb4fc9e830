package com.renrovel.visiualfunc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Full-screen overlay shown while the floating button is dragged: it frames the objects of the
 * screen that already have a name in ClickTrackApi.clickObjects.
 */
public class RectOnCustomedObjView extends View {

    private final Paint paint = new Paint();

    public RectOnCustomedObjView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int statusBar = SensorCustomListener.getStatusBarHeight(getContext());
        for (ClickObjInfo rect : CustomCircleView.objRects) {
            if (ClickTrackApi.clickObjects.containsKey(rect.objKey)) {
                float top = rect.top - statusBar;
                canvas.drawRect(rect.left, top, rect.left + rect.width, top + rect.height, paint);
            }
        }
    }
}
