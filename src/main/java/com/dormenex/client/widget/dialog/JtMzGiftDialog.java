/*
 * Bottom-anchored dialog that fetches the gift list for one promotion id and shows it in a list,
 * with a title chosen from the response. The constructor builds the views and starts the request
 * at once, so the adapter stays empty until the reply arrives. Replies that come after the dialog
 * has closed, or that fail isBusinessOk, are ignored. Request errors are dropped without any
 * message.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PromotionMzGift;
import com.dormenex.api.result.JtMzPromotionGiftResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.GiftItemAdapter;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

public class JtMzGiftDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private XListView listView;
    private ImageView closeButton;
    private TextView titleView;
    private int promotionId;

    private GiftItemAdapter adapter;

    public JtMzGiftDialog(Activity activity, int promotionId) {
        super(activity, R.style.App_Dialog);
        this.activity = activity;
        this.promotionId = promotionId;
        initViews();
        loadGifts();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_jt_man_close) {
            dismiss();
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_jt_mz);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window has a fixed height of 455 dp, converted to pixels for the density, and spans
        // the full screen width.
        params.height = CommonUtils.dpToPx(455);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        listView = (XListView) findViewById(R.id.jt_man_list_view);
        closeButton = (ImageView) findViewById(R.id.iv_jt_man_close);
        titleView = (TextView) findViewById(R.id.tv_jt_mz_main_title);

        // Both pull gestures are off, and the list is filled once from the single response.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new GiftItemAdapter(activity);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(this);
    }

    private void loadGifts() {
        PromotionMzGift request = new PromotionMzGift(promotionId);
        ApiRequest<JtMzPromotionGiftResult> realRequest = new ApiRequest<JtMzPromotionGiftResult>(request);
        realRequest.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        realRequest.request(new ResultCallback<JtMzPromotionGiftResult>() {
            @Override
            public void onUIResult(RootResult<JtMzPromotionGiftResult> result) {
                // If the dialog closed before the reply arrived, the result is dropped so no views
                // of a dismissed dialog are touched.
                if (!isShowing()) {
                    return;
                }
                if (RootResult.isBusinessOk(result)) {
                    showResult(result.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {

            }
        }, JtMzPromotionGiftResult.class);
    }

    /**
     * A null result changes nothing. When stepMz is true, the plain title is used and the
     * adapter's limit-price setting is left alone. Otherwise limit prices are hidden and the title
     * embeds the first entry's limitPrice as a float string, so a limit of 99 becomes "99.0". In
     * both cases the whole stepMzList goes to the adapter.
     */
    private void showResult(JtMzPromotionGiftResult result) {
        if (result != null) {
            if (result.stepMz) {
                titleView.setText(R.string.jt_mz_dialog_title);
            } else {
                adapter.setHideLimitPrice(true);
                // Reads the first entry of stepMzList when there is one. An empty list or a null
                // first entry falls back to the plain title.
                if (!result.stepMzList.isEmpty() && result.stepMzList.get(0) != null) {
                    float price = result.stepMzList.get(0).limitPrice.floatValue();
                    titleView.setText(activity.getResources().getString(R.string.jt_mz_dialog_title_two,
                            String.valueOf(price)));
                } else {
                    titleView.setText(R.string.jt_mz_dialog_title);
                }
            }
            adapter.setGifts(result.stepMzList);
        }
    }

}
