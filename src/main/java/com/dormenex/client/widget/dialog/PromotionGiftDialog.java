/*
 * Shows a bottom dialog that lists the gifts of one promotion, loaded from the server when the
 * dialog is built. The private constructor sets up the views and sends the request, so dialogs are
 * made through showPromotionGifts, which shows them right away. A successful reply sets the title
 * and hands the gift entities to the adapter. A failed reply or a transport error only shows a
 * toast.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PromoGiftListRequest;
import com.dormenex.api.result.CartMzPromotionGiftResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartMZAdapter;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;

public class PromotionGiftDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private CartMZAdapter adapter;
    private TextView titleView;
    /**
     * Never changed in the shown code, so each reply is passed to the adapter as page 1.
     */
    private int pageNo = 1;
    /**
     * Handed to the adapter as its initial backing list.
     */
    ArrayList<MultiItemEntity> items = new ArrayList<>();
    private Activity activity;
    private int promotionId;

    /**
     * The request goes out before show() is called. Its reply normally arrives after
     * showPromotionGifts has shown the dialog.
     */
    private PromotionGiftDialog(Activity context, int promotionId) {
        super(context, R.style.App_Dialog);
        activity = context;
        this.promotionId = promotionId;
        initViews();
        requestGifts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_close) {
            dismiss();
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_chart_mz);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        closeButton = (ImageView) findViewById(R.id.id_close);
        titleView = (TextView) findViewById(R.id.id_title);
        adapter = new CartMZAdapter(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(this);
    }

    private void requestGifts() {
        PromoGiftListRequest requestV2 = new PromoGiftListRequest(promotionId);
        ApiRequest request = new ApiRequest<>(requestV2);
        request.request(new ResultCallback<CartMzPromotionGiftResult>() {
            @Override
            public void onUIResult(RootResult<CartMzPromotionGiftResult> result) {
                // If the dialog was closed before the reply arrived, the reply is dropped and
                // nothing is updated.
                if (!isShowing()) {
                    return;
                }
                if (RootResult.isBusinessOk(result)) {
                    showGifts(result.mData, pageNo);
                } else {
                    // The toast text comes from RootResult.getErrorMessage, which also receives
                    // null results.
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                ToastHelper.showResIdShort(R.string.network_lost_message);
            }
        }, CartMzPromotionGiftResult.class);
    }

    @MainThread
    @UiThread
    private void showGifts(CartMzPromotionGiftResult result, int pageNo) {
        this.titleView.setText(result.mTitle);
        // The adapter gets the list built by handleData() on the result, along with the page
        // number.
        adapter.updateData(result.handleData(), pageNo);
    }

    public static void showPromotionGifts(@NonNull Activity activity, int promotionId) {
        new PromotionGiftDialog(activity, promotionId).show();
    }
}
