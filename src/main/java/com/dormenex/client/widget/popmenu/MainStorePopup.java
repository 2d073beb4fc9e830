package com.dormenex.client.widget.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * "More" menu of a store's page: cart (with its item count), share and my orders. A tap closes
 * the menu and goes to the click listener, which tells the items apart by id.
 */
public class MainStorePopup extends SafePopupWindow implements View.OnClickListener {

    private View.OnClickListener clickListener;

    public MainStorePopup(Activity activity, int cartQuantity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_o2o_main_store_more, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        TextView countText = (TextView) view.findViewById(R.id.mO2OMainStoreCartCount);
        countText.setText(cartQuantity > 99 ? "99+" : String.valueOf(cartQuantity));
        countText.setVisibility(cartQuantity > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.mO2OMainStoreCart).setOnClickListener(this);
        view.findViewById(R.id.mO2OMainStoreShare).setOnClickListener(this);
        view.findViewById(R.id.mGogoOrderList).setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
