/*
 * Shows a bottom dialog listing the given cart products, with a button that closes it. While the
 * dialog is attached to a window it listens on EventBus for StatusEvent and closes itself when an
 * event carries status code 1. It registers on attach and unregisters on detach, so the observer
 * is active only while a window exists.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult;
import com.dormenex.client.adapter.CartOperationStopAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.StatusEvent;
import com.elderio.ui.R;

import java.util.List;

public class CartOperationStopDialog extends BaseDialog implements View.OnClickListener {
    private ListView stopList;

    private View sureButton;

    private Activity activity;

    private List<CartDataResult.ProductItemListBean> products;

    private TextView titleView;

    public CartOperationStopDialog(Activity ctx, List<CartDataResult.ProductItemListBean> products) {
        super(ctx, R.style.App_Dialog);
        // Builds all views here in the constructor, so setTitle can be called before show().
        initDialog(ctx, products);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with the unregister in onDetachedFromWindow.
        EventBus.register(cartObserver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initDialog(Activity ctx, List<CartDataResult.ProductItemListBean> products) {
        activity = ctx;
        this.products = products;
        setContentView(R.layout.dialog_cart_operation_stop);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        // WRAP_CONTENT on both axes, so the layout decides the dialog's size.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
        bindAdapter();
    }

    private void initViews() {
        stopList = (ListView) findViewById(R.id.operationstoplist);
        sureButton = findViewById(R.id.sure);
        // The title is looked up by the support library's title id, not by an id from this layout.
        titleView = (TextView) findViewById(android.support.v4.R.id.title);
    }

    public void setTitle(Spannable text) {
        titleView.setText(text);
        // LinkMovementMethod makes clickable spans in the given text respond to taps.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindAdapter() {
        sureButton.setOnClickListener(this);
        CartOperationStopAdapter adapter = new CartOperationStopAdapter(activity, products);
        stopList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure: {
                dismiss();
                break;
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops events from reaching a dialog that has left the window.
        EventBus.unregister(cartObserver);
    }

    TypedObserver<StatusEvent> cartObserver = new TypedObserver<StatusEvent>() {
        @Override
        public void notify(StatusEvent event) {
            onStatusEvent(event);
        }

        @Override
        public Class<StatusEvent> getType() {
            return StatusEvent.class;
        }

        public void onStatusEvent(StatusEvent event) {
            // Only status code 1 closes the dialog, and only while it is still showing. Other
            // codes and null events are ignored.
            if (event != null && event.statusCode == 1) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };


}
