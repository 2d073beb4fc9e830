/*
 * Shows a full-screen popup holding a delete item and a cancel item. A tap on any part of the
 * content outside those two items closes it, while taps on the items go to the listener the caller
 * passes in, so closing the popup after a choice is left to that listener.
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

public class DeletePopMenu extends SafePopupWindow {


    private TextView deleteItem;
    private TextView cancelItem;

    public DeletePopMenu(Activity context, View.OnClickListener listener) {
        super(context);

        LayoutInflater mInflater = LayoutInflater.from(AppContext.getInstance());

        View contentView = mInflater.inflate(R.layout.pop_menu_delete, null);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new BitmapDrawable());

        setFocusable(true);
        setOutsideTouchable(true);
        // Clicks that land on the two items are taken by those views, so only taps elsewhere on
        // the content reach this dismiss.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deleteItem = (TextView) contentView.findViewById(R.id.pop_item_delete);
        cancelItem = (TextView) contentView.findViewById(R.id.pop_item_cancel);
        // One listener serves both items, so it has to tell them apart by view id.
        deleteItem.setOnClickListener(listener);
        cancelItem.setOnClickListener(listener);
    }
}
