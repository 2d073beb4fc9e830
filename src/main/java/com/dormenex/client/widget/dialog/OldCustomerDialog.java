/*
 * Dialog that shows a returning-customer banner image and a list of allowances to claim, and it
 * shows itself as soon as it is constructed. Tapping a row claims that allowance from the server
 * when the user is logged in, or starts login otherwise. A successful claim shows the server's
 * toast, and it closes the dialog only when the list held exactly one gift. show moves the window
 * to the bottom and stretches it to fill the screen.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AllowanceDraw;
import com.dormenex.api.result.AllowancesResult;
import com.dormenex.api.result.NewOldCustomerInfoResult;
import com.dormenex.api.result.NewOldCustomerInfoResult.AppHomeLibaoGiftListData;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.GiftAdapter;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OldCustomerDialog extends BaseDialog implements View.OnClickListener{

    private ImageView mCloseButton;
    private ImageView customerImage;
    private ListView customerList;
    private Activity activity;
    /**
     * Filled from the caller's list with addAll, so adding to or removing from the caller's list
     * afterwards does not change this one.
     */
    private List<AppHomeLibaoGiftListData> giftList=new ArrayList<AppHomeLibaoGiftListData>();

    public OldCustomerDialog(Activity context, String iconUrl, List<NewOldCustomerInfoResult.AppHomeLibaoGiftListData> giftList) {
        super(context, R.style.Allowances_AlertDialog_style);
        // setupViews ends by calling show(), so constructing the dialog displays it.
        setupViews(context, iconUrl, giftList);

    }

    private void setupViews(Activity activity, String iconUrl, List<NewOldCustomerInfoResult.AppHomeLibaoGiftListData> giftList) {
        this.activity = activity;
        setContentView(R.layout.dialog_oldcustomer);
        setOwnerActivity(this.activity);
        // This centre gravity is replaced by bottom gravity once show() applies its attributes.
        getWindow().setGravity(Gravity.CENTER);
        mCloseButton = (ImageView) findViewById(R.id.dialog_close);
        customerImage = (ImageView)findViewById(R.id.mOldCustomerLay);
        customerList = (ListView)findViewById(R.id.mOldCustomerList);

        // A null or empty URL leaves the layout's own image in place.
        if(!TextUtils.isEmpty(iconUrl)) {
            ImageDisplayHelper.displayImageWithDefaultIcon(customerImage, iconUrl);
        }
        if(giftList != null) {
            this.giftList.addAll(giftList);
        }

        GiftAdapter adapter = new GiftAdapter(this.activity);
        adapter.setClickListener(itemClickListener);
        adapter.setGifts(this.giftList);
        customerList.setAdapter(adapter);

        mCloseButton.setOnClickListener(this);

        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                this.dismiss();
                break;
        }
    }

    /**
     * 领取津贴的点击事件，未登录时先去登录
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row tag supplies the activity id and allowance id to claim.
            ProductDetailResult.AllowanceList item = (ProductDetailResult.AllowanceList)view.getTag(R.id.item_data);
            if(UserSession.isLoggedIn()) {
                requestAllowance(item.mActId, item.mAllowanceId);
            } else {
                LoginGate.startLogin(activity);
            }
        }
    };

    private void requestAllowance(int activityId, int allowanceId){
        AllowanceDraw allowanceDrawRequest = new AllowanceDraw(activityId,allowanceId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), allowanceDrawRequest);

        ApiRequest<AllowancesResult> apiRequest = new ApiRequest<>(allowanceDrawRequest);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<AllowancesResult>() {
            @Override
            public void onUIResult(RootResult<AllowancesResult> result) {
                // When communication fails, the server message is shown. When communication works
                // but the business check fails, nothing is shown.
                if(RootResult.isCommunicationOk(result)) {
                    if(RootResult.isBusinessOk(result)) {
                        ToastHelper.showText(result.mData.mToast);
                        // With more than one gift the dialog stays open after a claim.
                        if(giftList.size() == 1) {
                            dismiss();
                        }
                    }
                } else {
                    ToastHelper.showText(result.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                ToastHelper.showText(errorMsg);
            }
        },AllowancesResult.class);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Attributes are applied after super.show(), which overrides the earlier centre gravity
        // with bottom gravity and full width and height.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
    }
}
