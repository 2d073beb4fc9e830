/*
 * Full-screen popup offering delete and cancel items, both reporting to the listener the caller
 * passes in; a tap anywhere else on the popup's content closes it.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.elderio.ui.R;

public class DeleteMenuPopup extends SafePopupWindow {

    private TextView deleteText;
    private TextView cancelText;

    public DeleteMenuPopup(Activity activity, View.OnClickListener clickListener) {
        super(activity);

        // Inflates with the application-wide context from AppContext rather than the activity.
        View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.pop_menu_delete, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with focusable and outside-touchable, a background is needed for outside
        // touches to dismiss a PopupWindow on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // Clicks on the two items are taken by their own listeners, so only taps elsewhere reach
        // this dismiss; the items do not close the popup themselves.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        deleteText = (TextView) view.findViewById(R.id.pop_item_delete);
        cancelText = (TextView) view.findViewById(R.id.pop_item_cancel);
        deleteText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
    }

}
