/*
 * Shows the invoice details of one order: a header view with the order number, invoice kind, title
 * and content, above a list of invoice entries, all read from the launching intent. onCreate calls
 * initViews to find and inflate the views, then bindData to fill them and attach the adapter.
 * Tapping an entry's look button opens that entry's invoice link in a web page with a device type
 * parameter added.
 */
package com.dormenex.client.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.result.OrderDetailResult;
import com.dormenex.client.adapter.OrderInvoiceAdapter;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>发票列表界面</p>
 */
public class OrderLookInviceActivity extends BaseActivity implements View.OnClickListener {

    // 标题栏
    private View backView;
    private TextView titleText;
    private ListView invoiceListView; //发票列表
    private View headerView;    //发票header
    
    // 需要显示的填写的数据
    private String invoiceTitle;    //抬头
    
    /**
     * These live in the inflated header view rather than the activity layout, so they are found
     * through headerView.
     */
    private TextView headerNoText, headerKindText, headerTitleText,headerContentText;
    private OrderInvoiceAdapter invoiceAdapter; // 发票列表适配器
    private List<OrderDetailResult.InvoiceDetailVO> invoiceList;  //发票列表列表数据
    private String orderSn; // 订单号
    private String kind; //发票种类
    private String content; //发票明细


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_look_invice);
        initViews();
        bindData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.header_title_tv);
        invoiceListView = (ListView) findViewById(R.id.order_look_invice_list);
        // Inflated without a parent because bindData attaches it later as a list header.
        headerView = LayoutInflater.from(appContext).inflate(R.layout.activity_order_look_invice_headerview, null);
        headerNoText = (TextView) headerView.findViewById(R.id.order_detail_invoice_header_no_tv);
        headerKindText = (TextView) headerView.findViewById(R.id.order_detail_invoice_header_kind_tv);
        headerTitleText = (TextView) headerView.findViewById(R.id.order_detail_invoice_header_title_tv);
        headerContentText = (TextView) headerView.findViewById(R.id.order_detail_invoice_header_content_tv);
    }

    /**
     * 赋值
     */
    private void bindData() {
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.invoice_info_invice);

        // Stays as the empty list when the intent has no extras; when extras exist it is replaced
        // by whatever the "invoiceDetailData" extra holds.
        invoiceList = new ArrayList<OrderDetailResult.InvoiceDetailVO>();

        // 将发票明细数据传入列表
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            invoiceList = (ArrayList<OrderDetailResult.InvoiceDetailVO>) getIntent().getSerializableExtra("invoiceDetailData");
            orderSn = extras.getString("orderSn");
            // The content text is read from the key "context", not "content".
            content = extras.getString("context");
            invoiceTitle = extras.getString("title");
            kind = extras.getString("kind");
        }

        headerNoText.setText(orderSn);
        headerKindText.setText(kind);
        headerTitleText.setText(invoiceTitle);
        headerContentText.setText(content);

        // Added before setAdapter, which ListView requires on older Android versions for a header
        // to appear.
        invoiceListView.addHeaderView(headerView);

        // 填入需要显示的数据列表
        invoiceAdapter = new OrderInvoiceAdapter(appContext);
        invoiceAdapter.setInvoices(invoiceList);
        // The adapter also receives itemClickListener just below, so taps on item buttons are
        // routed to it.
        invoiceListView.setAdapter(invoiceAdapter);

        // 为列表子项设置点击事件
        invoiceAdapter.setClickListener(itemClickListener);
    }

    /**
     * 标题返回事件
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        // Only the title back view is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 发票点击事件
     */
    private android.view.View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The entry is taken from the view's tag under item_data, so the row's button must
            // carry that tag before a click arrives.
            OrderDetailResult.InvoiceDetailVO item = (OrderDetailResult.InvoiceDetailVO) view.getTag(R.id.item_data);
            switch (view.getId()) {
                case R.id.item_invoice_info_look_btn:
                // 查看电子发票按钮
                    if (item.mInvoiceLink != null) {
                        Uri content_url = Uri.parse(item.mInvoiceLink).buildUpon().appendQueryParameter("deviceType", "ANDROID").build();
                        Navigator.openWebPage(activity, content_url.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected String getPageName() {
        return "";
    }
}
