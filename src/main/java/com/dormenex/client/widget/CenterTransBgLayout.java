/*
 * A RelativeLayout that wraps its original background in a ClipPathDrawable, sets that wrapper as
 * its background and, after each layout, gives it a rectangular path equal to one target view's
 * bounds. The shape type attribute picks the target: 0 is the first child and 1 is the view with
 * id scan_code_bg. Any other value, or a missing target, gives an empty path. refresh re-applies
 * the wrapper as the background and redraws.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderio.ui.R;

/**
 * 以ClipPathDrawable包装原背景，并按目标子View的矩形区域设置裁剪路径。
 */
public class CenterTransBgLayout extends RelativeLayout {

    private ClipPathDrawable shapeDrawable;

    private int shapeType;

    public CenterTransBgLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CenterTransBgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);

    }

    public CenterTransBgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterTransBgLayout);
        // Shape type is read from the styleable's first attribute and defaults to 0.
        shapeType = typedArray.getInt(0, 0);
        typedArray.recycle();

        // The background set by the super constructor from XML is captured here, so it is the one
        // wrapped.
        shapeDrawable = new ClipPathDrawable(getBackground());
        applyBackground();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the children are laid out so the target's bounds are current.
        updateClipPath();
    }

    public void updateClipPath() {
        Path path = new Path();

        View targetView = null;
        switch (shapeType) {
            case 0:
                targetView = getChildAt(0);
                break;
            case 1:
                targetView = findViewById(R.id.scan_code_bg);
                break;
        }
        if (targetView != null) {
            // getLeft and the other bounds are relative to the target's own parent, which matches
            // this layout's coordinates only when the target is a direct child.
            path.addRect(targetView.getLeft(), targetView.getTop(),
                    targetView.getRight(), targetView.getBottom(),
                    Path.Direction.CW);
        }

        if (path != null) {
            shapeDrawable.setClipPath(path);
        }
    }

    public void refresh() {
        applyBackground();
        invalidate();
    }

    private void applyBackground() {
        // setBackground exists only from API 16; older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(shapeDrawable);
        } else {
            setBackgroundDrawable(shapeDrawable);
        }
    }
}
