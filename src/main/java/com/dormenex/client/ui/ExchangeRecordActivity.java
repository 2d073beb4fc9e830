/*
 * Lists the user's exchange records page by page, with pull-to-refresh and load-more. onRefresh
 * and onLoadMore set pageIndex, and loadRecords fetches that page. handleRecords filters the
 * result and clears or extends recordList, which was handed to the adapter, then calls
 * notifyDataSetChanged. The adapter's convert lays out each row according to mExchangeType and,
 * for lottery rows, luckDrawOrigin. Long-pressing an exchange code shows a copy bubble above it,
 * and tapping that bubble copies the code. Tapping a lottery entry opens its draw URL. onClick
 * serves the back button, the copy bubble and the lottery entry by view id.
 */
package com.dormenex.client.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ExchangeRecordTask;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter2.SingleTypeAdapter;
import com.dormenex.client.adapter2.ViewHolder;
import com.dormenex.client.bean.ExchangeRecordData;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, XListView.XListViewListener{

    private View backButton;
    private TextView titleView;
    private XListView listView;
    private View emptyView;
    private SingleTypeAdapter adapter;
    private ArrayList<ExchangeRecordData.ExchangeData> recordList;
    /**
     * One-based page number, raised before load-more and lowered on every failure path.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);

        findViews();
        setupViews();
        loadRecords();
    }

    private void findViews() {
        backButton = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title);
        listView = (XListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.exchange_record_empty_view);

    }

    private void setupViews() {
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.exchange_record_character_title);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more starts enabled; handleRecords then sets it from the page count.
        listView.setPullLoadEnable(true);
        listView.setNoMoreText(R.string.character_nothing);
        listView.setFooterVisible(true);
        recordList = new ArrayList<ExchangeRecordData.ExchangeData>();
        // convert binds one record to a row. Lottery rows change the title, the name line limit
        // and the visibility of several views, and the else branch restores these from the tags
        // saved on first bind.
        adapter = new SingleTypeAdapter<ExchangeRecordData.ExchangeData>(this, R.layout.exchange_record_layout, recordList) {
            @Override
            protected void convert(ViewHolder viewHolder, ExchangeRecordData.ExchangeData data, int position) {
                // Bottom padding defaults to 20dp; two lottery origins lower it to 10dp.
                viewHolder.setPadding2(R.id.exchange_record_content_layout,0,0,0,CommonUtils.dpToPx(activity,20));
                // The layout's own title text and name line limit are kept on first bind so that
                // non-lottery rows can put them back.
                TextView titleText = (TextView) viewHolder.findView(R.id.tv_title);
                TextView nameText = (TextView) viewHolder.findView(R.id.product_name);
                if (titleText.getTag(R.id.tv_title) == null) {
                    titleText.setTag(R.id.tv_title, titleText.getText().toString());
                    nameText.setTag(R.id.product_name, nameText.getMaxLines());
                }
                // The code block is hidden for official_ticket and shown for other_ticket and
                // official_exchangeCode; any other type leaves its visibility as it was.
                if ("official_ticket".equals(data.mExchangeType)) {
                    viewHolder.setVisible(R.id.exchange_code_layout, false);

                }else if("other_ticket".equals(data.mExchangeType) || "official_exchangeCode".equals(data.mExchangeType)){
                    viewHolder.setVisible(R.id.exchange_code_layout,true);
                }
                // Lottery rows use the exchange_lottery title, put the record on the lottery view
                // as a tag for onClick, hide the coin cost and allow two name lines.
                if("luck_draw".equals(data.mExchangeType)){
                    viewHolder.setText2(R.id.tv_title,getResources().getString(R.string.exchange_lottery));
                    viewHolder.findView(R.id.exchange_record_lottery).setTag(data);
                    viewHolder.setOnClickListener2(R.id.exchange_record_lottery,ExchangeRecordActivity.this);
                    viewHolder.setVisible(R.id.gold_coin, false);
                    viewHolder.setMaxLines(R.id.product_name,2);
                    // The first two origins show the lottery entry and a flag icon and use 10dp
                    // padding. The third hides both and shows the coin cost instead. Any other
                    // origin leaves those views unchanged.
                    if ("分享获得".equals(data.luckDrawOrigin)) {
                        viewHolder.setVisible(R.id.exchange_record_lottery, true);
                        viewHolder.setVisible(R.id.exchange_record_sign_flag, true);
                        viewHolder.setImageResource2(R.id.exchange_record_sign_flag,R.drawable.icon_lottery_share);
                        viewHolder.setPadding2(R.id.exchange_record_content_layout,0,0,0,CommonUtils.dpToPx(activity,10));
                    }else if("签到获得".equals(data.luckDrawOrigin)){
                        viewHolder.setVisible(R.id.exchange_record_lottery, true);
                        viewHolder.setVisible(R.id.exchange_record_sign_flag, true);
                        viewHolder.setImageResource2(R.id.exchange_record_sign_flag,R.drawable.exchange_record_sign_get);
                        viewHolder.setPadding2(R.id.exchange_record_content_layout,0,0,0,CommonUtils.dpToPx(activity,10));
                    }else if("金币兑换".equals(data.luckDrawOrigin)){
                        viewHolder.setVisible(R.id.exchange_record_lottery, false);
                        viewHolder.setVisible(R.id.exchange_record_sign_flag, false);
                        viewHolder.setPadding2(R.id.exchange_record_content_layout,0,0,0,CommonUtils.dpToPx(activity,20));
                        viewHolder.setVisible(R.id.gold_coin, true);
                        // The cost is shown as a minus sign plus mRequiregolds, e.g. 200 becomes
                        // "-200".
                        viewHolder.setText2(R.id.gold_coin,"-" + data.mRequiregolds);
                    }
                }else{
                    // Non-lottery rows hide the lottery entry and flag, restore the saved title
                    // and max lines, and show the coin cost.
                    viewHolder.setVisible(R.id.exchange_record_lottery, false);
                    viewHolder.setPadding2(R.id.exchange_record_layout,0,0,0,0);
                    titleText.setText((String) titleText.getTag(R.id.tv_title));
                    nameText.setMaxLines((Integer) nameText.getTag(R.id.product_name));
                    viewHolder.setVisible(R.id.exchange_record_sign_flag, false);
                    viewHolder.setVisible(R.id.gold_coin, true);
                    viewHolder.setText2(R.id.gold_coin,"-" + data.mRequiregolds);
                }
                viewHolder.setText2(R.id.exchange_time,data.mExchangTime);
                viewHolder.setText2(R.id.product_name,data.mName);
                viewHolder.setText2(R.id.exchange_code,data.mExchangeCode);
                // The record is tagged on the code view so onLongClick can read it back.
                viewHolder.setTag2(R.id.exchange_code,data);
                viewHolder.setOnLongClickListener2(R.id.exchange_code,ExchangeRecordActivity.this);
            }
        };
        listView.setAdapter(adapter);

    }

    /**
     * Shows a copy bubble for one record. The bubble's view carries the record as its tag, and
     * this activity handles its clicks, so onClick's copy_layout case reads the tag.
     */
    private void showCopyPopup(View view,ExchangeRecordData.ExchangeData data){
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.copy_layout, null);
        contentView.setTag(data);
        contentView.setOnClickListener(this);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unspecified measure specs give the bubble's natural size before it is shown, and that
        // size is needed to position it.
        contentView.measure(0,0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] location = new int[2];
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.getLocationOnScreen(location);
        // The bubble is centred above the anchor, with its bottom at the anchor's top; e.g. an
        // anchor at x 100 with width 200 and a bubble 80 wide gives x = 100 + 100 - 40 = 160.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,location[0]+view.getWidth()/2 - width/2, location[1] - height);
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        pageIndex ++;
        loadRecords();
    }

    /**
     * Unlike the detail page, no loading dialog is shown; each callback path stops the refresh
     * indicator instead.
     */
    private void loadRecords(){
        ExchangeRecordTask request = new ExchangeRecordTask(pageIndex);
        ApiRequest apiRequest = new ApiRequest<ExchangeRecordData>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<ExchangeRecordData>() {

            @Override
            public void onUIResult(RootResult<ExchangeRecordData> result) {


                // On failure the page number steps back, so the next load-more retries the same
                // page, and the server message or a generic error is shown.
                if (result == null || result.mSuccess != 1) {
                    // 请求失败
                    listView.stopRefresh();
                    pageIndex--;

                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    }else{
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }

                if (result.mData != null) {
                    // 请求成功
                    listView.stopRefresh();
                    handleRecords(result.mData);
                } else {
                    // 返回值异常
                    listView.stopRefresh();
                    pageIndex--;
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                listView.stopRefresh();
                // Transport errors roll the page back without a toast.
                pageIndex--;
            }
        }, ExchangeRecordData.class);

    }

    /**
     * A null result or list leaves recordList and pageIndex as they are.
     */
    private void handleRecords(ExchangeRecordData data){
        if (data == null || data.mList == null){
            return;
        }
        // Records pass through filterInvalidProduct before they are merged.
        List<ExchangeRecordData.ExchangeData> dataList = ExchangeRecordData.filterInvalidProduct(data.mList);
        if (pageIndex == 1){
            recordList.clear();
        }
        recordList.addAll(dataList);
        // The empty view is attached only after the first successful response, so it does not show
        // while the first page loads.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }

        adapter.notifyDataSetChanged();
        // For example, pageIndex 1 with mPageCount 3 keeps load-more on, and pageIndex 3 turns it
        // off.
        if(pageIndex < data.mPageCount){
            listView.setPullLoadEnable(true);
        }else{
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.exchange_code:
                ExchangeRecordData.ExchangeData data1 = (ExchangeRecordData.ExchangeData) v.getTag();

                if (data1 != null) {
                    showCopyPopup(v, data1);
                }
                break;

        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.copy_layout:
                ExchangeRecordData.ExchangeData data = (ExchangeRecordData.ExchangeData) v.getTag();
                if (data != null) {
                    DeviceUtils.copyToClipboard(data.mExchangeCode);
                }
                break;
            case R.id.exchange_record_lottery:
                ExchangeRecordData.ExchangeData data2 = (ExchangeRecordData.ExchangeData) v.getTag();
                // Opens the draw URL for luck_draw or lottery_coins records only; the record comes
                // from the tag set in convert.
                if(data2 != null  && ("luck_draw".equals(data2.mExchangeType) || "lottery_coins".equals(data2.mExchangeType))){
                    Navigator.openUrl(activity,data2.drawLuckUrl);
                }

                break;
        }
    }

    @Override
    protected String getPageName() {
        return "MemberChannelActivity";
    }
}
