/*
 * Headless flash-sale submit screen: it reads productId and promoId from the intent, shows a
 * loading dialog and sends the flash-sale request. A status code of 0 shows the message and opens
 * the order page, 3 shows a confirm dialog and keeps the screen open, and any other code just
 * shows the message. Every path except code 3 dismisses the dialog and finishes. An EventBus
 * observer registered in onCreate and unregistered in onDestroy also finishes the screen when it
 * receives a flagged FinishWebSecKillingInfo. A 200/200 activity result sends the request again.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.FlashSaleTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WebSecKillingInfo;
import com.dormenex.client.bean.FinishWebSecKillingInfo;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

public class WebSecKillingActivity extends BaseActivity
{
    private int productId;
    private String promoId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_seckilling);
        // Registered before the request goes out, so a finish event that arrives while it is in
        // flight is still handled.
        EventBus.register(finishObserver);
        readExtras();
        showLoadingDialog();
        loadFlashSale();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.unregister(finishObserver);
    }

    private void readExtras()
    {
        // productId defaults to 0 when the extra is absent; promoId is null in that case.
        productId = getIntent().getIntExtra("productId", 0);
        promoId = getIntent().getStringExtra("promoId");
    }

    void loadFlashSale()
    {
        FlashSaleTask managementTask = new FlashSaleTask(productId, promoId);

        ApiRequest<WebSecKillingInfo> req = new ApiRequest<WebSecKillingInfo>(managementTask);
        req.request(new ResultCallback<WebSecKillingInfo>()
        {
            @Override
            public void onUIResult(RootResult<WebSecKillingInfo> result)
            {
                if (result == null || result.mSuccess != 1)
                {
                    if (result != null)
                        ToastHelper.showText(result.mErrorMsg);
                    else
                        ToastHelper.showResIdShort(R.string.error_unknow);
                } else
                {
                    if (result.mData != null)
                    {
                        // Code 0 shows the server message and opens the order page before the
                        // shared dismiss and finish below.
                        if (result.mData.mStatusCode == 0)
                        {
                            ToastHelper.showText(result.mData.mMsg);
                            Navigator.openOrderPage(WebSecKillingActivity.this);
                        } else if (result.mData.mStatusCode == 3)
                        {
                            // Returns before dismissLoadingDialog and finish, so this screen stays
                            // open behind the tip dialog.
                            showTip(getResources().getString(R.string.seckill_tip));
                            return;
                        } else
                        {
                            ToastHelper.showText(result.mData.mMsg);
                        }
                    } else
                        ToastHelper.showResIdShort(R.string.error_unknow);
                }
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void onUIError(int errCode, String msg)
            {
                // Transport errors show the error message and then close the screen.
                ToastHelper.showText(msg);
                dismissLoadingDialog();
                finish();
            }
        }, WebSecKillingInfo.class);
    }

    private void showTip(String msg)
    {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(msg);
        dialog.setButtonListeners(new View.OnClickListener[]
        {});
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request and result pair 200/200 sends the request again, using the same
        // productId and promoId.
        if (requestCode == 200 && resultCode == 200)
        {
            loadFlashSale();
        }
    }

    private TypedObserver<FinishWebSecKillingInfo> finishObserver = new TypedObserver<FinishWebSecKillingInfo>()
    {
        @Override
        public void notify(FinishWebSecKillingInfo data)
        {
            handleFinish(data);
        }

        public void handleFinish(FinishWebSecKillingInfo data)
        {
            // A null event or one whose mFlag is false leaves the screen open.
            if (data != null)
            {
                if (data.mFlag)
                {
                    dismissLoadingDialog();
                    finish();
                }
            }
        }

        @Override
        public Class<FinishWebSecKillingInfo> getType()
        {
            return FinishWebSecKillingInfo.class;
        }

    };

    @Override
    protected String getPageName()
    {
        return "";
    }

}
