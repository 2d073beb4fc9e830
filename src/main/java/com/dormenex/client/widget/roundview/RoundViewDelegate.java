/*
 * Keeps one GradientDrawable as the view's background and rebuilds it from the stored fill colour,
 * stroke colour, stroke width and four corner radii. Each setter changes one piece of that state
 * and then calls apply, which pushes all of it into the drawable and sets it on the view again, so
 * the setters can be called in any order.
 */
package com.dormenex.client.widget.roundview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Draws a round view's background: fill colour, a 1dp stroke and corner radii (px).
 */
public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private final int strokeWidth;
    /** Top-left, top-right, bottom-right, bottom-left. */
    private final int[] radii = new int[4];

    public RoundViewDelegate(View view) {
        this.view = view;
        // The stroke is one dp wide, rounded to whole pixels: a density of 1.5 gives 2px and a
        // density of 3 gives 3px.
        strokeWidth = Math.round(view.getResources().getDisplayMetrics().density);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    public void setCornerRadius(int radius) {
        radii[0] = radii[1] = radii[2] = radii[3] = radius;
        apply();
    }

    public void setCornerRadiusBottomLeft(int radius) {
        radii[3] = radius;
        apply();
    }

    public void setCornerRadiusBottomRight(int radius) {
        radii[2] = radius;
        apply();
    }

    private void apply() {
        background.setColor(backgroundColor);
        background.setStroke(strokeWidth, strokeColor);
        // GradientDrawable takes eight values, an x and a y radius for each corner, so each stored
        // radius is written twice, in the order top-left, top-right, bottom-right, bottom-left.
        background.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1],
                radii[2], radii[2], radii[3], radii[3]});
        view.setBackgroundDrawable(background);
    }
}
