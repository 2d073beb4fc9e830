package com.dormenex.client.widget.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window that is only shown over a screen that is still alive and whose anchor is
 * attached to a window, and whose dismiss never throws when that window is already gone.
 */
public class SafePopupWindow extends PopupWindow {

    public SafePopupWindow(Context context) {
        super(context);
    }

    public SafePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private static boolean canShowOver(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return false;
        }
        Context context = anchor.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (canShowOver(anchor)) {
            super.showAsDropDown(anchor);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (canShowOver(anchor)) {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (canShowOver(parent)) {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window it was attached to is already gone.
        }
    }
}
