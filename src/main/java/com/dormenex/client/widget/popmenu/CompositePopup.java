package com.dormenex.client.widget.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elderio.ui.R;

/**
 * Sort menu of the product list, below the sort tab and as tall as the space left under it:
 * composite (1), newest (2) and best rated (3), the selected one marked. A tap goes to the
 * listener and closes the menu; a tap on the backdrop only closes it.
 */
public class CompositePopup extends SafePopupWindow {

    /**
     * @param keywordSearch whether the list is a keyword search; it shows the same three orders
     */
    public CompositePopup(Activity activity, int spareSpace, boolean keywordSearch, int selected,
                          final View.OnClickListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_composite_sort, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(spareSpace);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        int[] ids = {R.id.text_composite, R.id.radio_new_product, R.id.radio_evaluate_best};
        for (int i = 0; i < ids.length; i++) {
            View item = view.findViewById(ids[i]);
            item.setSelected(selected == i + 1);
            item.setOnClickListener(itemListener);
        }
    }
}
