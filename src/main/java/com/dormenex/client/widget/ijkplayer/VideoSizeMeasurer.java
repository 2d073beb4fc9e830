/*
 * Computes the size a video view should measure to, from the video's pixel size, sample aspect
 * ratio, rotation and an aspect mode, following the measure spec rules of View.onMeasure. The
 * setters store state, measure combines it with the specs it is given, and the two getters return
 * what the last measure call stored, so setters take effect only on the next measure. The aspect
 * mode decides the size only when both specs are AT_MOST or the mode is 3; the exact and mixed
 * spec cases always follow the video's own ratio.
 */
package com.dormenex.client.widget.ijkplayer;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {

    private WeakReference<View> viewRef;
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample aspect ratio as numerator and denominator; applied only when both are above zero.
     */
    private int sarNum;
    private int sarDen;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Degrees; only 90 and 270 change the result.
     */
    private int rotation;
    /**
     * 0 fits inside the space, 1 fills it and may exceed it, 3 passes the specs through, 4 and 5
     * fit a fixed 16:9 or 4:3 ratio, and any other value fits without growing past the video's own
     * pixel size.
     */
    private int aspectMode = 0;

    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<View>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setVideoRotation(int degree) {
        this.rotation = degree;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For quarter turns the specs are swapped, so the video's width is matched against the
        // height spec and vice versa.
        if (rotation == 90 || rotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        // Fallback when the video size is still 0: getDefaultSize gives the spec size for AT_MOST
        // and EXACTLY and the video size for UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectMode != 3) {
            if (videoWidth > 0 && videoHeight > 0) {

                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio;
                    switch (aspectMode) {
                        case 4:
                            displayAspectRatio = 16f / 9f;
                            // Fixed ratios are inverted for quarter turns, so 16:9 becomes 9:16.
                            if (rotation == 90 || rotation == 270)
                                displayAspectRatio = 1f / displayAspectRatio;
                            break;
                        case 5:
                            displayAspectRatio = 4f / 3f;
                            if (rotation == 90 || rotation == 270)
                                displayAspectRatio = 1f / displayAspectRatio;
                            break;
                        default:
                            displayAspectRatio = (float) videoWidth / (float) videoHeight;
                            // A 720x576 video with SAR 16:15 gives 1.25 x 16 / 15, about 1.333.
                            if (sarNum > 0 && sarDen > 0)
                                displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                            break;
                    }
                    // True when the video is relatively wider than the space, such as a 1.778
                    // video in a 1080x1920 space (0.5625).
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    switch (aspectMode) {
                        case 0:
                        case 4:
                        case 5:
                            // Fit: the tighter side takes the spec size; in that example width
                            // 1080 and height 1080 / 1.778 = 607.
                            if (shouldBeWider) {
                                width = widthSpecSize;
                                height = (int) ((float) width / displayAspectRatio);
                            } else {
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                        case 1:
                            // Fill: the looser side takes the spec size, so the other may exceed
                            // its spec; the same example gives height 1920 and width 3413.
                            if (shouldBeWider) {
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            } else {
                                width = widthSpecSize;
                                height = (int) ((float) width / displayAspectRatio);
                            }
                            break;
                        default:
                            // Fit capped at the video's own size: a 640x360 video in that space
                            // keeps width 640 and height 360.
                            if (shouldBeWider) {
                                width = Math.min(videoWidth, widthSpecSize);
                                height = (int) ((float) width / displayAspectRatio);
                            } else {
                                height = Math.min(videoHeight, heightSpecSize);
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // the size is fixed
                    width = widthSpecSize;
                    height = heightSpecSize;

                    // adjust size to keep the video's aspect ratio
                    if (videoWidth * height < width * videoHeight) {
                        width = height * videoWidth / videoHeight;
                    } else if (videoWidth * height > width * videoHeight) {
                        height = width * videoHeight / videoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    width = widthSpecSize;
                    // Height follows the ratio from the fixed width, then is capped to an AT_MOST
                    // limit without changing the width.
                    height = width * videoHeight / videoWidth;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        height = heightSpecSize;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    height = heightSpecSize;
                    // Width follows the ratio from the fixed height, then is capped to an AT_MOST
                    // limit without changing the height.
                    width = height * videoWidth / videoHeight;
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                    }
                } else {
                    // Neither side is fixed: start from the video's pixels, then shrink to the
                    // height limit and to the width limit, keeping the ratio each time; a
                    // 1920x1080 video under AT_MOST width 1000 with unspecified height ends at
                    // 1000x562.
                    width = videoWidth;
                    height = videoHeight;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    }
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    }
                }
            }
        } else {
            // mode 3 keeps the measure specs as they are
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        }
        // Stored for the getters; with an unknown video size these are the getDefaultSize values.
        this.measuredWidth = width;
        this.measuredHeight = height;

    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setAspectMode(int mode) {
        aspectMode = mode;
    }

}
