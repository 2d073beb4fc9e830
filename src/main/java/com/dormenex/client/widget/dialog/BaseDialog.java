package com.dormenex.client.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs: a framework dialog with the theme its subclass names.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
