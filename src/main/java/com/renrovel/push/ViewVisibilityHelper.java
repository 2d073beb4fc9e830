/*
 * Decides visibility by reading View's private mViewFlags and VISIBILITY_MASK fields through
 * reflection. The fields are located on first call and cached in static fields shared by all
 * callers. A view counts as visible when its masked flags equal View.VISIBLE, or when an animation
 * is attached even if it is hidden.
 */
package com.renrovel.push;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

public class ViewVisibilityHelper
{

    private static Field viewFlagsField;
    private static Field visibilityMaskField;

    /**
     * 通过反射读取 View 的可见性标志，判断视图是否可见或正在动画
     *
     * @param view
     * @return boolean
     */
    public static boolean isViewVisible(View view) {
        if (viewFlagsField == null) {
            Field[] declaredFields = View.class.getDeclaredFields();
            // All declared fields of View are made accessible in one call before the two wanted
            // ones are picked out by name.
            Field.setAccessible(declaredFields, true);
            for (int i = 0; i < declaredFields.length; i++) {
                if (declaredFields[i].getName().equals("mViewFlags")) {
                    viewFlagsField = declaredFields[i];
                }
                if (declaredFields[i].getName().equals("VISIBILITY_MASK")) {
                    visibilityMaskField = declaredFields[i];
                }
            }
        }

        // If a read throws IllegalAccessException, the stack trace is printed and the value stays
        // 0. A mask of 0 makes the masked flags 0, which equals View.VISIBLE (0), so the view then
        // counts as visible.
        int viewFlags = 0;
        try {
            viewFlags = viewFlagsField.getInt(view);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        int visibilityMask = 0;
        try {
            visibilityMask = visibilityMaskField.getInt(view);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return (viewFlags & visibilityMask) == View.VISIBLE || view.getAnimation() != null;
    }
}
