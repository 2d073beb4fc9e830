/*
 * Shows a web help page for one wallet type. getUserWalletHelpIntent puts the type under the
 * "type" extra, and onCreate reads it before setupViews chooses the title and page from it. A type
 * outside the three constants leaves the title unset and loads nothing. onDestroy detaches the web
 * view's clients, destroys the view and drops the reference.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.widget.X5WebView;
import com.elderio.ui.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 钱包帮助页
 */
public class UserWalletHelpActivity extends BaseActivity implements
        View.OnClickListener
{
    /** 钱包类型, 余额  */
    public static final int WALLET_TYPE_BALANCE = 1;
    /** 现金返券 */
    public static final int WALLET_TYPE_CASHBACK = 2;
    /** 九币  */
    public static final int WALLET_TYPE_GOLD = 3;

    private View backButton;
    private TextView titleText;

    private X5WebView webView;

    private int walletType;

    /**
     * walletType is expected to be one of the WALLET_TYPE constants; any other value shows no
     * page.
     */
    public static Intent getUserWalletHelpIntent(Context context, int walletType)
    {
        Intent intent = new Intent(context, UserWalletHelpActivity.class);
        intent.putExtra("type", walletType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userwallet_help);
        findViews();
        // Has to run before setupViews, which switches on walletType.
        readWalletType();
        setupViews();
    }

    /**
     * 读取钱包类型
     */
    private void readWalletType()
    {
        Intent intent = getIntent();
        // A missing extra gives -1, which falls into the default case.
        walletType = intent.getIntExtra("type", -1);
    }

    /**
     * 加载控件
     */
    private void findViews()
    {
        backButton = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        webView = (X5WebView) findViewById(R.id.wallethelpweb);
    }

    private void setupViews()
    {
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        String url = null;
        switch (walletType)
        {
            case WALLET_TYPE_BALANCE:
            {
                titleText.setText(R.string.user_balance_title);
                url = "http://www.baidu.com";
                break;
            }
            case WALLET_TYPE_CASHBACK:
            {
                titleText.setText(R.string.user_cashback_title);
                url = "http://www.baidu.com";
                break;
            }
            case WALLET_TYPE_GOLD:
            {
                titleText.setText(R.string.user_gold_title);
                url = "http://www.baidu.com";
                break;
            }
            default:
                break;
        }
        // Every link is loaded in this same web view, and returning true keeps the navigation from
        // being handled anywhere else.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                webView.loadUrl(url);
                return true;
            }
        });
        // The default case leaves url null, so no load is attempted.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Fresh clients replace the ones set up earlier, so the earlier callbacks are not invoked
        // during teardown.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Each teardown call is wrapped so that a throw from the web view does not stop the steps
        // after it.
        try
        {
            webView.loadData("", "text/html", "utf-8");
        } catch (Throwable e)
        {
        }
        try
        {
            webView.destroy();
        } catch (Throwable e)
        {
        }
        webView.removeAllViews();
        webView = null;
    }

    @Override
    protected String getPageName()
    {
        return "UserWalletHelpActivity";
    }

}
