/*
 * Shows a full-screen popup that lists tabs in a four-column grid; the caller builds it with a
 * listener and then supplies the tab list through updateTabs. Tapping a grid item dismisses the
 * popup and then passes the tapped view on to the caller's listener. Tapping the close button or
 * any empty area of the content only dismisses it. addTab reaches the adapter only after
 * updateTabs has created one.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dormenex.api.result.PhoneVipResult;
import com.dormenex.client.adapter.PhoneVipTabAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.elderio.ui.R;

import java.util.List;

public class PhoneVipTabPopup extends SafePopupWindow {

    private Context context;
    private Resources resources;
    private View.OnClickListener clickListener;
    private RecyclerView tabList;
    private PhoneVipTabAdapter adapter;
    private View closeButton;

    public PhoneVipTabPopup(Activity context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(AppContext.getInstance())
                .inflate(R.layout.pop_phone_vip_tab, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);

        resources = context.getResources();
        this.clickListener = clickListener;

        tabList = (RecyclerView) contentView.findViewById(R.id.tab_all_list);
        // The four columns here must match the divisor of 4 that updateTabs uses to compute the
        // list height.
        tabList.setLayoutManager(new GridLayoutManager(this.context, 4));
        tabList.addItemDecoration(new GridDividerDecoration(this.context, R.drawable.phone_vip_tab_all_divider));
        tabList.setHorizontalFadingEdgeEnabled(false);
        tabList.setVerticalFadingEdgeEnabled(false);

        closeButton = contentView.findViewById(R.id.all_tabs_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call builds a fresh adapter and discards the previous one along with anything set on
     * it.
     */
    public void updateTabs(List<PhoneVipResult.ActiveInfo> tabs) {
        adapter = new PhoneVipTabAdapter(this.context);
        adapter.setTabs(tabs);
        adapter.setClickListener(itemClickListener);
        tabList.setAdapter(adapter);
        // Sizes the list to exactly the number of grid rows. (count + 3) / 4 is integer ceiling
        // division, so 6 tabs give 9 / 4 = 2 rows and 8 tabs give 11 / 4 = 2 rows. An empty list
        // gives a height of 0.
        tabList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (adapter.getItemCount() + 3) / 4 * resources.getDimensionPixelSize(R.dimen.phone_vip_tab_item_height))
        );
    }

    public void addTab(PhoneVipResult.ActiveInfo info) {
        // Before the first updateTabs the adapter is null, so the call is silently ignored.
        if (adapter != null) {
            adapter.selectTab(info);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first means the popup is already closing when the caller's handler runs.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

}
